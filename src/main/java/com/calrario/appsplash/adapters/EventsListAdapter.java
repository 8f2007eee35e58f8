/*
 * Lists events with month, day, time span, title and promo text, plus a read-only progress bar
 * while an event is under way. Rows are recycled through a ViewHolder in the view tag. The holder
 * applies theme colors once, and getView rebinds the data and listeners on every call. Tapping the
 * promo text passes it to the SearchListener.
 */
package com.calrario.appsplash.adapters;

import android.content.Context;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.model.descriptions.Event;
import com.calrario.appsplash.model.descriptions.TaggedDescription;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EventsListAdapter extends ArrayAdapter<TaggedDescription> {

    private int layoutId;
    /**
     * Typed as TaggedDescription, but each item is cast to Event in getView, so any other subtype
     * throws ClassCastException.
     */
    private List<TaggedDescription> events;
    private SearchListener listener;

    public EventsListAdapter(Context context, int layoutId, List<TaggedDescription> events, SearchListener listener) {
        super(context, layoutId, events);
        this.layoutId = layoutId;
        this.events = events;
        this.listener = listener;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder h;

        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater)
                    getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(layoutId, parent, false);

            h = new ViewHolder(convertView);
            convertView.setTag(h);
        }
        else {
            h = (ViewHolder) convertView.getTag();
        }

        final Event event = (Event) events.get(position);


        // Locale.US keeps names in English: an event starting on March 5 shows "Mar" and "05".
        h.monthTextView.setText(new SimpleDateFormat("MMM", Locale.US).format(event.getStartDate()));
        h.dayTextView.setText(new SimpleDateFormat("dd", Locale.US).format(event.getStartDate()));

        // Twelve-hour clock with an AM/PM marker, for example "09:30 AM - 11:00 AM".
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.US);
        String time = timeFormat.format(event.getStartDate()) + " - " + timeFormat.format(event.getEndDate());

        h.timeTextView.setText(time);

        // The icon font lets this view's text render as a glyph.
        h.timeIconTextView.setTypeface(Utils.getTypeface(getContext(), Utils.IconFont.FONTAWESOME));
        h.titleTextView.setText(event.getTitle());
        h.descriptionTextView.setText(event.getPromo());

        Date now = new Date();

        // Progress bar

        if (now.after(event.getStartDate()) && now.before(event.getEndDate())) {
            h.seekBar.setVisibility(View.VISIBLE);

            long totalDuration = event.getEndDate().getTime() - event.getStartDate().getTime();
            long timeElapsed = now.getTime() - event.getStartDate().getTime();

            // Works in milliseconds: for a two-hour event that began 30 minutes ago, max is
            // 7,200,000 and progress 1,800,000, so the bar is a quarter full.
            h.seekBar.setMax((int) totalDuration);
            h.seekBar.setProgress((int) timeElapsed);

            // Returning true consumes every touch, so the user cannot drag the bar.
            h.seekBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });

        }
        else {
            h.seekBar.setVisibility(View.GONE);
        }

        // Rebound on each call so a recycled row searches for the promo of the event it shows now.
        h.descriptionTextView.setOnClickListener(
            new View.OnClickListener() {
                public void onClick(View v) {
                    listener.searchByText(event.getPromo());
                }
            }
        );

        return convertView;
    }

    public class ViewHolder {
        @BindView(R.id.titleTextView)
        TextView titleTextView;
        @BindView(R.id.descriptionTextView)
        TextView descriptionTextView;
        @BindView(R.id.timeIconTextView)
        TextView timeIconTextView;
        @BindView(R.id.timeTextView)
        TextView timeTextView;
        @BindView(R.id.dayTextView)
        TextView dayTextView;
        @BindView(R.id.monthTextView)
        TextView monthTextView;
        @BindView(R.id.seekBar)
        SeekBar seekBar;
        @BindView(R.id.divider)
        View divider;

        /**
         * Theme colors are applied once per inflated row, not on each rebind.
         */
        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
            titleTextView.setTextColor(Colors.titlesColor);
            descriptionTextView.setTextColor(Colors.mainTextsColor);
            // The promo text is drawn at 70% opacity so it reads as secondary to the title.
            descriptionTextView.setAlpha(0.7f);
            monthTextView.setTextColor(Colors.titlesColor);
            dayTextView.setTextColor(Colors.titlesColor);
            timeTextView.setTextColor(Colors.titlesColor);
            timeIconTextView.setTextColor(Colors.headerIconsColor);
            divider.setBackgroundColor(Colors.bordersColor);
            // Tints the bar's progress drawable with the theme's icon color.
            DrawableCompat.setTint(seekBar.getProgressDrawable(), Colors.iconsColor);
        }
    }

    /**
     * Called when the promo text of a row is tapped.
     */
    public interface SearchListener {
        public void searchByText(String text);
    }

}
