/*
 * A numeric entry keypad inflated into this LinearLayout. Its thirteen buttons all report to this
 * view as their click listener, and each tap is turned into one string token for a
 * KeyBoardListener: "0" to "9", ".", "submit" or "back". The keypad keeps no text of its own, so
 * the listener must build and edit the value from these tokens. setRightButtonText and
 * setAllButtonClickable change the submit label and whether taps get through, but not the tokens
 * sent.
 */
package com.welnevia.wabutler.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.welnevia.wabutler.R;

/**
 *
 * 自定义键盘Widget，写price用，
 *
 * 九宫格数字，一个'.'，完成和back按钮
 *
 */

public class CustomKeyBoard extends LinearLayout implements View.OnClickListener {

    //零 到 九
    private Button num1Btn, num2Btn, num3Btn, num4Btn, num5Btn, num6Btn, num7Btn,num8Btn, num9Btn,num0Btn;
    //其他字符
    private Button dotBtn;
    //提交内容
    private Button submitBtn;
    //删除字符
    private ImageButton backIB;

    //交互监听器
    private KeyBoardListener keyBoardListener;

    public CustomKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to true, the layout's buttons become children of this view, and
        // findViews must run after this so its lookups can find them.
        View v = inflater.inflate(R.layout.custom_keyboard, this, true);
        findViews(v);
    }


    /**
     * Each lookup must match an id in custom_keyboard, otherwise the setOnClickListener call that
     * follows it throws NullPointerException.
     */
    private void findViews(View v){
        num1Btn = v.findViewById(R.id.cus_keyboard_1_btn);
        num2Btn = v.findViewById(R.id.cus_keyboard_2_btn);
        num3Btn = v.findViewById(R.id.cus_keyboard_3_btn);
        num4Btn = v.findViewById(R.id.cus_keyboard_4_btn);
        num5Btn = v.findViewById(R.id.cus_keyboard_5_btn);
        num6Btn = v.findViewById(R.id.cus_keyboard_6_btn);
        num7Btn = v.findViewById(R.id.cus_keyboard_7_btn);
        num8Btn = v.findViewById(R.id.cus_keyboard_8_btn);
        num9Btn = v.findViewById(R.id.cus_keyboard_9_btn);
        num0Btn = v.findViewById(R.id.cus_keyboard_0_btn);
        dotBtn = v.findViewById(R.id.cus_keyboard_dot_btn);
        submitBtn = v.findViewById(R.id.cus_keyboard_submit_btn);
        backIB = v.findViewById(R.id.cus_keyboard_back_ib);

        num1Btn.setOnClickListener(this);
        num2Btn.setOnClickListener(this);
        num3Btn.setOnClickListener(this);
        num4Btn.setOnClickListener(this);
        num5Btn.setOnClickListener(this);
        num6Btn.setOnClickListener(this);
        num7Btn.setOnClickListener(this);
        num8Btn.setOnClickListener(this);
        num9Btn.setOnClickListener(this);
        num0Btn.setOnClickListener(this);
        dotBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        backIB.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // With no listener set, taps are dropped, not stored for later.
        if(keyBoardListener == null)
            return;
        // The dispatch is by view id; an id that matches no case sends nothing.
        switch (v.getId()){
            case R.id.cus_keyboard_back_ib:
                // The control keys share one string channel with the digits, so a listener tells
                // "back" and "submit" apart from "0" to "9" and "." by comparing the strings.
                keyBoardListener.inputResult("back");
                break;
            case R.id.cus_keyboard_submit_btn:
                keyBoardListener.inputResult("submit");
                break;
            case R.id.cus_keyboard_dot_btn:
                keyBoardListener.inputResult(".");
                break;
            case R.id.cus_keyboard_0_btn:
                keyBoardListener.inputResult("0");
                break;
            case R.id.cus_keyboard_1_btn:
                keyBoardListener.inputResult("1");
                break;
            case R.id.cus_keyboard_2_btn:
                keyBoardListener.inputResult("2");
                break;
            case R.id.cus_keyboard_3_btn:
                keyBoardListener.inputResult("3");
                break;
            case R.id.cus_keyboard_4_btn:
                keyBoardListener.inputResult("4");
                break;
            case R.id.cus_keyboard_5_btn:
                keyBoardListener.inputResult("5");
                break;
            case R.id.cus_keyboard_6_btn:
                keyBoardListener.inputResult("6");
                break;
            case R.id.cus_keyboard_7_btn:
                keyBoardListener.inputResult("7");
                break;
            case R.id.cus_keyboard_8_btn:
                keyBoardListener.inputResult("8");
                break;
            case R.id.cus_keyboard_9_btn:
                keyBoardListener.inputResult("9");
                break;
        }

    }


    public void setKeyBoardListener(KeyBoardListener keyBoardListener) {
        this.keyBoardListener = keyBoardListener;
    }

    /**
     * Only the label changes; a tap still sends "submit".
     */
    public void setRightButtonText(String text){
        submitBtn.setText(text);
    }

    /**
     * Applied to all thirteen keys; when false, taps no longer reach onClick, but the buttons'
     * enabled state is left unchanged.
     */
    public void setAllButtonClickable(boolean isClickable){
        num1Btn.setClickable(isClickable);
        num2Btn.setClickable(isClickable);
        num3Btn.setClickable(isClickable);
        num4Btn.setClickable(isClickable);
        num5Btn.setClickable(isClickable);
        num6Btn.setClickable(isClickable);
        num7Btn.setClickable(isClickable);
        num8Btn.setClickable(isClickable);
        num9Btn.setClickable(isClickable);
        num0Btn.setClickable(isClickable);
        dotBtn.setClickable(isClickable);
        submitBtn.setClickable(isClickable);
        backIB.setClickable(isClickable);
    }

    public interface KeyBoardListener{

        /**
         * Called once per tap, with exactly one of the tokens above.
         */
        void inputResult(String result);

    }
}
