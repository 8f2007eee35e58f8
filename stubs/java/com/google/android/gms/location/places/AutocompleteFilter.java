// Stand-in for the Google Places API for Android (com.google.android.gms.location.places.AutocompleteFilter):
// the kind of place a query asks for (the app passes the address type, also as the literal 2). The
// stand-in's only prediction is the query itself, so the type narrows nothing.
package com.google.android.gms.location.places;

public final class AutocompleteFilter {
    public static final int TYPE_FILTER_ADDRESS = 2;

    private AutocompleteFilter() {
    }

    public static final class Builder {
        public Builder setTypeFilter(int typeFilter) {
            return this;
        }

        public AutocompleteFilter build() {
            return new AutocompleteFilter();
        }
    }
}
