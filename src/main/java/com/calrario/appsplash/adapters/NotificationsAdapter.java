/*
 * Binds Notification items to rows of the layout given at construction. A ViewHolder kept in the
 * row's tag finds the title, message, date and separator views once per inflated row. Each bind
 * sets the three texts as the notification holds them and reapplies the theme colours from Colors,
 * so rows pick up the current colours whenever they are redrawn.
 */
package com.calrario.appsplash.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garraro.R;
import com.calrario.appsplash.model.Notification;
import com.calrario.appsplash.utility.Colors;

import java.util.List;

/**
 * Rows of the received push notifications: title, message and the date it arrived.
 */
public class NotificationsAdapter extends ArrayAdapter<Notification> {

    private int layoutId;

    public NotificationsAdapter(Context context, int resource, List<Notification> objects) {
        super(context, resource, objects);
        this.layoutId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layoutId, parent, false);
            holder = new ViewHolder(convertView);
            // The holder rides on the row's tag; when the list hands this row back as convertView,
            // the holder is read again without new lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Notification notification = getItem(position);

        holder.titleTextView.setText(notification.getTitle());
        holder.messageTextView.setText(notification.getMessage());
        // The date is shown exactly as the notification holds it; no formatting happens here.
        holder.dateTextView.setText(notification.getDate());

        holder.titleTextView.setTextColor(Colors.titlesColor);
        holder.messageTextView.setTextColor(Colors.mainTextsColor);
        holder.dateTextView.setTextColor(Colors.subtitlesColor);
        holder.separator.setBackgroundColor(Colors.bordersColor);

        return convertView;
    }

    static class ViewHolder {
        TextView titleTextView;
        TextView messageTextView;
        TextView dateTextView;
        View separator;

        ViewHolder(View view) {
            titleTextView = (TextView) view.findViewById(R.id.titleTextView);
            messageTextView = (TextView) view.findViewById(R.id.messageTextView);
            dateTextView = (TextView) view.findViewById(R.id.dateTextView);
            separator = view.findViewById(R.id.separator);
        }
    }
}
