/*
 * Pages through a list of image URLs in a ViewPager, building a new zoomable PhotoView for each
 * page and loading its image with the shared ImageLoader. Each created view serves as the page
 * key, so isViewFromObject compares by identity and destroyItem removes that same view.
 */
package com.ky.shanbei.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.github.chrisbanes.photoview.PhotoView;
import app.util.ImageLoader;

import java.util.List;

public final class PhotoPagerAdapter extends PagerAdapter {
    public List<String> photos;
    public Context context;

    /**
     * Must run before any page is created, since instantiateItem uses the stored context both to
     * build views and to load images.
     */
    public final void setPhotos(@NonNull List<String> list, @NonNull Context context) {
        photos = list;
        this.context = context;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object obj) {
        container.removeView((View) obj);
    }

    @Override
    public int getCount() {
        return photos == null ? 0 : photos.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object obj) {
        return view == obj;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(context);
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageLoader.instance.loadImage(context, photos == null ? null : photos.get(position), photoView);
        container.addView(photoView);
        return photoView;
    }
}
