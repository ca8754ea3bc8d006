/*
 * Caps the length of an EditText's text: after each change it cuts the text back to maxLength
 * characters and puts the cursor at the end, so an overlong paste is trimmed rather than refused.
 */
package com.cytavel.balance.business.cash;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class CashTextWatcher implements TextWatcher {

    private final EditText editText;

    private int maxLength = -1;

    public CashTextWatcher(EditText editText, int maxLength) {
        this.editText = editText;
        this.maxLength = maxLength;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (editText != null) {
            int length = maxLength;
            // A maxLength of zero or less turns the cap off. With a cap of 5, "1234567" becomes
            // "12345" with the cursor at 5; setText fires this watcher again, but the text now
            // fits, so it stops there.
            if (length > 0) {
                String textContent = editText.getText().toString();
                if (textContent.length() > length) {
                    textContent = textContent.substring(0, length);
                    editText.setText(textContent);
                    editText.setSelection(length);
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
