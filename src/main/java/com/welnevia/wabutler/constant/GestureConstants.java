package com.welnevia.wabutler.constant;

/**
 * 手势验证类
 */
public class GestureConstants {
	/**
	 * state of the point
	 */
	public static final int POINT_STATE_NORMAL = 0; // common state
	/**
	 * The state values 0 to 2 must stay distinct, since code compares points by state.
	 */
	public static final int POINT_STATE_SELECTED = 1; // selected state
	public static final int POINT_STATE_WRONG = 2; // fail state
}
