/*
 * Draws the options of one product feature both in the closed spinner and in each dropdown entry.
 * getView and getDropDownView both delegate to getCustomView, which reuses or inflates a row from
 * product_feature_spinner_item. It shows the option name parsed as HTML, adds a "+price" label
 * only for options with a positive price, and colours the row with the button colours.
 */
package com.calrario.appsplash.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garraro.R;
import com.calrario.appsplash.model.descriptions.Product;
import com.calrario.appsplash.model.ecommerce.ProductFeature;
import com.calrario.appsplash.utility.Colors;

import java.text.DecimalFormat;
import java.util.List;

public class ProductFeaturesSpinnerAdapter extends ArrayAdapter<ProductFeature.ProductFeatureOption> {

    private DecimalFormat df = new DecimalFormat("#.00");

    /**
     * The resource id goes only to the superclass; getCustomView always inflates its own fixed
     * layout.
     */
    public ProductFeaturesSpinnerAdapter(Context context, int textViewResourceId, List<ProductFeature.ProductFeatureOption> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView);
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Dropdown entries are built by the same code as the closed spinner, so both look alike.
        return getCustomView(position, convertView);
    }

    @NonNull
    private View getCustomView(int position, View convertView) {
        View spinner = convertView;
        if (spinner == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            spinner = inflater.inflate(R.layout.product_feature_spinner_item, null);
        }

        final ProductFeature.ProductFeatureOption item = getItem(position);

        TextView textView = (TextView) spinner.findViewById(R.id.textView);
        TextView priceTextView = (TextView) spinner.findViewById(R.id.priceTextView);
        LinearLayout rootLayout = (LinearLayout) spinner.findViewById(R.id.rootLayout);

        // Visibility is set in both branches so a reused row does not keep the previous option's
        // label. For example, a price of 0 hides the label with GONE so it takes no space. A
        // positive price shows "+" followed by the formatted best price.
        if(item.getPrice() > 0f) {
            priceTextView.setVisibility(View.VISIBLE);
            priceTextView.setText("+" + Product.formatPrice(item.getBestPrice()));
        } else {
            priceTextView.setVisibility(View.GONE);
        }

        // Option names may contain HTML markup, so they are rendered through Html.fromHtml rather
        // than set as plain text.
        textView.setText(Html.fromHtml(item.getName()));

        // Colours are reapplied on every call, so reused rows pick up the current Colors values.
        rootLayout.setBackgroundColor(Colors.buttonsLinksColor);
        textView.setTextColor(Colors.buttonsTextColor);
        priceTextView.setTextColor(Colors.buttonsTextColor);

        return spinner;
    }
}
