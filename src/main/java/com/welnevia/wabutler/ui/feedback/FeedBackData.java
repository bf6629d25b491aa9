/*
 * Two static flags shared app-wide for feedback and message state.
 */
package com.welnevia.wabutler.ui.feedback;

public class FeedBackData {
	/** 是否被新的反馈信息点评过 */
	public static boolean havefeedback = false;
	/** 是否接受到新的消息 */
	public static boolean havemsg = false;
}
