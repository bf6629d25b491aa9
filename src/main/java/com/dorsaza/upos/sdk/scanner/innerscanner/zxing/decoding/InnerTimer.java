/*
 * Fires the listener once, on a daemon timer thread, after the given number of seconds.
 */
package com.dorsaza.upos.sdk.scanner.innerscanner.zxing.decoding;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 扫码超时计时器，超时时间单位：秒
 */
public class InnerTimer {

	public interface TimeOutListener {
		void timeOut();
	}

	private final TimeOutListener listener;
	private final int timeout;
	private Timer timer;

	public InnerTimer(TimeOutListener listener, int timeout) {
		this.listener = listener;
		this.timeout = timeout;
	}

	public synchronized void start() {
		// Cancelling first means that calling start again restarts the countdown instead of adding
		// a second one.
		shutdown();
		timer = new Timer("InnerTimer", true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				listener.timeOut();
			}
		}, timeout * 1000L);
	}

	public synchronized void shutdown() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
