/*
 * Card-slot reading is exposed through four operations: configuring slots, starting a read,
 * stopping a read and checking for an inserted chip card. Each one first requires the
 * UposServiceManager singleton to exist and be in LOGINED state; otherwise it logs the details and
 * throws SdkException. Each operation then builds an action object, runs execute(null) and, where
 * a result is needed, casts getRet(). readCard validates the slot/card-type pair with
 * checkReadParams, records the slots in addedSlots and keeps the action in currentTask. stopRead
 * clears currentTask and passes every slot recorded so far to StopReadAction.
 */
package com.dorsaza.upos.sdk.cardslot;

import android.util.Log;

import com.dorsaza.upos.sdk.ManagedModule;
import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.ServiceStatus;
import com.dorsaza.upos.sdk.action.base.UposServiceManager;
import com.dorsaza.upos.sdk.action.cardread.CheckIcCardExistAction;
import com.dorsaza.upos.sdk.action.cardread.ReadCardAction;
import com.dorsaza.upos.sdk.action.cardread.SetSlotConfigAction;
import com.dorsaza.upos.sdk.action.cardread.StopReadAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 读卡能力
 * 
 */
public class CardSlotManager implements ManagedModule {

	private final static String LOG_TAG = "CardManager";
	/**
	 * Holds the ReadCardAction most recently started by readCard; stopRead sets it back to null.
	 */
	private ReadCardAction currentTask;
	/**
	 * Raw set collecting every slot ever passed to readCard. Nothing in this class removes
	 * entries, so stopRead sends the union of all slots used so far, not only the last call's.
	 */
	private Set addedSlots = new HashSet();

	/**
	 * 设置读卡槽参数
	 * 
	 * @param options
	 *            <p>
	 *            此参数可以为<code>null</code>，但不能传递任何在<code>MapKeyEntity</code>中未出现的键值
	 *            ，具体参见<code>{@link MapKeyEntity}</code>说明，如下所示：
	 *            <ul>
	 *            <li><code>{@link MapKeyEntity#ONLY_ALLOWED_EXIST_CODE}</code>
	 *            <p>
	 *            Integer类型,默认WITHOUTONLY <br>
	 *            0表示WITHOUTONLY,即同一张卡可响应多个slot的读卡操作 <br>
	 *            1表示WITHONLY,即同一张卡最多只能响应一个slot的读卡操作,多个slot会相互排斥 <br>
	 *            2表示WITHOUTONLY_0,和0类似,只是此方式在查询卡函数返回前,不会去主动下电。
	 * 
	 *            <li><code>{@link MapKeyEntity#HOLD_CARD}</code>
	 *            <p>
	 *            Boolean类型,true:检测到卡后插卡口滚珠将卡锁住,需要下电才能退出 默认false
	 * 
	 *            </ul>
	 * 
	 * @throws SdkException
	 *             系统错误
	 * @throws CallServiceException
	 *             通信服务异常
	 * @see MapKeyEntity
	 */
	public boolean setConfig(Map options) throws SdkException,
			CallServiceException {

		// Gate shared by every public method here: the service singleton must exist and report
		// LOGINED. When it is missing, the null instance is logged; when it is present but in
		// another state, that state is logged too. Either way SdkException is thrown before any
		// action is built.
		if (UposServiceManager.getInstance() == null
				|| (UposServiceManager.getInstance() != null && UposServiceManager
						.getInstance().getState() != ServiceStatus.LOGINED)) {
			Log.e(LOG_TAG, "main action is " + UposServiceManager.getInstance()
					+ " in setConfig");
			if (UposServiceManager.getInstance() != null) {
				Log.e(LOG_TAG, "main action status is "
						+ UposServiceManager.getInstance().getState());
			}
			throw new SdkException();
		}

		// A null map is not forwarded to the service; it counts as success and returns true.
		if (options == null) {
			Log.e(LOG_TAG, "options is null");
			return true;
		} else {
			Action setSlotConfigAction = new SetSlotConfigAction(options);
			setSlotConfigAction.execute(null);
			// The action result is unboxed from Boolean, so a null result from the action would
			// raise NullPointerException here.
			return (Boolean) setSlotConfigAction.getRet();
		}

	}

