// Stand-in for the Google Places API for Android (com.google.android.gms.location.places.AutocompletePrediction):
// one suggestion, already frozen (it holds its own texts).
package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

import com.google.android.gms.common.data.Freezable;

public final class AutocompletePrediction implements Freezable<AutocompletePrediction> {
    private final String fullText;
    private final String primaryText;

    AutocompletePrediction(String fullText, String primaryText) {
        this.fullText = fullText;
        this.primaryText = primaryText;
    }

    /** The whole text; the stand-in marks no matched part, so the style is not applied. */
    public CharSequence getFullText(CharacterStyle matchStyle) {
        return fullText;
    }

    public CharSequence getPrimaryText(CharacterStyle matchStyle) {
        return primaryText;
    }

    @Override
    public AutocompletePrediction freeze() {
        return this;
    }

    @Override
    public boolean isDataValid() {
        return true;
    }
}
