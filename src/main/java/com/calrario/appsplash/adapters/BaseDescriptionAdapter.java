/*
 * Fills the rows of a list or grid of tagged descriptions (products, services, videos and staff
 * members) from one adapter. Grid or list mode is chosen once, in the constructor, from the layout
 * resource it is given. getView inflates or reuses a row, sets the title, and loads the image with
 * Picasso. In list mode it first hides the price, description and play sections, then shows only
 * the one that matches the item's subtype. The title, description and separator views are kept in
 * shared fields that getView sets for the current row and applyTheme then reads, so applyTheme
 * must run after getView has looked them up.
 */
package com.calrario.appsplash.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garraro.R;
import com.calrario.appsplash.fragments.GenericDescriptionGridFragment;
import com.calrario.appsplash.model.descriptions.Product;
import com.calrario.appsplash.model.descriptions.Service;
import com.calrario.appsplash.model.descriptions.StaffMember;
import com.calrario.appsplash.model.descriptions.TaggedDescription;
import com.calrario.appsplash.model.descriptions.Video;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.CustomTypefaceSpan;
import com.calrario.appsplash.utility.ImageCircleTransformation;
import com.calrario.appsplash.utility.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class BaseDescriptionAdapter extends ArrayAdapter<TaggedDescription> {

    /**
     * getView, getCount and getItem all read this reference rather than the superclass's storage.
     */
    private ArrayList<TaggedDescription> objects;
    private int layoutId;
    /**
     * Fixed at construction and never changed, so one adapter instance always renders in a single
     * mode.
     */
    private GenericDescriptionGridFragment.ViewType viewType;

    //TextViews
    private TextView descriptionTextView, titleTextView;
    /**
     * These fields, together with the two TextViews above, hold the views of whichever row getView
     * is binding right now. Each call overwrites them, so they carry no per-row state between
     * calls.
     */
    private View separator;

    public BaseDescriptionAdapter(Context context, int textViewResourceId,
                                  ArrayList<TaggedDescription> objects) {
        super(context, textViewResourceId, objects);

        this.objects = objects;
        this.layoutId = textViewResourceId;
        // Only the grid item layout selects Grid: passing R.layout.generic_description_grid_item
        // gives Grid, and any other layout id gives List.
        this.viewType = textViewResourceId == R.layout.generic_description_grid_item ? GenericDescriptionGridFragment.ViewType.Grid : GenericDescriptionGridFragment.ViewType.List;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null root, the layout's own root layout attributes are not resolved against a
            // parent.
            view = vi.inflate(layoutId, null);
        }

        TaggedDescription baseDescription = objects.get(position);

        // A null entry skips all binding, so a reused view keeps whatever an earlier row put into
        // it.
        if (baseDescription != null) {
            separator = view.findViewById(R.id.separator);

            titleTextView = (TextView) view.findViewById(R.id.titleTextView);
            if (baseDescription instanceof Video) {
                Typeface fontAwesome = Utils.getTypeface(this.getContext(), Utils.IconFont.FONTAWESOME);

                // Builds the title as the play glyph, a space, then the title; for a title "Intro"
                // that is glyph + " Intro".
                SpannableStringBuilder ssb = new SpannableStringBuilder(this.getContext().getString(R.string.fa_play_circle) + " " + baseDescription.getTitle());
                // The span covers only index 0 to 1, so just the first character is drawn in the
                // icon font and the title keeps the normal typeface; this relies on the glyph
                // string being one character long.
                ssb.setSpan(new CustomTypefaceSpan(fontAwesome), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                titleTextView.setText(ssb);
            } else {
                titleTextView.setText(baseDescription.getTitle());
            }

            ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
            if (!TextUtils.isEmpty(baseDescription.getImage())) {
                String url = Utils.getImageUrl(baseDescription.getImage());
                // Videos and every grid item get the plain image; only non-video items in list
                // mode are circle-cropped.
                if (baseDescription instanceof Video || viewType == GenericDescriptionGridFragment.ViewType.Grid) {
                    Picasso.with(this.getContext()).load(url)
                            .placeholder(R.drawable.placeholder_small)
                            .into(imageView);
                } else {
                    Picasso.with(this.getContext()).load(url)
                            .placeholder(R.drawable.placeholder_small)
                            .transform(new ImageCircleTransformation(this.getContext()))
                            .into(imageView);
                }
            } else {
                // Cancelling the pending load keeps an earlier row's request from filling this
                // reused view after it has been cleared.
                Picasso.with(this.getContext()).cancelRequest(imageView);
                imageView.setImageBitmap(null);
            }

            // The description, price and play views are looked up only in list mode, and only this
            // mode runs the subtype-specific sections.
            if (viewType == GenericDescriptionGridFragment.ViewType.List) {
                descriptionTextView = (TextView) view.findViewById(R.id.descriptionTextView);

                TextView priceTextView = (TextView) view.findViewById(R.id.priceTextView);
                TextView oldPriceTextView = (TextView) view.findViewById(R.id.oldPriceTextView);

                priceTextView.setTypeface(Utils.getTypeface(this.getContext(), Utils.IconFont.ARIAL_ROUNDED_MT_BOLD));
                // Every optional section is hidden first because the view may have last shown a
                // different subtype; each branch below makes visible only its own section.
                view.findViewById(R.id.priceLayout).setVisibility(View.GONE);
                descriptionTextView.setVisibility(View.GONE);
                View playLayout = view.findViewById(R.id.playLayout);
                if (playLayout != null) {
                    playLayout.setVisibility(View.GONE);
                }

                if (baseDescription instanceof Product) {
                    priceTextView.setTextColor(Colors.mainTextsColor);
                    oldPriceTextView.setTextColor(Colors.mainTextsColor);
                    Product product = (Product)baseDescription;

                    view.findViewById(R.id.priceLayout).setVisibility(View.VISIBLE);
                    // Free-form price text wins over the numeric prices: it is shown as is, and
                    // the old price is emptied.
                    if (!TextUtils.isEmpty(product.getPriceText())) {
                        priceTextView.setText(product.getPriceText());
                        oldPriceTextView.setText("");
                    } else {
                        // A sale price above zero becomes the main price, with the regular price
                        // struck through beside it; for example, sale 8 and price 10 show "8" and
                        // a struck-through "10", each in the product's own format.
                        boolean showSalePrice = product.getSalePrice() > 0 ? true : false;
                        if (showSalePrice) {
                            priceTextView.setText(product.formatSalePrice());
                            oldPriceTextView.setText(product.formatPrice());
                            oldPriceTextView.setPaintFlags(
                                    oldPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        } else {
                            priceTextView.setText(product.formatPrice());
                            oldPriceTextView.setText("");
                        }
                    }

                } else if (baseDescription instanceof Service) {
                    // Services follow the same order as products: price text first, then a sale
                    // price above zero, then the regular price.
                    priceTextView.setTextColor(Colors.mainTextsColor);
                    oldPriceTextView.setTextColor(Colors.mainTextsColor);

                    Service service = (Service)baseDescription;

                    view.findViewById(R.id.priceLayout).setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(service.getPriceText())) {
                        priceTextView.setText(service.getPriceText());
                        oldPriceTextView.setText("");
                    } else {
                        boolean hasSalePrice = service.getSalePrice() > 0 ? true : false;
                        if (hasSalePrice) {
                            priceTextView.setText(service.formatSalePrice());
                            oldPriceTextView.setText(service.formatPrice());

                            oldPriceTextView.setPaintFlags(
                                    oldPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        } else {
                            priceTextView.setText(service.formatPrice());
                            oldPriceTextView.setText("");
                        }
                    }

                } else if (baseDescription instanceof Video) {
                    Video video = (Video)baseDescription;

                    // Video rows show the author, a clock icon drawn in the FontAwesome typeface,
                    // and the duration string exactly as the model returns it.
                    view.findViewById(R.id.playLayout).setVisibility(View.VISIBLE);

                    TextView playTextView = (TextView) view.findViewById(R.id.playTextView);
                    playTextView.setText(video.getAuthor());
                    playTextView.setTextColor(Colors.mainTextsColor);

                    TextView clockIconTextView = (TextView) view.findViewById(R.id.clockIconTextView);
                    clockIconTextView.setTextColor(Colors.mainTextsColor);
                    clockIconTextView.setTypeface(Utils.getTypeface(this.getContext(), Utils.IconFont.FONTAWESOME));

                    TextView durationTextView = (TextView) view.findViewById(R.id.durationTextView);
                    durationTextView.setTextColor(Colors.mainTextsColor);
                    durationTextView.setText(video.getDuration());

                } else if (baseDescription instanceof StaffMember) {
                    StaffMember staffMember = (StaffMember)baseDescription;

                    // For staff members, the function fills the description line, which the reset
                    // above had hidden.
                    descriptionTextView.setText(staffMember.getFunction());
                    descriptionTextView.setVisibility(View.VISIBLE);
                }
            }
            // Runs last so that the shared view fields already point at this row's views.
            applyTheme();
        }

        return view;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return objects == null ? 0 : objects.size();
    }

    @Override
    public TaggedDescription getItem(int position) {
        return objects == null ? null : objects.get(position);
    }

    /**
     * List mode colours the description and title; grid mode colours the title and the separator.
     * Each branch uses only the fields that getView fills in that mode.
     */
    private void applyTheme() {
        if (viewType == GenericDescriptionGridFragment.ViewType.List) {
            descriptionTextView.setTextColor(Colors.mainTextsColor);
            titleTextView.setTextColor(Colors.titlesColor);
        } else {
            titleTextView.setTextColor(Colors.titlesColor);
            separator.setBackgroundColor(Colors.bordersColor);
        }
    }
}
