/*
 * Lists the configurable features of a product, each row showing the feature type and a spinner of
 * its options. On each bind a fresh ProductFeaturesSpinnerAdapter is built from the feature's
 * options and any earlier choice is restored. A listener writes the user's new choice back into
 * the ProductFeature and notifies the OnItemSelectedListener given to the constructor. The choice
 * therefore lives in the model objects rather than in the row, which lets a recycled row show the
 * right value.
 */
package com.calrario.appsplash.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.model.ecommerce.ProductFeature;
import com.calrario.appsplash.utility.Colors;

import java.util.List;

public class ProductFeaturesAdapter extends ArrayAdapter<ProductFeature> {

    private int resource;
    private Context context;

    /**
     * Called with no arguments after each selection, so receivers read the chosen options from the
     * features themselves.
     */
    private OnItemSelectedListener listener;
    public ProductFeaturesAdapter(Context context, int resource, List<ProductFeature> objects, OnItemSelectedListener listener) {
        super(context, resource, objects);
        this.resource = resource;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(resource, parent, false);
            holder = new ViewHolder(convertView); // setup ButterKnife
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A recycled row may have shown another feature, so its spinner gets a new adapter and
        // listener built for this item.
        final ProductFeature item = getItem(position);

        // setup spinner
        ProductFeaturesSpinnerAdapter adapter = new ProductFeaturesSpinnerAdapter(context, R.layout.product_feature_spinner_item, item.getOptions());
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        // After this, any previously chosen option is looked up in the options list and
        // reselected, so it must be the same object or equal to an element of that list.
        holder.valuesSpinner.setAdapter(adapter);

        // retrieve value previously set by user
        if (item.getSelectedOption() != null)
            holder.valuesSpinner.setSelection(item.getOptions().indexOf(item.getSelectedOption()));

        // on change
        holder.valuesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position indexes the same options list the spinner adapter was built
                // from, so position k stores getOptions().get(k) as the selection.
                item.setSelectedOption(item.getOptions().get(position));
                listener.onItemSelected();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Row label naming the feature type.
        holder.typeTextView.setText(item.getType());

        return convertView;
    }

    /**
     * Implemented by the owner of the list to react whenever any feature's option changes.
     */
    public interface OnItemSelectedListener {
        void onItemSelected();
    }

    public class ViewHolder {

        @BindView(R.id.valuesSpinner)
        Spinner valuesSpinner;

        @BindView(R.id.valuesSpinnerCaret)
        TextView valuesSpinnerCaret;

        @BindView(R.id.typeTextView)
        TextView typeTextView;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
            typeTextView.setTextColor(Colors.mainTextsColor);
            // SRC_ATOP tints the spinner's background drawable with the border colour while
            // keeping its shape and transparency.
            valuesSpinner.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
            valuesSpinnerCaret.setTextColor(Colors.bordersColor);
        }
    }
}
