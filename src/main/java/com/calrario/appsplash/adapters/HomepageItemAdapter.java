/*
 * Builds each homepage grid cell from a HomepageItem: an icon glyph drawn in the item's own font,
 * plus an optional label. Row height, icon scale and label visibility are fixed when the adapter
 * is built. getView reuses a recycled cell when given one and sets the row height. It then builds
 * the icon text as a span and restyles the three state drawables of the icon background with a
 * white fill and a thin border. Last, it fills in the label or hides it. Colours are read from the
 * static Colors fields on every bind.
 */
package com.calrario.appsplash.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.model.descriptions.HomepageItem;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.CustomTypefaceSpan;
import com.calrario.appsplash.utility.Utils;

import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyUtils;

public class HomepageItemAdapter extends ArrayAdapter<HomepageItem> {

    /**
     * Layout resource inflated for new cells; the same id is passed to the superclass.
     */
    private int layoutId;
    private int gridHeight;
    private float iconScale;
    /**
     * Boxed flag that getView unboxes, so it must not be null.
     */
    private Boolean showLabels;

    public HomepageItemAdapter(Context context, int resource, List<HomepageItem> objects, int gridHeight, float iconScale, Boolean showLabels) {
        super(context, resource, objects);
        this.layoutId = resource;
        this.gridHeight = gridHeight;
        this.iconScale = iconScale;
        this.showLabels = showLabels;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;

        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(layoutId, null);
        }

        LinearLayout linearLayout = (LinearLayout) v.findViewById(R.id.linearLayout);
        // Each cell is a third of gridHeight tall, using integer division: 900 px gives 300 px and
        // 100 px gives 33 px.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, gridHeight / 3);
        linearLayout.setLayoutParams(params);

        TextView iconTextView = (TextView)v.findViewById(R.id.iconTextView);
        iconTextView.setTextColor(Colors.iconsColor);
        Typeface iconFont = Utils.getTypeface(getContext(), getItem(position).getFont());

        // icons
        SpannableStringBuilder icon = new SpannableStringBuilder(Html.fromHtml(getItem(position).getIconUnicode()));
        // Html.fromHtml decodes the stored icon code into text, and this span covers only its
        // first character, so the decoded text must hold at least one character.
        icon.setSpan(new CustomTypefaceSpan(iconFont), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // icon border
        int borderWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, getContext().getResources().getDisplayMetrics());
        // Expects the background to be a StateListDrawable whose first three children are
        // GradientDrawables; any other background makes these casts fail.
        StateListDrawable drawable = (StateListDrawable) iconTextView.getBackground();
        DrawableContainer.DrawableContainerState dcs = (DrawableContainer.DrawableContainerState) drawable.getConstantState();
        Drawable[] drawableItems = dcs.getChildren();
        GradientDrawable gradientDrawableChecked = (GradientDrawable) drawableItems[0];
        GradientDrawable gradientDrawableUnchecked = (GradientDrawable) drawableItems[1];
        GradientDrawable gradientDrawableUnspecified = (GradientDrawable) drawableItems[2];
        gradientDrawableChecked.setColor(Color.WHITE);
        GradientDrawable wrapGradientDrawableChecked = (GradientDrawable)gradientDrawableChecked.mutate();
        // borderWidth is 0.5 dp converted to pixels and truncated by the int cast: it is 1 px at
        // density 2.0 but 0 px at density 1.0.
        wrapGradientDrawableChecked.setStroke(borderWidth, Colors.bordersColor);
        // Alpha is out of 255, so the first two states draw at about 38% opacity and the third at
        // about 50%.
        gradientDrawableChecked.setAlpha(96);
        gradientDrawableUnchecked.setColor(Color.WHITE);
        GradientDrawable wrapGradientDrawableUnchecked = (GradientDrawable)gradientDrawableUnchecked.mutate();
        wrapGradientDrawableUnchecked.setStroke(borderWidth, Colors.bordersColor);
        gradientDrawableUnchecked.setAlpha(96);
        gradientDrawableUnspecified.setColor(Color.WHITE);
        GradientDrawable wrapGradientDrawableUnspecified = (GradientDrawable)gradientDrawableUnspecified.mutate();
        wrapGradientDrawableUnspecified.setStroke(borderWidth, Colors.bordersColor);
        gradientDrawableUnspecified.setAlpha(128);

        iconTextView.setText(icon);
        iconTextView.setScaleX(iconScale);
        iconTextView.setScaleY(iconScale);
        TextView labelTextView = (TextView)v.findViewById(R.id.labelTextView);
        // The label font is applied on every bind, whether or not the label is then shown.
        Typeface typeface = Utils.getTypeface(getContext(), Utils.IconFont.ARIAL_ROUNDED_MT_BOLD);
        CalligraphyUtils.applyFontToTextView(labelTextView, typeface);
        if (showLabels) {
            labelTextView.setTextColor(Colors.iconsColor);
            String itemName = getItem(position).getAppItemName();
            // For a user at level 3, an item named "Purchase a Product" is shown as "View Stock";
            // the item itself is left unchanged.
            if (Main.user != null && Main.user.getLevel() == 3 && "Purchase a Product".equals(itemName)) {
                itemName = "View Stock";
            }
            labelTextView.setText(itemName);
        } else {
            labelTextView.setVisibility(View.GONE);
        }

        return v;
    }
}
