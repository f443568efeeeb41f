/*
 * EditText that keeps the keyboard's action key available. After the normal input connection is
 * built, it clears the flag that would otherwise swap that key for a plain newline in multi-line
 * fields.
 */
package com.client.talnovex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

public class ActionEditText extends EditText {
    public ActionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionEditText(Context context) {
        super(context);
    }

    public ActionEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // The superclass fills outAttrs first and may set the no-enter-action flag there, so
        // clearing it before this call would have no effect.
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        // Clear the flag which suppresses the enter key action
        outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;

        return connection;
    }
}
