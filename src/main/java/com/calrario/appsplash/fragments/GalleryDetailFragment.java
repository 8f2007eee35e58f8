/*
 * Shows a gallery's images as swipeable pages with a line indicator. It is nested in a parent
 * fragment and opened from the preview grid. The gallery and start page are set through setters,
 * and the gallery is restored from saved state on recreation. onActivityCreated builds the pager
 * and jumps to the stored page. A back-key listener pops this screen off the parent's child back
 * stack.
 */
package com.calrario.appsplash.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garraro.R;
import com.calrario.appsplash.adapters.GallerySlidesFragmentAdapter;
import com.calrario.appsplash.model.features.Gallery;
import com.calrario.appsplash.utility.Colors;
import com.viewpagerindicator.LinePageIndicator;
import com.viewpagerindicator.PageIndicator;

public class GalleryDetailFragment extends Fragment {
	private static final String GALLERY_KEY = "GALLERY_KEY";

	private Gallery gallery;

	private GallerySlidesFragmentAdapter pagerAdapter;
	private ViewPager pager;
	private PageIndicator indicator;

	private int pageToShow = 0;
	private String screenName;

	public GalleryDetailFragment() {
	}

	public void setGallery(Gallery gallery) {
		this.gallery = gallery;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.gallery_detail, container, false);

		if (savedInstanceState != null) {
			this.gallery = (Gallery) savedInstanceState.getSerializable(GALLERY_KEY);
		}

		this.screenName = this.gallery.getTitle();

		this.getActivity().setTitle(this.screenName);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The root view must be focusable and focused to receive key events; otherwise the
		// back-key listener never fires.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					// Pops by class name, which is the back-stack name the preview grid uses when
					// it adds this screen. INCLUSIVE removes that entry too, which reveals the
					// grid again. With an empty stack the method returns false and the back press
					// goes on to the activity.
					if (GalleryDetailFragment.this.getParentFragment().getChildFragmentManager().getBackStackEntryCount() > 0) {
						GalleryDetailFragment.this.getParentFragment().getChildFragmentManager().popBackStack(GalleryDetailFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
					} else {
						return false;
					}
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.setRetainInstance(false);
		this.pagerAdapter = new GallerySlidesFragmentAdapter(this.getChildFragmentManager());
		this.pagerAdapter.setImages(this.gallery.getImages());
		// The pager and indicator are looked up through the activity, not through this fragment's
		// view, so their ids must be unique in the activity layout.
		this.pager = (ViewPager) this.getActivity().findViewById(R.id.gallery_pager);
		this.pager.setAdapter(this.pagerAdapter);
		this.indicator = (LinePageIndicator) this.getActivity().findViewById(R.id.gallery_indicator);
		this.indicator.setViewPager(this.pager);
		((LinePageIndicator) this.indicator).setSelectedColor(Colors.buttonsLinksColor);
		// Applies a page that was set through setPage before the pager existed.
		this.pager.setCurrentItem(this.pageToShow);
	}

	/**
	 * Before the pager is built, the number is only stored and later applied in onActivityCreated;
	 * after that, it moves the pager at once.
	 */
	public void setPage(int pageNumber) {
		this.pageToShow = pageNumber;
		if (this.pager != null)
			this.pager.setCurrentItem(pageNumber);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the gallery is saved, since it is what onCreateView reads back after recreation.
		outState.putSerializable(GALLERY_KEY, this.gallery);
	}
}
