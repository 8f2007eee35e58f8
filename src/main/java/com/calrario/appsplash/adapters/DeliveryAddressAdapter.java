/*
 * Binds DeliveryAddress items to rows of the layout given at construction. A ViewHolder kept in
 * each row's tag finds the three text views once per inflated row, and it sets their colours and
 * the separator colour then, since those do not depend on the item. getView joins apartment and
 * info into one details line, then hands that line and the phone to setOptionalText, which hides
 * whichever is empty.
 */
package com.calrario.appsplash.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garraro.R;
import com.calrario.appsplash.model.ecommerce.DeliveryAddress;
import com.calrario.appsplash.utility.Colors;

import java.util.List;

/**
 * The user's saved delivery addresses: street, then apartment and delivery notes, then phone.
 * Empty parts are hidden.
 */
public class DeliveryAddressAdapter extends ArrayAdapter<DeliveryAddress> {

    private final Activity context;
    private final int layoutId;

    public DeliveryAddressAdapter(Activity context, int resource, List<DeliveryAddress> objects) {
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

        DeliveryAddress address = getItem(position);

        // For example, apartment "4B" and notes "ring twice" give "4B, ring twice".
        String details = address.getApartment() == null ? "" : address.getApartment();
        // A null or empty apartment leaves details empty, so the info stands alone without a
        // leading comma. Null or empty info leaves details as the apartment alone.
        if (!TextUtils.isEmpty(address.getInfo())) {
            details = TextUtils.isEmpty(details) ? address.getInfo() : details + ", " + address.getInfo();
        }

        holder.streetTextView.setText(address.getStreet());
        setOptionalText(holder.detailsTextView, details);
        setOptionalText(holder.phoneTextView, address.getPhone());

        return convertView;
    }

    /**
     * Sets the text, then shows the view only when the text is non-empty; null or empty gives
     * GONE. VISIBLE is restored explicitly because a recycled row may still carry a view hidden
     * for an earlier address.
     */
    private void setOptionalText(TextView textView, String text) {
        textView.setText(text);
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    static class ViewHolder {
        TextView streetTextView;
        TextView detailsTextView;
        TextView phoneTextView;

        ViewHolder(View view) {
            streetTextView = (TextView) view.findViewById(R.id.streetTextView);
            detailsTextView = (TextView) view.findViewById(R.id.detailsTextView);
            phoneTextView = (TextView) view.findViewById(R.id.phoneTextView);

            streetTextView.setTextColor(Colors.titlesColor);
            detailsTextView.setTextColor(Colors.mainTextsColor);
            phoneTextView.setTextColor(Colors.mainTextsColor);
            view.findViewById(R.id.separator).setBackgroundColor(Colors.bordersColor);
        }
    }
}
