/*
 * A lazily built singleton wraps one TextToSpeech on the application context; speak sends text to
 * the engine once it has reported success and otherwise keeps it as pending.
 */
package com.welnevia.wabutler.common.util;

import android.speech.tts.TextToSpeech;

import com.welnevia.wabutler.ClientApplication;

import java.util.Locale;

/**
 * Reads text aloud in Chinese with the system's text-to-speech engine. Text given before the
 * engine is ready is spoken once it is.
 */
public class SpeechUtils {
	private static SpeechUtils instance;

	private TextToSpeech textToSpeech;
	private boolean ready = false;
	/**
	 * Holds only the last text given before the engine is ready; any earlier text is overwritten
	 * and never spoken.
	 */
	private String pending;

	private SpeechUtils() {
		textToSpeech = new TextToSpeech(ClientApplication.application, new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				if (status == TextToSpeech.SUCCESS) {
					textToSpeech.setLanguage(Locale.CHINA);
					// ready is set before the pending text is spoken, so speak hands it to the
					// engine instead of storing it again; if init fails, ready stays false.
					ready = true;
					if (pending != null) {
						speak(pending);
						pending = null;
					}
				}
			}
		});
	}

	public static synchronized SpeechUtils getInstance() {
		if (instance == null) {
			instance = new SpeechUtils();
		}
		return instance;
	}

	public void speak(String text) {
		if (!ready) {
			pending = text;
			return;
		}
		// QUEUE_ADD plays the text after whatever is already speaking rather than cutting it off.
		textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null, null);
	}

	public void stop() {
		pending = null;
		textToSpeech.stop();
	}
}
