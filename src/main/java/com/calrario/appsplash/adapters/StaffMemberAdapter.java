/*
 * Binds StaffMember items to rows of the layout given at construction, with a ViewHolder in each
 * row's tag holding the photo, name and function views. Each bind sets the name and shows the
 * function only when it is non-empty. It loads the photo through Picasso cropped to a circle, or
 * clears the picture when the member has none.
 */
package com.calrario.appsplash.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garraro.R;
import com.calrario.appsplash.model.descriptions.StaffMember;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.ImageCircleTransformation;
import com.calrario.appsplash.utility.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Staff member rows: round photo, name and function.
 */
public class StaffMemberAdapter extends ArrayAdapter<StaffMember> {

    private int layoutId;

    public StaffMemberAdapter(Context context, int resource, List<StaffMember> objects) {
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
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        StaffMember staffMember = getItem(position);

        holder.titleTextView.setText(staffMember.getTitle());
        holder.functionTextView.setText(staffMember.getFunction());
        // VISIBLE is set back explicitly because a recycled row may have had its function hidden
        // for a previous member.
        holder.functionTextView.setVisibility(TextUtils.isEmpty(staffMember.getFunction()) ? View.GONE : View.VISIBLE);

        if (!TextUtils.isEmpty(staffMember.getImage())) {
            // Utils.getImageUrl turns the image name into a full URL. The small placeholder shows
            // until the load finishes, and ImageCircleTransformation crops the result to a circle.
            Picasso.with(getContext()).load(Utils.getImageUrl(staffMember.getImage()))
                    .placeholder(R.drawable.placeholder_small)
                    .transform(new ImageCircleTransformation(getContext()))
                    .into(holder.imageView);
        } else {
            // Cancelling matters on recycled rows: a load started for the previous member could
            // otherwise finish later and put that member's photo here.
            Picasso.with(getContext()).cancelRequest(holder.imageView);
            holder.imageView.setImageDrawable(null);
        }

        holder.titleTextView.setTextColor(Colors.titlesColor);
        holder.functionTextView.setTextColor(Colors.mainTextsColor);

        return convertView;
    }

    static class ViewHolder {
        ImageView imageView;
        TextView titleTextView;
        TextView functionTextView;

        ViewHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id.imageView);
            titleTextView = (TextView) view.findViewById(R.id.titleTextView);
            functionTextView = (TextView) view.findViewById(R.id.functionTextView);
        }
    }
}
