/*
 * Pager adapter that builds one GallerySlideFragment per image string and passes each the
 * adapter's border flag. setImages must be called before the pager asks for the count or an item,
 * since images starts out null.
 */
package com.calrario.appsplash.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calrario.appsplash.fragments.GallerySlideFragment;

import java.util.List;

public class GallerySlidesFragmentAdapter extends FragmentPagerAdapter {

    private List<String> images;
    private Boolean hasBorder = false;

    public GallerySlidesFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        GallerySlideFragment fragment = new GallerySlideFragment();
        fragment.setHasBorder(hasBorder);
        fragment.setImage(images.get(position));
        return fragment;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public long getItemId(int position) {
        // item IDs are scoped to this adapter instance
        return this.hashCode() * 100 + position;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public Boolean getHasBorder() {
        return hasBorder;
    }

    public void setHasBorder(Boolean hasBorder) {
        this.hasBorder = hasBorder;
    }
}
