/*
 * Starts reading on several card slots by building one child action per requested slot and running
 * them in turn. Swipe slots get a ReadSwipeCardAction with the config map, while chip and
 * contactless slots get a ReadInsertCardAction with the card types. Every child receives the
 * constructor's listener and this action as its parent. The slot types the children report back
 * are collected into mRet.
 */
package com.dorsaza.upos.sdk.action.cardread;

import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.cardslot.ReadInsertCardAction;
import com.dorsaza.upos.sdk.action.cardslot.ReadSwipeCardAction;
import com.dorsaza.upos.sdk.cardslot.CardSlotTypeEnum;
import com.dorsaza.upos.sdk.cardslot.CardTypeEnum;
import com.dorsaza.upos.sdk.cardslot.OnCardInfoListener;
import com.dorsaza.upos.sdk.exception.CallServiceException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReadCardAction extends Action {

	private Set slotSet;
	private Set cardTypes;
	private int	mode;
	private OnCardInfoListener listener;
	private Map configMap;
	
	private static final String TAG = "ReadCardAction";
	
	
	public ReadCardAction(Set slotSet, Set cardTypes, int mode, OnCardInfoListener listener, Map configMap) {
		this.slotSet = slotSet;
		this.mode = mode;
		this.listener = listener;
		this.cardTypes = cardTypes;
		this.configMap = configMap;
	}
	
	/**
	 * State is LISTENED until execute starts, START_ACTION while children are built and run, and
	 * START_LISTENER after all of them ran; a child's CallServiceException leaves START_ACTION and
	 * mRet unchanged.
	 */
	public ListenerState state = ListenerState.LISTENED;
	
	@Override
	public void execute(String listener) throws CallServiceException {
		state = ListenerState.START_ACTION;
		List<Action> actions = new ArrayList<Action>();
		//根据不同slot类型生成不同的action
		for(Object obj : slotSet){
			CardSlotTypeEnum cardSlotType = (CardSlotTypeEnum)obj;
			switch(cardSlotType){
			case SWIPE:
				actions.add(new ReadSwipeCardAction(mode, this.listener, this, configMap));
				break;
			case ICC1:
			case ICC2:
			case ICC3:
			case RF:
			try{
			    // Removes MAG_CARD from the caller's own set, which all insert actions then share;
			    // an unmodifiable set throws, and the error is logged and the set goes on
			    // unchanged.
			    cardTypes.remove(CardTypeEnum.MAG_CARD);//如果上层传过来的是MAG_CARD删除 ,不支持删除会报错
			}
			catch (UnsupportedOperationException e) {
                Log.e(TAG, e.getMessage());
            }
				actions.add(new ReadInsertCardAction(mode, this.listener, cardSlotType, cardTypes, this));
				break;
			}
		}
		
		synchronized(this){
			Set<CardSlotTypeEnum> rets = new HashSet<CardSlotTypeEnum>();
			for(Action act : actions){
				act.execute(null);
				CardSlotTypeEnum type = (CardSlotTypeEnum)act.getRet();
				if(type != null){
					rets.add(type);
				}
				
			}
			
			mRet = rets;
			state = ListenerState.START_LISTENER;
		}
		
	}

	
}
