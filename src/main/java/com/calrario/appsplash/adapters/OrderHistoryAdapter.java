/*
 * Shows one row per Order in the order history. Each row holds a reformatted date, the total item
 * count, the order number, the price with its currency, the status and, when one is set, a pickup
 * or delivery time. Rows are recycled through a GroupViewHolder stored as the view tag. That way
 * views are looked up and coloured once per inflated row, and getView sets only the per-order
 * values.
 */
package com.calrario.appsplash.adapters;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.model.ecommerce.Order;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.ConfigParser;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.views.FontawesomeTextView;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OrderHistoryAdapter extends ArrayAdapter<Order> {
    
    private final Context context;
    private final LayoutInflater inflater;
    private final int layoutId;

    public OrderHistoryAdapter(Context context, int layoutId, List<Order> objects) {
        super(context, layoutId, objects);
        this.layoutId = layoutId;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        GroupViewHolder holder;
        if (view == null) {
        	// Passing parent with attachToRoot false gives the row the parent's layout params
        	// without adding the row to it.
        	view = inflater.inflate(layoutId, parent, false);
            holder = new GroupViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (GroupViewHolder) view.getTag();
        }

        Order order = getItem(position);

        try {
            String orderDate = order.getDate();
            // Dates arrive as "MM/dd/yyyy HH:mm" and are shown as "MMMM d, h:mm a" in the default
            // locale with lowercase am/pm, so an hour of 15:30 appears as "3:30 pm" after the
            // month name and day.
            SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm");
            Date date = format.parse(orderDate);
            SimpleDateFormat newFormat = new SimpleDateFormat("MMMM d, h:mm a");
            DateFormatSymbols dfs = new DateFormatSymbols(Locale.getDefault());
            String[] timeValues = new String[] { "am", "pm" };
            dfs.setAmPmStrings(timeValues);
            newFormat.setDateFormatSymbols(dfs);
            holder.dateTextView.setText(newFormat.format(date));
        } catch (ParseException e) {
            // A date that does not match the input pattern is shown exactly as stored.
            holder.dateTextView.setText(order.getDate());
        }
        // Sums quantities rather than counting entries: quantities 2 and 3 give 5. Only a total of
        // exactly 1 uses the singular string, so a total of 0 uses the plural.
        int itemNumber = 0;
        List<Order.OrderEntry> entries = order.getOrderEntries();
        for (Order.OrderEntry entry : entries) {
        	itemNumber += entry.getQuantity();
        }
        if (itemNumber == 1) {
            holder.itemCount.setText(context.getString(R.string.item_count_value_singular, String.valueOf(itemNumber)));

        } else {
            holder.itemCount.setText(context.getString(R.string.item_count_value, String.valueOf(itemNumber)));
        }

        holder.orderNumber.setText(String.valueOf(order.getID()));
        SpannableString spannableString = new SpannableString(Main.application.getCurrency() + " " + ConfigParser.DECIMAL_FORMAT.format(order.getPrice()));
        // Shrinks only the currency prefix to 70% size; for a three-letter currency code the span
        // covers characters 0 to 3, leaving the space and the amount at full size.
        spannableString.setSpan(new RelativeSizeSpan(0.7f), 0, Main.application.getCurrency().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        holder.priceTextView.setText(spannableString);
        holder.statusTextView.setText(context.getString(R.string.status_value, order.getStatus()));

        if (!TextUtils.isEmpty(order.getPickupTime())) {
            holder.deliveryDateLabel.setVisibility(View.VISIBLE);
            holder.deliveryDateTextView.setVisibility(View.VISIBLE);
            // Fulfilment method 0 labels the time as pickup and 1 as delivery; any other value
            // leaves the label's text as it was.
            switch (order.getFulfilmentMethod()) {
                case 0:
                    holder.deliveryDateLabel.setText(context.getString(R.string.pickup_time));
                    break;
                case 1:
                    holder.deliveryDateLabel.setText(context.getString(R.string.order_delivery));
                    break;
            }
            holder.deliveryDateTextView.setText(order.getPickupTime());
        } else {
            // Set explicitly because a recycled row may have shown these views; GONE makes them
            // take no space.
            holder.deliveryDateLabel.setVisibility(View.GONE);
            holder.deliveryDateTextView.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Fields are filled by ButterKnife.bind in the constructor. As an inner class, the holder uses
     * the adapter's getContext for its fonts.
     */
    public class GroupViewHolder {
        @BindView(R.id.dateTextView)
        TextView dateTextView;
        @BindView(R.id.priceTextView)
        TextView priceTextView;
        @BindView(R.id.statusTextView)
        TextView statusTextView;
        @BindView(R.id.orderNumber)
        TextView orderNumber;
        @BindView(R.id.circleIcon)
        FontawesomeTextView circleIcon;
        @BindView(R.id.shoppingCartIcon)
        FontawesomeTextView shoppingCartIcon;
        @BindView(R.id.itemCount)
        TextView itemCount;
        @BindView(R.id.separator)
        View separator;
        @BindView(R.id.deliveryDateTextView)
        TextView deliveryDateTextView;
        @BindView(R.id.deliveryDateLabel)
        TextView deliveryDateLabel;

        public GroupViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
            // These colours and fonts do not depend on the order, so they are set once when the
            // row is first inflated.
            dateTextView.setTextColor(Colors.subtitlesColor);
            deliveryDateTextView.setTextColor(Colors.subtitlesColor);
            deliveryDateLabel.setTextColor(Colors.subtitlesColor);
            statusTextView.setTextColor(Colors.mainTextsColor);
            priceTextView.setTextColor(Colors.subtitlesColor);
            priceTextView.setTypeface(Utils.getTypeface(getContext(), Utils.IconFont.ARIAL_ROUNDED_MT_BOLD));
            orderNumber.setTextColor(Colors.titlesColor);
            orderNumber.setTypeface(Utils.getTypeface(getContext(), Utils.IconFont.ARIAL_ROUNDED_MT_BOLD));
            circleIcon.setTextColor(Colors.iconsColor);
            shoppingCartIcon.setTextColor(Colors.iconsColor);
            itemCount.setTextColor(Colors.bordersColor);
            separator.setBackgroundColor(Colors.bordersColor);
        }

    }
}
