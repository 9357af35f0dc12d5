/*
 * A horizontally scrolling tab strip tied to a ViewPager. setTabTitles builds one TextView per
 * title inside a single LinearLayout child. setViewPager registers a listener: page scrolls move
 * the indicator through updateIndicator, and page selections recolor the tabs. onDraw paints the
 * indicator rectangle from the bounds that updateIndicator stores. Call setViewPager and
 * setTabTitles before the color and bold setters, which read the pager's current item and the tab
 * container, and set padding and text size before setTabTitles.
 */
package com.peldador.downloader.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.util.ResourceCompat;

import com.peldador.downloader.R;

import java.util.List;

public class CommonTabLayout extends HorizontalScrollView {

    /**
     * 菜单标题
     */
    public List<String> tabTitles;
    /**
     * 关联的ViewPager
     */
    public ViewPager viewPager;
    /**
     * 菜单的容器
     */
    public LinearLayout tabContainer;
    /**
     * 滑动指示器左侧
     */
    public int indicatorLeft;
    /**
     * 滑动指示器顶部
     */
    public int indicatorTop;
    /**
     * 滑动指示器右侧
     */
    public int indicatorRight;
    /**
     * 滑动指示器底部
     */
    public int indicatorBottom;
    /**
     * 滑动指示器颜色
     */
    public final Paint indicatorPaint;
    /**
     * 菜单的间距
     */
    public int tabPadding;
    /**
     * 字体大小
     */
    public int textSize;
    /**
     * 滑动指示器高度
     */
    public int indicatorHeight;
    /**
     * 选中颜色
     */
    public int selectColor;
    /**
     * 默认颜色
     */
    public int defaultColor;
    /**
     * view 的宽度
     */
    public int viewWidth;
    /**
     * view 的高度
     */
    public int viewHeight;

    /**
     * Applied as fake bold to each tab when setTabTitles builds it.
     */
    public boolean boldTitle=true;

    public CommonTabLayout(Context context) {
        super(context);
        indicatorPaint = new Paint();
        tabPadding = 40;
        textSize = 14;
        indicatorHeight = 5;
        selectColor = Color.BLACK;
        defaultColor = 0xff999999;
        // initDimens overrides the padding, text size and both colors set just above, so
        // indicatorHeight = 5 is the only one of these literals that stays.
        initDimens();
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        indicatorPaint = new Paint();
        tabPadding = 40;
        textSize = 14;
        indicatorHeight = 5;
        selectColor = Color.BLACK;
        defaultColor = 0xff999999;
        initDimens();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // An indicatorTop of 0 means not yet placed. It is fixed once, at three quarters of the
        // measured height: a height of 120 gives top 90 and bottom 95 with the default height of
        // 5. Later size changes do not move it.
        if (indicatorTop == 0) {
            indicatorTop = viewHeight * 3 / 4;
            indicatorBottom = indicatorTop + indicatorHeight;
        }

        indicatorPaint.setColor(selectColor);
        // 滑动的指示器
        canvas.drawRect(new Rect(indicatorLeft, indicatorTop, indicatorRight, indicatorBottom), indicatorPaint);

        canvas.save();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // These are the raw spec sizes; onDraw uses the height to place the indicator vertically,
        // and updateIndicator uses the width to center the scroll.
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
    }

    public void setBoldTitle(boolean boldTitle) {
        this.boldTitle = boldTitle;
        updateTabColors(viewPager.getCurrentItem());
        invalidate();
    }

