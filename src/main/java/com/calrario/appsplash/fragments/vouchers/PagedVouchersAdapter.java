/*
 * Adapts a list of vouchers to rows that each show the start date split into month and day, an
 * expiry line, a title and a description. Rows are inflated from the layout ID handed to the base
 * adapter. Each holder binds its views once, sets fixed colors and the icon font, and sends clicks
 * on the whole row to the item listener with the voucher it last bound. Holders are reused, so
 * bind overwrites every text and the stored item each time.
 */
package com.calrario.appsplash.fragments.vouchers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.adapters.recyclerviews.AbstractListAdapter;
import com.calrario.appsplash.adapters.recyclerviews.AbstractViewHolder;
import com.calrario.appsplash.model.descriptions.Voucher;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Vouchers Adapter
 */
class PagedVouchersAdapter extends AbstractListAdapter<Voucher, PagedVouchersAdapter.ViewHolder> {

    public PagedVouchersAdapter(Context context, List<Voucher> list, OnItemClickListener<Voucher> listener) {
        // The layout ID goes up to the base class and is read back as resourceID when rows are
        // inflated.
        super(context, R.layout.item_voucher, list, listener);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing false takes the parent's layout parameters without attaching the row; the
        // RecyclerView adds the row itself.
        View view = inflater.inflate(resourceID, parent, false);
        return new ViewHolder(view, context);
    }

    class ViewHolder extends AbstractViewHolder<Voucher> {
        @BindView(R.id.titleTextView)
        TextView titleTextView;
        @BindView(R.id.descriptionTextView)
        TextView descriptionTextView;
        @BindView(R.id.expirationIconTextView)
        TextView expirationIconTextView;
        @BindView(R.id.expirationTextView)
        TextView expirationTextView;
        @BindView(R.id.dayTextView)
        TextView dayTextView;
        @BindView(R.id.monthTextView)
        TextView monthTextView;
        @BindView(R.id.verticalDivider)
        View verticalDivider;
        @BindView(R.id.horizontalDivider)
        View horizontalDivider;

        /**
         * Set by each bind call and read by the click handler, so a click reports the voucher the
         * row currently shows, not the one it showed when the holder was created.
         */
        Voucher item;

        public ViewHolder(View itemView, Context context) {
            super(itemView, context);

            // Must run before applyTheme, which dereferences the bound views.
            ButterKnife.bind(this, itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(item);
                }
            });

            applyTheme();
        }

        @Override
        public void bind(Voucher item, int position) {
            this.item = item;

            // One Calendar serves both dates: first the start date feeds the month and day boxes,
            // then it is reset to the end date for the expiry text.
            Calendar cal = Calendar.getInstance();
            cal.setTime(item.getStartDate());

            // A fixed US locale keeps month abbreviations in English whatever the device language;
            // the dd pattern pads the day to two digits, so the 5th shows as 05.
            SimpleDateFormat format = new SimpleDateFormat("MMM", Locale.US);
            monthTextView.setText(format.format(cal.getTime()));

            format = new SimpleDateFormat("dd", Locale.US);
            dayTextView.setText(format.format(cal.getTime()));

            cal.setTime(item.getEndDate());

            format = new SimpleDateFormat("dd MMM yyyy", Locale.US);
            expirationTextView.setText("Expires: " + format.format(cal.getTime()));
            titleTextView.setText(item.getTitle());
            descriptionTextView.setText(item.getDescription());
        }

        private void applyTheme() {
            // The expiration icon view uses the icon font, so its text renders as a glyph rather
            // than letters.
            expirationIconTextView.setTypeface(Utils.getTypeface(context, Utils.IconFont.FONTAWESOME));

            titleTextView.setTextColor(Colors.titlesColor);
            descriptionTextView.setTextColor(Colors.mainTextsColor);
            monthTextView.setTextColor(Colors.mainTextsColor);
            dayTextView.setTextColor(Colors.mainTextsColor);
            expirationTextView.setTextColor(Colors.iconsColor);
            expirationIconTextView.setTextColor(Colors.iconsColor);

            verticalDivider.setBackgroundColor(Colors.bordersColor);
            horizontalDivider.setBackgroundColor(Colors.bordersColor);
        }
    }
}
