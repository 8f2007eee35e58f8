/*
 * Adapter for autocomplete suggestions held as SuggestionsWrapper objects. The base ArrayAdapter
 * draws each one through toString, which is its text, and getView then sets italic for promo
 * suggestions and normal type otherwise. Two wrappers are equal when their texts match ignoring
 * case and their promo flags match.
 */
package com.calrario.appsplash.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * A raw ArrayAdapter, so getItem returns Object and has to be cast.
 */
public class EventAutocompleteAdapter extends ArrayAdapter {

    public EventAutocompleteAdapter(
            Context context, int resource, List<SuggestionsWrapper> autocompleteSuggestions) {
        super(context, resource, autocompleteSuggestions);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // The cast needs the resource layout's root to be a TextView.
        TextView textView = (TextView) view;
        if (((SuggestionsWrapper)getItem(position)).isPromo()) {
            textView.setTypeface(null, Typeface.ITALIC);
        }
        else {
            // Reset explicitly, since a recycled view may still be italic from a promo item.
            textView.setTypeface(null, Typeface.NORMAL);
        }
        return view;
    }

    public static class SuggestionsWrapper {
        private String text;
        /**
         * Must not be null: isPromo() is unboxed in getView, and equals and hashCode call methods
         * on it.
         */
        private Boolean isPromo = false;

        public SuggestionsWrapper(String text, Boolean isPromo) {
            this.text = text;
            this.isPromo = isPromo;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public Boolean isPromo() {
            return isPromo;
        }

        public void setIsPromo(Boolean isPromo) {
            this.isPromo = isPromo;
        }

        @Override
        public String toString() {
            return text;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            SuggestionsWrapper that = (SuggestionsWrapper) o;

            // "Pizza"/false equals "pizza"/false but not "pizza"/true; toLowerCase uses the
            // default locale.
            return text.toLowerCase().equals(that.text.toLowerCase()) && isPromo.equals(that.isPromo);

        }

        @Override
        public int hashCode() {
            // Hashes the lower-cased text so that objects equal under equals get the same hash.
            int result = text.toLowerCase().hashCode();
            result = 31 * result + isPromo.hashCode();
            return result;
        }
    }
}
