package com.telvitro.sgaa.view;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;

import com.telvitro.sgaa.view.emoji.Emojicon;

/**
 * Edit box that takes emoji from the emoji board.
 */
public class RichEditText extends EditText {

    public RichEditText(Context context) {
        super(context);
    }

    public RichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RichEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Inserts the emoji at the cursor, replacing any selection, and puts the cursor after it.
     */
    public void input(Emojicon emojicon) {
        if (emojicon == null) {
            return;
        }
        String emoji = emojicon.getEmoji();
        Editable text = getText();
        // getSelectionStart returns -1 when the view has no selection or cursor. Clamping it to 0
        // makes the emoji go in at the start of the text.
        int start = Math.max(getSelectionStart(), 0);
        int end = Math.max(getSelectionEnd(), 0);
        // A selection dragged backwards has its start after its end. Ordering the two keeps the
        // replace range valid.
        int from = Math.min(start, end);
        int to = Math.max(start, end);
        text.replace(from, to, emoji);
        // emoji.length() counts UTF-16 units, so an emoji stored as a surrogate pair moves the
        // cursor by 2.
        setSelection(from + emoji.length());
    }
}
