/*
 * Shows text in the Font Awesome icon typeface by wrapping every text it is given in a typeface
 * span. Each constructor, after the superclass has set up the view, calls applyCustomFont, which
 * passes the current text back through setText. The two-argument setText override builds a
 * SpannableStringBuilder over the text and spans its whole length with the Font Awesome typeface.
 */
package com.calrario.appsplash.views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

import com.calrario.appsplash.utility.CustomTypefaceSpan;
import com.calrario.appsplash.utility.Utils;

import uk.co.chrisjenx.calligraphy.CalligraphyUtils;

public class FontawesomeTextView extends AppCompatTextView {

    public FontawesomeTextView(Context context) {
        super(context);
        applyCustomFont(context);
    }

    public FontawesomeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context);
    }

    public FontawesomeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyCustomFont(context);
    }


    /**
     * Re-sets the current text so the spans are applied once the view is constructed; the result
     * goes through the setText override below.
     */
    private void applyCustomFont(Context context) {
        Typeface customFont = Utils.getTypeface(context, Utils.IconFont.FONTAWESOME);
        setText(CalligraphyUtils.applyTypefaceSpan(getText(), customFont));
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        Typeface customFont = Utils.getTypeface(getContext(), Utils.IconFont.FONTAWESOME);

        // Null is turned into an empty string, so the span covers 0 to 0 and nothing throws.
        if (text == null) text = "";
        SpannableStringBuilder icon = new SpannableStringBuilder(text);
        // Inclusive at both ends, so characters later inserted at the edges of the spannable
        // buffer take the icon typeface too.
        icon.setSpan(new CustomTypefaceSpan(customFont), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        super.setText(icon, TextView.BufferType.SPANNABLE);
    }
}