	/**
	 * 读卡
	 * <p>
	 * 一次读卡动作从<code>readCard</code>执行开始，直到<code>{@link OnCardInfoListener}
	 * </code>中的任一个回调方法执行结束为止。
	 * 
	 * @param slotType
	 *            卡槽号，支持以下类型:
	 *            <ul>
	 *            <li><code>{@link CardSlotTypeEnum#ICC1}</code>
	 *            <p>
	 *            用户主卡槽
	 *            <li><code>{@link CardSlotTypeEnum#SWIPE}</code>
	 *            <p>
	 *            磁条卡
	 *            <li><code>{@link CardSlotTypeEnum#RF}</code>
	 *            <p>
	 *            射频卡
	 *            </ul>
	 * @param cardType
	 *            读卡类型，支持以下类型:
	 *            <ul>
	 *            <li><code>{@link CardTypeEnum#MAG_CARD}</code>
	 *            <p>
	 *            磁条卡
	 *            <li><code>{@link CardTypeEnum#AT24CXX}</code>
	 *            <p>
	 *            AT24
	 *            <li><code>{@link CardTypeEnum#SLE44X2}</code>
	 *            <p>
	 *            SLE44X2
	 *            <li><code>{@link CardTypeEnum#SLE44X8}</code>
	 *            <p>
	 *            SLE44X8
	 *            <li>AT88SC102
	 *            <li>AT88SC1604
	 *            <li>AT88SC1608
	 *            <li><code>{@link CardTypeEnum#CPUCARD}</code>
	 *            <p>
	 *            CPUCARD
	 *            <li><code>{@link CardTypeEnum#M1CARD}</code>
	 *            <p>
	 *            M1CARD
	 *            </ul>
	 * @param timeout
	 *            超时时间,单位：秒
	 * @param listener
	 *            卡结果信息回调<code>{@link OnCardInfoListener}</code>
	 * @param options
	 *            卡槽类型参数 此参数可以为<code>null</code>或无任何键值，但不能传递任何在
	 *            <code>CardSlotExtKeyEntity</code>
	 *            中未出现的键值，具体参见各个回调方法实现说明，如下所示：
	 *            <ul>
	 *            <li>当<i>slotType</i>为<code>{@link CardSlotTypeEnum#SWIPE}</code>
	 *            ：
	 *            <p>
	 *            <ul>
	 *            见<code>{@link SwipeCardKeyEntity}</code>
	 *            </ul>
	 *            </ul>
	 * @return 卡槽类型数据集合<code>{@link CardInfoEntity}</code>
	 * @throws SdkException
	 *             <i>slotType</i><code>==null</code> or
	 *             <i>listener</i><code>==null</code> or
	 *             非法卡槽号、读卡类型
	 * @throws CallServiceException
	 *             通信服务异常
	 */
	public Set readCard(Set slotType, Set cardType, int timeout,
			OnCardInfoListener listener, Map options) throws SdkException,
			CallServiceException {

		if (UposServiceManager.getInstance() == null
				|| (UposServiceManager.getInstance() != null && UposServiceManager
						.getInstance().getState() != ServiceStatus.LOGINED)) {
			Log.e(LOG_TAG, "main action is " + UposServiceManager.getInstance()
					+ " in readCard");
			if (UposServiceManager.getInstance() != null) {
				Log.e(LOG_TAG, "main action status is "
						+ UposServiceManager.getInstance().getState());
			}
			throw new SdkException();
		}

		// Validation order is listener, then a non-empty slot set, then checkReadParams. Any
		// failure throws SdkException before addedSlots or currentTask change.
		if (listener == null) {
			throw new SdkException();
		}

		if (slotType == null || slotType.size() <= 0
				|| !checkReadParams(slotType, cardType)) {
			throw new SdkException();
		}

		// Slots are recorded before the action runs, so a later stopRead still includes them even
		// if execute throws.
		addedSlots.addAll(slotType);

		// The caller's listener is wrapped, and the ReadCardAction receives only the wrapper.
		OnCardInfoListenerImpl cardInfoListenerImpl = new OnCardInfoListenerImpl(
				listener);
		currentTask = new ReadCardAction(slotType, cardType, timeout,
				cardInfoListenerImpl, options);
		currentTask.execute(null);
		// The set returned is whatever the action produced, cast without checks.
		Set retCardInfo = (Set) currentTask.getRet();
		return retCardInfo;
	}

