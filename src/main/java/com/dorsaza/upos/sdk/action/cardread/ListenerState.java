package com.dorsaza.upos.sdk.action.cardread;

/**
 * Progress of one read session: LISTENED (idle or result delivered), START_ACTION (searches being
 * started), START_LISTENER (waiting for the first card result).
 */
public enum ListenerState {
	/**
	 * The idle state and the result-delivered state share this one value.
	 */
	LISTENED,
	START_ACTION,
	START_LISTENER
}
