/*
 * Full-screen viewer that pages through the image strings passed in the intent's list extra,
 * starting at the index extra. It also shows a position counter such as 3/7. The ViewPager and the
 * counter view are looked up through findCachedViewById, which stores findViewById results in
 * viewCache.
 */
package com.ky.shanbei.ui.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.ViewPager;

import com.ky.shanbei.R;
import com.ky.shanbei.base.BaseActivity;

import com.ky.shanbei.ui.adapter.PhotoPagerAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class SeeImageActivity extends BaseActivity {

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public final PhotoPagerAdapter imageAdapter = new PhotoPagerAdapter();

    @Override
    public int getLayoutId() {
        return R.layout.activity_see_image;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to 0, the first page, when no index extra is sent.
        final int index = getIntent().getIntExtra("index", 0);

        ArrayList<String> imageList = getIntent().getStringArrayListExtra("list");
        if (imageList != null) {
            imageAdapter.setPhotos(imageList, this);
        }
        // The counter is 1-based, so index 2 in a list of 5 shows 3/5. With no list, the total
        // prints as the text null, for example 1/null.
        int vp = R.id.vp;
        ((ViewPager) findCachedViewById(vp)).setAdapter(imageAdapter);
        ((ViewPager) findCachedViewById(vp)).setCurrentItem(index);

        ((AppCompatTextView) findCachedViewById(R.id.tv_num)).setText(String.valueOf(index + 1) + "/" + String.valueOf(imageList == null ? null : imageList.size()));
        ((ViewPager) findCachedViewById(vp)).addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // The counter updates during scrolling, using the position reported by the ViewPager,
            // so it can change before the swipe settles.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                ((AppCompatTextView) SeeImageActivity.this.findCachedViewById(R.id.tv_num)).setText(String.valueOf(position + 1) + "/" + String.valueOf(imageList == null ? null : imageList.size()));
            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

        });


    }

    /**
     * Returns the cached view for id, or looks it up once and caches it. A null result is not
     * cached, so an id that is not found is searched again on each call.
     */
    public View findCachedViewById(int id) {
        Map<Integer, View> viewCache = this.viewCache;
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                viewCache.put(id, view);
            }
        }
        return view;
    }
}