	/**
	 * Decides whether the requested card types can be read on the requested slots. With cardTypes
	 * null and slots {SWIPE, RF}, it returns true because SWIPE is present. With {MAG_CARD,
	 * CPUCARD} on {SWIPE}, it skips MAG_CARD, reaches CPUCARD, finds no ICC or RF slot and returns
	 * false.
	 */
	private boolean checkReadParams(Set slotType, Set cardTypes) {
		if (cardTypes == null) { // 没有指定卡类型
			// 只能检测swipe，不能检测除swipe外的卡槽
			if (slotType.contains(CardSlotTypeEnum.SWIPE)) {
				return true;
			} else {
				return false;
			}
		}

		// 跳过磁条卡类型，遇到第一个非磁条卡类型时决定结果
		Iterator iterator = cardTypes.iterator();
		// Only the first non-MAG_CARD element is tested. Every non-magnetic type applies the same
		// slot test, so the set's iteration order does not change the result.
		while (iterator.hasNext()) {
			CardTypeEnum cardTypeEnum = (CardTypeEnum) iterator.next();
			if (cardTypeEnum == CardTypeEnum.MAG_CARD) {
				continue;
			} else {
				// 指定了非磁条卡类型，则只判断接触式卡槽和射频卡槽
				if (slotType.contains(CardSlotTypeEnum.ICC1)
						|| slotType.contains(CardSlotTypeEnum.ICC2)
						|| slotType.contains(CardSlotTypeEnum.ICC3)
						|| slotType.contains(CardSlotTypeEnum.RF)) {
					return true;
				} else {
					return false;
				}
			}
		}

		// 多卡槽的磁条卡不能混合工作，只能单独使用磁条卡槽
		if (slotType.size() <= 1 && slotType.contains(CardSlotTypeEnum.SWIPE)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 停止读卡
	 * 
	 * @throws SdkException
	 *             系统错误
	 * @throws CallServiceException
	 *             通信服务异常
	 * @see #readCard(Set, Set, int, OnCardInfoListener, Map)
	 */
	public void stopRead() throws SdkException, CallServiceException {

		if (UposServiceManager.getInstance() == null
				|| (UposServiceManager.getInstance() != null && UposServiceManager
						.getInstance().getState() != ServiceStatus.LOGINED)) {
			Log.e(LOG_TAG, "main action is " + UposServiceManager.getInstance()
					+ " in stopRead");
			if (UposServiceManager.getInstance() != null) {
				Log.e(LOG_TAG, "main action status is "
						+ UposServiceManager.getInstance().getState());
			}
			throw new SdkException();
		}

		// currentTask is cleared before the stop action runs, so it stays null even if execute
		// throws.
		currentTask = null;
		// The shared addedSlots set itself is handed over, covering every slot from earlier
		// readCard calls.
		StopReadAction stopReadAction = new StopReadAction(addedSlots);
		stopReadAction.execute(null);
	}

	/**
	 * 判断插卡口ic卡存在状态
	 * 
	 * @throws SdkException
	 *             系统错误
	 * @throws CallServiceException
	 *             通信服务异常
	 */
	public boolean checkIcCardExist() throws SdkException, CallServiceException {
		if (UposServiceManager.getInstance() == null
				|| (UposServiceManager.getInstance() != null && UposServiceManager
						.getInstance().getState() != ServiceStatus.LOGINED)) {
			Log.e(LOG_TAG, "main action is " + UposServiceManager.getInstance()
					+ " in isIcCardInsert");
			if (UposServiceManager.getInstance() != null) {
				Log.e(LOG_TAG, "main action status is "
						+ UposServiceManager.getInstance().getState());
			}
			throw new SdkException();
		}

		CheckIcCardExistAction checkIcCardExistAction = new CheckIcCardExistAction();
		checkIcCardExistAction.execute(null);
		// Same Boolean unboxing as setConfig: a null result from the action would throw
		// NullPointerException.
		return (Boolean) checkIcCardExistAction.getRet();
	}
}
