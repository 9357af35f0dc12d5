/*
 * Shows a horizontally paged set of caller-supplied tip views, with a row of small dot indicators
 * underneath that tracks the current page. The constructor inflates the layout and looks up the
 * pager and the indicator row. setPagerViews then wraps the views in the inner adapter, creates
 * one dot per view and registers a page listener that recolours the dots. The adapter and the dots
 * both follow the order of the list passed to setPagerViews.
 */
package com.peldador.downloader.activity.peldador.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.util.DisplayUtil;
import app.util.ResourceCompat;

import com.peldador.downloader.R;

import java.util.ArrayList;
import java.util.List;

public class TipsView extends LinearLayout {
    public ViewPager pager;
    public LinearLayout indicatorLayout;
    public TipsPagerAdapter pagerAdapter;

    public TipsView(Context context) {
        this(context, null);
    }

    /**
     * The list's order decides both the page order and the dot order, and onPageSelected relies on
     * that match. Dots are added to indicatorLayout alongside whatever it already holds.
     */
    public void setPagerViews(ArrayList views) {
        pagerAdapter = new TipsPagerAdapter(views);
        pager.setAdapter(pagerAdapter);

        // One indicator per page; the first one starts out selected
        for (int i = 0; i < views.size(); i++) {
            View indicator = new View(getContext());
            if (i == 0) {
                indicator.setBackground(ResourceCompat.getDrawable(R.drawable.tips_dot_selected));
            } else {
                indicator.setBackground(ResourceCompat.getDrawable(R.drawable.tips_dot_normal));
            }
            // Each dot is 8dp wide and 4dp tall, converted to pixels, with a 14dp start margin
            // separating neighbours.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    DisplayUtil.dpToPx(8.0F),
                    DisplayUtil.dpToPx(4.0F)
            );
            params.setMarginStart(DisplayUtil.dpToPx(14.0F));
            indicatorLayout.addView(indicator, params);
        }
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The page index is compared with the child index, so dot j is the one created for
                // view j.
                for (int j = 0; j < indicatorLayout.getChildCount(); j++) {
                    View child = indicatorLayout.getChildAt(j);
                    if (j == position) {
                        child.setBackgroundResource(R.drawable.tips_dot_selected);
                    } else {
                        child.setBackgroundResource(R.drawable.tips_dot_normal);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Both views must exist in R.layout.view_tips, because setPagerViews uses pager and
     * indicatorLayout without checking for null.
     */
    public TipsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.view_tips, this);

        pager = findViewById(R.id.tips_view_pager);
        indicatorLayout = findViewById(R.id.tips_indicator_layout);

    }

    public class TipsPagerAdapter extends PagerAdapter {
        public List<View> views;

        public TipsPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // is enough here.
            return (view == o);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(position);
            // Each page fills the container.
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view from the pager. It stays in the list, so instantiateItem can
            // add it again later.
            container.removeView((View) object);
        }

        @Override
        public float getPageWidth(int position) {
            // Each page takes 80% of the pager's width, which leaves part of the next page
            // visible.
            return 0.80f;
        }

    }
}
