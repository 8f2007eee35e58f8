/*
 * Shows the entries of an order in a RecyclerView. bind looks up each entry's product in the
 * application's features to get the title and image. If no product is found, it falls back to the
 * raw product id and an empty image. Options, extras, quantity and the line total come from the
 * entry itself. Each holder keeps the entry it shows, and a tap hands that entry to the listener
 * if one was given.
 */
package com.calrario.appsplash.adapters.recyclerviews;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.model.descriptions.Product;
import com.calrario.appsplash.model.descriptions.TaggedDescription;
import com.calrario.appsplash.model.ecommerce.Order;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.model.features.Products;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.ImageCircleTransformation;
import com.calrario.appsplash.utility.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The lines of a past order: product image and title (looked up in the app's catalogue by the
 * entry's feature and product ids), chosen options and extras, quantity and line price. A tap goes
 * to the listener when one is given.
 */
public class OrderEntriesAdapter extends AbstractListAdapter<Order.OrderEntry, OrderEntriesAdapter.ViewHolder> {

    /**
     * Adds no state. Items, row layout and listener are kept by the base class.
     */
    public OrderEntriesAdapter(Context context, int resourceID, List<Order.OrderEntry> items, OnItemClickListener<Order.OrderEntry> onItemClickListener) {
        super(context, resourceID, items, onItemClickListener);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(resourceID, parent, false);
        return new ViewHolder(view, context);
    }

    /**
     * The catalogue product of an entry, or null when the app no longer lists it.
     */
    private static Product findProduct(Order.OrderEntry entry) {
        // Searches every feature, in the order Main.application returns them. The first product
        // found whose feature and product ids both match is returned.
        for (Feature feature : Main.application.getFeatures()) {
            // A feature with a null appItemID is skipped instead of throwing. An entry with a null
            // feature id matches no feature, since equals(null) is false.
            if (feature instanceof Products && feature.getAppItemID() != null
                    && feature.getAppItemID().equals(entry.getProductAppItemID())) {
                // If the feature matches but none of its products does, the search moves on to the
                // later features rather than giving up.
                for (TaggedDescription description : ((Products) feature).getProducts()) {
                    // Every description in a Products feature is cast to Product, and each id is
                    // compared by equals. Every listed product must be a Product with a non-null
                    // id.
                    if (((Product) description).getId().equals(entry.getProductID())) {
                        return (Product) description;
                    }
                }
            }
        }
        return null;
    }

    class ViewHolder extends AbstractViewHolder<Order.OrderEntry> {

        ImageView imageView;
        TextView titleTextView;
        TextView configurationTextView;
        TextView extrasTextView;
        TextView quantityTextView;
        TextView priceTextView;

        Order.OrderEntry item;

        /**
         * Views, colours, the price typeface and the click listener are set up once per inflated
         * row. bind changes only contents and visibility.
         */
        ViewHolder(View itemView, Context context) {
            super(itemView, context);

            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            titleTextView = (TextView) itemView.findViewById(R.id.titleTextView);
            configurationTextView = (TextView) itemView.findViewById(R.id.configurationTextView);
            extrasTextView = (TextView) itemView.findViewById(R.id.extrasTextView);
            quantityTextView = (TextView) itemView.findViewById(R.id.quantityTextView);
            priceTextView = (TextView) itemView.findViewById(R.id.priceTextView);

            // Reads the holder's item at tap time. With a null listener, taps do nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null)
                        onItemClickListener.onItemClick(item);
                }
            });

            titleTextView.setTextColor(Colors.titlesColor);
            configurationTextView.setTextColor(Colors.mainTextsColor);
            extrasTextView.setTextColor(Colors.mainTextsColor);
            quantityTextView.setTextColor(Colors.mainTextsColor);
            priceTextView.setTextColor(Colors.mainTextsColor);
            // Only the price uses this typeface. The other texts keep the layout's font.
            priceTextView.setTypeface(Utils.getTypeface(context, Utils.IconFont.ARIAL_ROUNDED_MT_BOLD));
            itemView.findViewById(R.id.separator).setBackgroundColor(Colors.bordersColor);
        }

        @Override
        public void bind(Order.OrderEntry item, int position) {
            this.item = item;

            // The lookup runs on every bind, including when a row is recycled, and scans the
            // features and their products each time.
            Product product = findProduct(item);
            if (product != null) {
                titleTextView.setText(product.getTitle());
                if (!TextUtils.isEmpty(product.getImage())) {
                    Picasso.with(context).load(Utils.getImageUrl(product.getImage()))
                            .placeholder(R.drawable.placeholder_small)
                            .transform(new ImageCircleTransformation(context))
                            .into(imageView);
                } else {
                    // Cancels any pending load and blanks the image, so a recycled row does not
                    // keep the previous entry's picture.
                    Picasso.with(context).cancelRequest(imageView);
                    imageView.setImageDrawable(null);
                }
            } else {
                // A product the app no longer lists is shown by its id, with an empty image.
                titleTextView.setText(String.valueOf(item.getProductID()));
                Picasso.with(context).cancelRequest(imageView);
                imageView.setImageDrawable(null);
            }

            configurationTextView.setText(item.getConfiguration());
            // Hides the configuration and extras lines when they are empty, so the row shows only
            // the parts the entry has.
            configurationTextView.setVisibility(TextUtils.isEmpty(item.getConfiguration()) ? View.GONE : View.VISIBLE);
            extrasTextView.setText(item.getExtrasSummary());
            extrasTextView.setVisibility(TextUtils.isEmpty(item.getExtrasSummary()) ? View.GONE : View.VISIBLE);

            // The quantity is passed as a format argument to the quantity string resource.
            quantityTextView.setText(context.getString(R.string.quantity, item.getQuantity()));
            // Shows the line total, not the unit price: a unit price of 250 and a quantity of 3
            // gives 750, and that total is what formatPrice receives.
            priceTextView.setText(Product.formatPrice(item.getPrice() * item.getQuantity()));
        }
    }
}
