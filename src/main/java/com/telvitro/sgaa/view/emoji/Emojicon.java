package com.telvitro.sgaa.view.emoji;

/**
 * One emoji, held as the text to show or insert.
 */
public class Emojicon {

    private final String emoji;

    /**
     * Instances come only from fromCodePoint.
     */
    private Emojicon(String emoji) {
        this.emoji = emoji;
    }

    /**
     * Any valid code point is accepted, assigned or not; one above 0xFFFF becomes a surrogate
     * pair.
     */
    public static Emojicon fromCodePoint(int codePoint) {
        // Character.toChars throws IllegalArgumentException for values outside 0 to 0x10FFFF.
        return new Emojicon(new String(Character.toChars(codePoint)));
    }

    public String getEmoji() {
        return emoji;
    }

    @Override
    public String toString() {
        return emoji;
    }
}
