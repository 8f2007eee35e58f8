/*
 * Lists demo applications from an array. Each row shows an icon that Picasso loads from a URL
 * built on the cdn_base string, and the app name rendered from HTML. A row offered for reuse is
 * refilled; otherwise the layout passed to the constructor is inflated.
 */
package com.calrario.appsplash.adapters;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garraro.R;
import com.calrario.appsplash.model.descriptions.DemoApplication;
import com.calrario.appsplash.utility.Colors;
import com.squareup.picasso.Picasso;

public class DemoAppAdapter extends ArrayAdapter<DemoApplication> {

    private int layout;

    public DemoAppAdapter(Context context, int resource, DemoApplication[] objects) {
        super(context, resource, objects);
        layout = resource;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {

        View view = v;

        if (view == null) {
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent means the root's layout parameters from the XML are not
            // applied.
            view = vi.inflate(layout, null);
        }

        DemoApplication app = getItem(position);

        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);

        if (!TextUtils.isEmpty(app.getAppIcon())) {
            // No separator is added after cdn_base, so it must end with its own: base "B/", app id
            // 42 and icon "i.png" give "B/42/i.png".
            String url = getContext().getString(R.string.cdn_base) + app.getAppID() + "/" + app.getAppIcon();
            Picasso.with(getContext()).load(url).placeholder(R.drawable.placeholder_small).into(imageView);
        }
        else {
            // Cancels any load still pending for this reused ImageView, so an icon from the row's
            // previous item cannot arrive after the image is cleared.
            Picasso.with(getContext()).cancelRequest(imageView);
            imageView.setImageDrawable(null);
        }
        TextView appNameTextView = (TextView) view.findViewById(R.id.appNameTextView);
        // HTML entities and tags in the name are turned into styled text.
        appNameTextView.setText(Html.fromHtml(app.getAppName()));
        appNameTextView.setTextColor(Colors.mainTextsColor);


        return view;
    }
}
