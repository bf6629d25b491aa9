/*
 * Package-private states a PSAM slot moves between: initialised or quit.
 */
package com.dorsaza.upos.sdk.card.psam;

/**
 * PSAM 卡状态
 */
enum PsamState {
	INITED,
	QUITED
}
