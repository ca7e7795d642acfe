/*
 * A plain AppCompatButton subclass that adds no behaviour; its three constructors only pass
 * code-made, XML-inflated and styled creation through to the superclass.
 */
package jp.co.alravel.macaron.viewcomponents.form;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A button that triggers an action (execute buttons, deposit menu entries).
 */
public class TriggerButton extends AppCompatButton {

    public TriggerButton(Context context) {
        super(context);
    }

    public TriggerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TriggerButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
