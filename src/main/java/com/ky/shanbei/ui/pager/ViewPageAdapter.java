/*
 * Serves a fixed list of prebuilt views as ViewPager pages, adding a position's view to the
 * container when the page is created and removing it when destroyed. The list is set only in the
 * constructor and read without a null check, so it must not be null.
 */
package com.ky.shanbei.ui.pager;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public final class ViewPageAdapter extends PagerAdapter {
    public List<? extends View> views;

    public ViewPageAdapter(List<? extends View> list) {
        this.views = list;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object obj) {
        container.removeView((View) obj);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object obj) {
        return view == obj;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        // The same view object is returned as the page key, matching the identity check in
        // isViewFromObject.
        container.addView(views.get(position));
        return views.get(position);
    }
}
