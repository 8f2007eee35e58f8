package com.calrario.appsplash.adapters;

import android.app.Activity;

import com.calrario.appsplash.model.descriptions.TaggedDescription;

import java.util.ArrayList;

/**
 * Product cells of the grid view: image and title, as BaseDescriptionAdapter draws grid cells.
 * Grid cells have no add-to-cart action; the list rows (ProductsAdapter) have it.
 */
public class ProductsGridAdapter extends BaseDescriptionAdapter {

    public ProductsGridAdapter(Activity context, int textViewResourceId, ArrayList<TaggedDescription> objects) {
        super(context, textViewResourceId, objects);
    }
}
