/*
 * Formats a phone field while it is typed: beforeTextChanged records whether the edit removes
 * characters, and afterTextChanged reformats only after insertions, rewriting the whole text
 * through format.
 */
package com.calrario.appsplash.utility;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Formats a US phone number while it is typed: (555) 123-4567. Deleting is left alone, so the
 * brackets and dash can be erased.
 */
public class PhoneTextWatcher implements TextWatcher {

    private static final int MAX_DIGITS = 10;

    /**
     * Set while afterTextChanged rewrites the text, because replace fires this watcher again and
     * would otherwise recurse.
     */
    private boolean formatting;
    private boolean deleting;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // after < count means fewer characters go in than come out; for example, a backspace has
        // count 1 and after 0.
        deleting = after < count;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting || deleting) {
            return;
        }
        formatting = true;
        String formatted = format(s.toString());
        if (!formatted.equals(s.toString())) {
            s.replace(0, s.length(), formatted);
        }
        formatting = false;
    }

    static String format(String text) {
        // Non-digits are stripped and digits beyond ten are dropped, so "5551234" becomes "(555)
        // 123-4" and an eleventh digit is ignored.
        String digits = text.replaceAll("[^0-9]", "");
        if (digits.length() > MAX_DIGITS) {
            digits = digits.substring(0, MAX_DIGITS);
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i == 0) {
                out.append('(');
            } else if (i == 3) {
                out.append(") ");
            } else if (i == 6) {
                out.append('-');
            }
            out.append(digits.charAt(i));
        }
        return out.toString();
    }
}
