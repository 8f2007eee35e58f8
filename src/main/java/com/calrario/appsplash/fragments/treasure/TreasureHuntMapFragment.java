/*
 * Shows a hunt map image, loaded by Picasso from the URL that Utils.getImageUrl builds from the
 * stored image name. The caller sets the image through setImage before adding the fragment, since
 * no arguments bundle is used. For that reason the value is written in onSaveInstanceState and
 * read back in onActivityCreated, and without it a recreated fragment would have no image. With a
 * null or empty image nothing is loaded, and only the theme is applied.
 */
package com.calrario.appsplash.fragments.treasure;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garraro.R;
import com.calrario.appsplash.fragments.GarraroContactFragment;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.squareup.picasso.Picasso;

public class TreasureHuntMapFragment extends GarraroContactFragment {
    private static final String KEY_IMAGE = "KEY_IMAGE";

    private String image;

    /**
     * Empty constructor required for fragment subclasses
     */
    public TreasureHuntMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.treasure_hunt_map, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // On recreation the framework builds this fragment with the empty constructor, so the
        // saved value is the only source of the image.
        if (savedInstanceState != null)
            image = savedInstanceState.getString(KEY_IMAGE);

        ImageView imageView = (ImageView) getActivity().findViewById(R.id.mapImageView);
        TextView loadingTextView = (TextView) getActivity().findViewById(R.id.loadingTextView);

        // isEmpty is true for both null and "", so neither case starts a Picasso request.
        if (!TextUtils.isEmpty(image)) {
            String url = Utils.getImageUrl(image);
            Picasso.with(getActivity()).
                    load(url)
                    .into(imageView);
        }

        loadingTextView.setTextColor(Colors.mainTextsColor);
        getView().setBackgroundColor(Colors.contentBackgroundsColor);
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onActivityCreated.
        outState.putString(KEY_IMAGE, image);
    }
}