    public void setCurrentIndex(int index) {
        if (tabContainer == null) {
            return;
        }
        if (index >=  tabContainer.getChildCount()) {
            return;
        }
        // Deferred with post because updateIndicator reads tab x positions and measured widths,
        // which newly added tabs only have after layout.
        post(new Runnable() {
            public void run() {
                updateIndicator(CommonTabLayout.this, index, 0);
            }
        });
    }

    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
        updateTabColors(viewPager.getCurrentItem());
        invalidate();
    }

    public void setIndexHeight(int indicatorHeight) {
        this.indicatorHeight = indicatorHeight;
    }

    /**
     * A one-argument overload, separate from View.setPadding; it only changes the spacing of tabs
     * built by a later setTabTitles.
     */
    public void setPadding(int tabPadding) {
        this.tabPadding = tabPadding;
    }

    public void setSelectColor(int selectColor) {
        this.selectColor = selectColor;
        updateTabColors(viewPager.getCurrentItem());
        invalidate();
    }

    public void setTabTitles(List<String> tabTitles) {
        this.tabTitles = tabTitles;
        // HorizontalScrollView holds a single direct child, so the old container is removed before
        // the new one is added.
        removeAllViews();
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        tabContainer = new LinearLayout(getContext());
        tabContainer.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams linearParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(tabContainer, linearParams);
        for (int i = 0; i < this.tabTitles.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.getPaint().setFakeBoldText(boldTitle);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            if (i == 0) {
                tab.setTextColor(selectColor);
            } else {
                tab.setTextColor(defaultColor);
            }
            tab.setGravity(Gravity.CENTER);
            tab.setText(this.tabTitles.get(i));
            tabContainer.addView(tab, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            final int position = i;
            tab.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    if (viewPager != null) {
                        // Smooth paging here fires the pager's scroll and select callbacks, which
                        // move the indicator and recolor the tabs.
                        viewPager.setCurrentItem(position, true);
                    }
                }
            });
        }
        indicatorPaint.setColor(selectColor);
        indicatorPaint.setAntiAlias(true);
        setCurrentIndex(0);
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {}

            // Scroll callbacks slide the indicator continuously; the indicator's resting place
            // comes from the last scroll callback.
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                updateIndicator(CommonTabLayout.this, position, positionOffset);
            }

            public void onPageSelected(int currentPageIndex) {
                selectTab(CommonTabLayout.this, currentPageIndex);
            }
        });
    }

    public static void selectTab(CommonTabLayout layout, int index) {
        // Only the colors change here; the indicator is placed by onPageScrolled.
        layout.updateTabColors(index);
    }

    /**
     * 获取尺寸和颜色
     */
    public final void initDimens() {
        // These resource values are in pixels, and textSize is later applied with COMPLEX_UNIT_PX,
        // so it is not scaled again.
        tabPadding = getResources().getDimensionPixelSize(R.dimen.ZXXX_small);
        textSize = getResources().getDimensionPixelSize(R.dimen.ZXXX_smallest);
        selectColor = ResourceCompat.getColor(R.color.colorPrimary);
        defaultColor = ResourceCompat.getColor(R.color.gray_A5A9AE);
    }

    /**
     * 更新菜单颜色
     */
    public final void updateTabColors(int position) {
        // An index at or past the tab count leaves every color as it was.
        if (tabContainer.getChildCount() > position && (tabContainer.getChildAt(position) instanceof TextView)) {
            for (int i = 0; i < tabContainer.getChildCount(); i++) {
                if (i == position) {
                    ((TextView) tabContainer.getChildAt(i)).setTextColor(selectColor);
                } else {((TextView)tabContainer.getChildAt(i)).setTextColor(defaultColor);
                }
            }
        }
    }

    /**
     * 更新指示器
     */
    public static void updateIndicator(CommonTabLayout layout, int position, float positionOffset) {
        // position is the left of the two pages being scrolled between, and positionOffset, from 0
        // up to but not including 1, is how far the scroll has gone toward the next page.
        View selectView = layout.tabContainer.getChildAt(position);
        float left = selectView.getX();
        // The left edge slides across the current tab's width and is inset by tabPadding so the
        // bar spans only the text. For example, x 0, width 200, padding 40 and offset 0.5 give a
        // left edge of 140.
        layout.indicatorLeft = (int) (left + positionOffset * selectView.getMeasuredWidth()) + layout.tabPadding;
        if (position + 1 < layout.tabContainer.getChildCount()) {
            View nextView = layout.tabContainer.getChildAt(position + 1);
            // The width blends the two tabs' text widths. With a next width of 300, the example
            // gives right = 140 + 200 + 50 - 80 = 310, a bar of 170 px, halfway between 120 and
            // 220.
            layout.indicatorRight = (int) (layout. indicatorLeft + selectView.getMeasuredWidth() + positionOffset * (nextView.getMeasuredWidth() - selectView.getMeasuredWidth())) - layout.tabPadding * 2;
        } else {
            // The last tab has no neighbor, so the bar is its width minus both paddings.
            layout.indicatorRight = layout.indicatorLeft + selectView.getMeasuredWidth() - layout.tabPadding * 2;
        }
        // Scrolls so the bar sits near the middle of the view, shifted left by one tabPadding.
        // With a viewWidth of 1000 the example asks for -315, which the scroll view clamps to 0.
        layout.smoothScrollTo(layout.indicatorLeft - layout.tabPadding - (layout.viewWidth - (layout.indicatorRight - layout.indicatorLeft)) / 2, 0);
        layout.invalidate();
    }
}
