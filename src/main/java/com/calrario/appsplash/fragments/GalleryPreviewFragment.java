/*
 * Shows a gallery's images in a grid and, on a tap, opens GalleryDetailFragment at the tapped
 * image. The gallery is set through setGallery and saved for recreation. The detail screen
 * replaces this one in the parent fragment's child manager, under a back-stack name that the
 * detail's back handler pops.
 */
package com.calrario.appsplash.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.garraro.R;
import com.calrario.appsplash.adapters.GalleryImageAdapter;
import com.calrario.appsplash.model.features.Gallery;

public class GalleryPreviewFragment extends Fragment {
    private static final String GALLERY_KEY = "GALLERY_KEY";

    private Gallery gallery;

    private GridView gridView;
    private GalleryImageAdapter adapter;

    private String screenName;
    private int pageToShow;

    public GalleryPreviewFragment() {
    }

    public void setGallery(Gallery gallery) {
        this.gallery = gallery;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gallery_preview, container, false);

        // On recreation the gallery saved in onSaveInstanceState replaces any value set through
        // setGallery.
        if (savedInstanceState != null) {
            this.gallery = (Gallery) savedInstanceState.getSerializable(GALLERY_KEY);
        }

        this.screenName = this.gallery.getTitle();
        this.getActivity().setTitle(this.screenName);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.setRetainInstance(false);

        this.adapter = new GalleryImageAdapter(getActivity(), this.gallery.getImages());
        // The grid is found through the activity, so gallery_gridView must be unique in the
        // activity layout.
        this.gridView = (GridView) this.getActivity().findViewById(R.id.gallery_gridView);
        this.gridView.setAdapter(this.adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The grid position indexes the same image list the detail pager uses, so the
                // detail opens on the tapped image; for example, tapping the third cell passes 2.
                GalleryDetailFragment fragment = new GalleryDetailFragment();
                fragment.setGallery(gallery);
                fragment.setPage(position);

                // Uses the parent's child manager, so this fragment must be nested in a parent
                // fragment whose view holds gallery_content_frame.
                FragmentManager fm = getParentFragment().getChildFragmentManager();

                // Naming the back-stack entry after the detail class lets its back-key handler pop
                // exactly this transaction, which brings the grid back.
                fm.beginTransaction()
                        .replace(R.id.gallery_content_frame, fragment)
                        .addToBackStack(GalleryDetailFragment.class.getName())
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .commit();
            }
        });
    }

    public void setPage(int pageNumber) {
        this.pageToShow = pageNumber;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(GALLERY_KEY, this.gallery);
    }
}
