/*
 * Fills navigation drawer rows from Feature objects, each row holding an icon glyph in the
 * feature's own font and a title. It also disables rows that need a login while no user is signed
 * in. Both getView and isEnabled read the static Main.user, so each row reflects the user present
 * when it is bound or queried.
 */
package com.calrario.appsplash.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.CustomTypefaceSpan;
import com.calrario.appsplash.utility.Utils;

import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyUtils;

public class NavigationDrawerAdapter extends ArrayAdapter<Feature> {

    private int layoutId;

    public NavigationDrawerAdapter(Context context, int resource, List<Feature> objects) {
        super(context, resource, objects);
        this.layoutId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;

        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(layoutId, null);
        }

        Feature feature = getItem(position);
        String menuItemName = feature.getTitle();
        // Same renaming as in the homepage grid: level-3 users see "Purchase a Product" as "View
        // Stock".
        if (Main.user != null && Main.user.getLevel() == 3 && "Purchase a Product".equals(menuItemName)) {
            menuItemName = "View Stock";
        }
        String iconUnicode = feature.getIconUnicode();
        Typeface iconFont = Utils.getTypeface(getContext(), feature.getIconFont());
        SpannableStringBuilder icon = new SpannableStringBuilder(Html.fromHtml(iconUnicode));
        // Only the first character of the decoded icon gets the icon typeface, so iconUnicode must
        // decode to at least one character.
        icon.setSpan(new CustomTypefaceSpan(iconFont), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        TextView icontextview = (TextView) v.findViewById(R.id.icon);
        icontextview.setText(icon);
        icontextview.setTextColor(Colors.menuIconsColor);

        TextView titletextview = (TextView) v.findViewById(R.id.title);
        titletextview.setText(menuItemName);
        titletextview.setTextColor(Colors.menuTextColor);
        Typeface typeface = Utils.getTypeface(getContext(), Utils.IconFont.ARIAL_ROUNDED_MT_BOLD);
        CalligraphyUtils.applyFontToTextView(titletextview, typeface);

        return v;
    }

    @Override
    public boolean isEnabled(int position) {
        // A feature with login status 2 cannot be clicked while Main.user is null; every other row
        // stays enabled.
        if(Main.user == null && getItem(position).getLoginStatus() == 2) {
            return false;
        }
        return true;
    }
}
