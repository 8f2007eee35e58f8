/*
 * Shows a single gallery image as a zoomable page. The image string is set before display, turned
 * into a URL by Utils.getImageUrl and loaded by Picasso into an ImageViewTouch fitted to the
 * screen. An optional border is tinted with the theme border colour.
 */
package com.calrario.appsplash.fragments;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garraro.R;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.squareup.picasso.Picasso;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

public class GallerySlideFragment extends Fragment {
    private static final String IMAGE_KEY = "IMAGE_KEY";

    private String image;

    private Boolean hasBorder = false;

    public GallerySlideFragment() {
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return this.image;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gallery_card, container, false);
        view.setBackgroundColor(Colors.contentBackgroundsColor);

        if (savedInstanceState != null) {
            // On recreation the image string comes back from saved state and overrides any value
            // set through setImage.
            this.image = (String) savedInstanceState.get(IMAGE_KEY);
        }

        // hasBorder is read only here, so it must be set before the view is created.
        if (hasBorder) {
            Drawable draw = (view.findViewById(R.id.borderLayout)).getBackground();
            draw.setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        }

        final ImageViewTouch imageView = (ImageViewTouch) view.findViewById(R.id.image_card_imageview);
        // FIT_TO_SCREEN first scales the image to fit the view, and the user can zoom from there.
        imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        // With no image the view stays empty, rather than asking Picasso for a URL built from
        // null.
        if (this.image != null) {
            String imageUrl = Utils.getImageUrl(this.image);
            Picasso.with(getActivity()).load(imageUrl).into(imageView);
        }

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(IMAGE_KEY, this.image);
    }

    public Boolean getHasBorder() {
        return hasBorder;
    }

    public void setHasBorder(Boolean hasBorder) {
        this.hasBorder = hasBorder;
    }
}
