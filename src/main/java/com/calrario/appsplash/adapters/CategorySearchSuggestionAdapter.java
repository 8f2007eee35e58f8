package com.calrario.appsplash.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garraro.R;
import com.calrario.appsplash.model.descriptions.Product;
import com.calrario.appsplash.model.descriptions.TaggedDescription;
import com.calrario.appsplash.model.features.TaggedFeature;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.ImageCircleTransformation;
import com.calrario.appsplash.utility.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Search suggestions for products of every category: product image and title, with the title of
 * the category it belongs to. ArrayAdapter's filter matches the typed text against the product
 * titles (CategorySearchItem.toString).
 */
public class CategorySearchSuggestionAdapter extends ArrayAdapter<CategorySearchSuggestionAdapter.CategorySearchItem> {

    private final Activity context;
    private final int layoutId;

    public CategorySearchSuggestionAdapter(Activity context, int resource, List<CategorySearchItem> objects) {
        super(context, resource, objects);
        this.context = context;
        this.layoutId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(layoutId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // getItem reads the filtered items, so rows follow what the filter kept.
        CategorySearchItem item = getItem(position);

        holder.titleTextView.setText(item.product.getTitle());
        holder.categoryTextView.setText(item.feature.getTitle());

        if (!TextUtils.isEmpty(item.product.getImage())) {
            Picasso.with(context).load(Utils.getImageUrl(item.product.getImage()))
                    .placeholder(R.drawable.placeholder_small)
                    .transform(new ImageCircleTransformation(context))
                    .into(holder.imageView);
        } else {
            Picasso.with(context).cancelRequest(holder.imageView);
            holder.imageView.setImageDrawable(null);
        }

        holder.titleTextView.setTextColor(Colors.titlesColor);
        holder.categoryTextView.setTextColor(Colors.subtitlesColor);
        convertView.setBackgroundColor(Colors.contentBackgroundsColor);

        return convertView;
    }

    static class ViewHolder {
        ImageView imageView;
        TextView titleTextView;
        TextView categoryTextView;

        ViewHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id.imageView);
            titleTextView = (TextView) view.findViewById(R.id.titleTextView);
            categoryTextView = (TextView) view.findViewById(R.id.categoryTextView);
        }
    }

    /**
     * A product together with the category (Products feature) it is listed under. Two items are
     * equal when they hold the same product, whatever the category.
     */
    public static class CategorySearchItem {

        private final TaggedDescription product;
        private final TaggedFeature feature;

        public CategorySearchItem(TaggedDescription product, TaggedFeature feature) {
            this.product = product;
            this.feature = feature;
        }

        public Product getProduct() {
            return (Product) product;
        }

        public TaggedFeature getFeature() {
            return feature;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof CategorySearchItem && product.equals(((CategorySearchItem) o).product);
        }

        @Override
        public int hashCode() {
            return product.hashCode();
        }

        /**
         * The product title: what the filter matches and what the search field shows once the
         * suggestion is picked.
         */
        @Override
        public String toString() {
            return product.getTitle();
        }
    }
}
