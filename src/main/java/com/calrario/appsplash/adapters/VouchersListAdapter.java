/*
 * Fills list rows for vouchers in an ArrayAdapter. getView inflates a row only when there is no
 * view to recycle, and stores a ViewHolder in the row's tag so later calls skip the view lookups.
 * Text colours and the icon typeface are applied once in the holder's constructor. The per-item
 * texts are rewritten on every getView call, so a recycled row never shows stale data.
 */
package com.calrario.appsplash.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garraro.R;
import com.calrario.appsplash.model.descriptions.TaggedDescription;
import com.calrario.appsplash.model.descriptions.Voucher;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Voucher rows: a month and day badge from the start date, title, description and the expiry
 * date. Every item must be a Voucher.
 */
public class VouchersListAdapter extends ArrayAdapter<TaggedDescription> {

    /**
     * Kept as an Activity because getView inflates rows with its getLayoutInflater.
     */
    private final Activity context;
    /**
     * The row layout. It must contain every id the ViewHolder looks up, including both dividers,
     * or the holder's setter calls throw a NullPointerException.
     */
    private final int layoutId;

    public VouchersListAdapter(Activity context, int resource, ArrayList<TaggedDescription> objects) {
        super(context, resource, objects);
        this.context = context;
        this.layoutId = resource;
    }

    /**
     * A recycled convertView keeps the holder stored in its tag. Only a new row pays for inflation
     * and the findViewById calls.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A null convertView means there is no row to reuse, so a row is inflated without
        // attaching it to parent. The list attaches it itself.
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(layoutId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // Works because every row this adapter hands out gets a ViewHolder tag in the branch
            // above.
            holder = (ViewHolder) convertView.getTag();
        }

        // Any item that is not a Voucher makes this cast throw a ClassCastException.
        Voucher voucher = (Voucher) getItem(position);

        // Locale.US keeps the month abbreviations in English, as in the paged voucher list.
        holder.monthTextView.setText(new SimpleDateFormat("MMM", Locale.US).format(voucher.getStartDate()));
        // "dd" pads the day to two digits, so the third day of the month shows as 03.
        holder.dayTextView.setText(new SimpleDateFormat("dd", Locale.US).format(voucher.getStartDate()));
        // The expiry line uses the end date, while the badge above uses the start date.
        holder.expirationTextView.setText("Expires: " + new SimpleDateFormat("dd MMM yyyy", Locale.US).format(voucher.getEndDate()));
        holder.titleTextView.setText(voucher.getTitle());
        holder.descriptionTextView.setText(voucher.getDescription());

        return convertView;
    }

    /**
     * An inner, non-static class, so it can reach context when loading the icon typeface.
     */
    class ViewHolder {
        TextView titleTextView;
        TextView descriptionTextView;
        TextView expirationIconTextView;
        TextView expirationTextView;
        TextView dayTextView;
        TextView monthTextView;

        /**
         * Runs once per inflated row. The colours set here persist when the row is recycled, so
         * getView does not repeat them.
         */
        ViewHolder(View view) {
            titleTextView = (TextView) view.findViewById(R.id.titleTextView);
            descriptionTextView = (TextView) view.findViewById(R.id.descriptionTextView);
            expirationIconTextView = (TextView) view.findViewById(R.id.expirationIconTextView);
            expirationTextView = (TextView) view.findViewById(R.id.expirationTextView);
            dayTextView = (TextView) view.findViewById(R.id.dayTextView);
            monthTextView = (TextView) view.findViewById(R.id.monthTextView);

            // The expiration icon is text drawn in the icon font, so it follows the text colour
            // below.
            expirationIconTextView.setTypeface(Utils.getTypeface(context, Utils.IconFont.FONTAWESOME));

            titleTextView.setTextColor(Colors.titlesColor);
            descriptionTextView.setTextColor(Colors.mainTextsColor);
            monthTextView.setTextColor(Colors.mainTextsColor);
            dayTextView.setTextColor(Colors.mainTextsColor);
            expirationTextView.setTextColor(Colors.iconsColor);
            expirationIconTextView.setTextColor(Colors.iconsColor);

            // The dividers are looked up once and not stored, because only their colour is set.
            view.findViewById(R.id.verticalDivider).setBackgroundColor(Colors.bordersColor);
            view.findViewById(R.id.horizontalDivider).setBackgroundColor(Colors.bordersColor);
        }
    }
}
