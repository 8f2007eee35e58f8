package com.calrario.appsplash.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garraro.R;
import com.calrario.appsplash.model.features.Gallery;
import com.calrario.appsplash.utility.Colors;

/**
 * The Photos feature. It holds the thumbnail grid (GalleryPreviewFragment) in its own child
 * fragment manager, where the grid pushes and GalleryDetailFragment pops the full-screen pager.
 */
public class GalleryFragment extends GarraroContactFragment {
    private static final String GALLERY_KEY = "GALLERY_KEY";

    private Gallery gallery;

    public GalleryFragment() {
    }

    /**
     * Must be called before the view is created unless the fragment is being restored.
     */
    public void setGallery(Gallery gallery) {
        this.gallery = gallery;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery, container, false);
        view.setBackgroundColor(Colors.contentBackgroundsColor);

        if (savedInstanceState != null) {
            this.gallery = (Gallery) savedInstanceState.getSerializable(GALLERY_KEY);
        }
        screenName = gallery.getTitle();
        getActivity().setTitle(gallery.getTitle());

        // Coming back from the back stack or after a restore, the child manager still holds the
        // grid (or the open pager) and shows it again itself.
        if (getChildFragmentManager().findFragmentById(R.id.gallery_content_frame) == null) {
            GalleryPreviewFragment previewFragment = new GalleryPreviewFragment();
            previewFragment.setGallery(gallery);
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.gallery_content_frame, previewFragment)
                    .commit();
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(GALLERY_KEY, this.gallery);
    }
}
