/*
 * Holds the fixed table of 34 emoji that the panel shows. Each entry is built by
 * Emojicon.fromCodePoint from a hex code point. The array order is the order on screen, and its
 * length decides the paging: 34 entries give a chunk of 27 and a chunk of 7, each followed by a
 * backspace marker.
 */
package com.telvitro.sgaa.view.emoji;

/**
 * People emojicons
 */
@SuppressWarnings("ALL")
public class People {
	/**
	 * The array reference is final, but its elements can still be replaced.
	 */
	public static final Emojicon[] DATA = new Emojicon[]{
			Emojicon.fromCodePoint(0x1F621), Emojicon.fromCodePoint(0x1F618), Emojicon.fromCodePoint(0x1F61C),
			Emojicon.fromCodePoint(0x1F62D), Emojicon.fromCodePoint(0x1F632), Emojicon.fromCodePoint(0x1F633),
			Emojicon.fromCodePoint(0x1F612), Emojicon.fromCodePoint(0x1F637), Emojicon.fromCodePoint(0x1F61D),
			Emojicon.fromCodePoint(0x1F617), Emojicon.fromCodePoint(0x1F616), Emojicon.fromCodePoint(0x1F601),
			Emojicon.fromCodePoint(0x1F614), Emojicon.fromCodePoint(0x1F625), Emojicon.fromCodePoint(0x1F61B),
			Emojicon.fromCodePoint(0x1F60E), Emojicon.fromCodePoint(0x1F634), Emojicon.fromCodePoint(0x1F602),
			Emojicon.fromCodePoint(0x1F624), Emojicon.fromCodePoint(0x1F60D), Emojicon.fromCodePoint(0x1F628),
			Emojicon.fromCodePoint(0x1F630), Emojicon.fromCodePoint(0x1F631), Emojicon.fromCodePoint(0x1F608),
			Emojicon.fromCodePoint(0x1F44D), Emojicon.fromCodePoint(0x1F44E), Emojicon.fromCodePoint(0x1F44C),
			Emojicon.fromCodePoint(0x1F446), Emojicon.fromCodePoint(0x1F447), Emojicon.fromCodePoint(0x1F449),
			Emojicon.fromCodePoint(0x1F448), Emojicon.fromCodePoint(0x1F64F), Emojicon.fromCodePoint(0x1F451),
			Emojicon.fromCodePoint(0x1F494)
    };
}
