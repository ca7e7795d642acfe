/*
 * Implements all three TextWatcher callbacks as empty bodies, so a subclass can override only the
 * callback it needs.
 */
package jp.co.alravel.macaron.ark.utils;

import android.text.Editable;
import android.text.TextWatcher;

public class EmptyTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
