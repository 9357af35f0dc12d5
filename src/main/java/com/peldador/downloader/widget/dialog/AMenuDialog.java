/*
 * Shows a list of strings as a popup menu whose width matches the widest item, placed beside an
 * anchor view or at given window coordinates. Each show method loads the options into MenuAdapter
 * and wraps the caller's item listener so that a tap also dismisses the menu. It then decides
 * whether the menu opens below or above and which corner it grows from. The anchored variants hand
 * that corner to a ScrollScaleAnimator kept in scaleAnimator, which scales the list in. dismiss
 * plays the reverse scale and closes the window through superDismiss only when it ends.
 */
package com.peldador.downloader.widget.dialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import app.util.AppUtils;
import shared.core.ContextHolder;
import app.util.ResourceCompat;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import peldador.downloader.sing.downloader.forsmule.R;

public class AMenuDialog extends PopupWindow {
    public final ListView listView;
    public final MenuAdapter adapter;

    public AMenuDialog(Context context) {
        // The content is a MenuListView, so the popup's wrap-content width follows the widest
        // item.
        super(new MenuListView(context), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.AMenuDialogAnimation);
        setFocusable(true);
        setTouchable(true);
        // A transparent drawable; the visible background comes from the list's background_dialog.
        setBackgroundDrawable(new ColorDrawable());
        listView = (ListView) getContentView();
        // With zero divider height, getListViewHeight's sum of item heights has no dividers to
        // leave out.
        listView.setDividerHeight(0);
        listView.setBackgroundResource(R.drawable.background_dialog);
        adapter = new MenuAdapter();
        listView.setAdapter(adapter);
    }

    public AMenuDialog setTargetView(View target) {

        return this;
    }

    /**
     * Plays a long-press haptic tick, then shows the menu below or above anchor with no horizontal
     * offset.
     */
    public void showAsDropDown(View anchor, List<String> options, AdapterView.OnItemClickListener listener) {
        anchor.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,
                HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        adapter.setData(options);
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(parent, view, position, id);
                dismiss();
            }
        });
        int pos[] = new int[2];
        anchor.getLocationInWindow(pos);
        // Measured first so the content holds real sizes before it is placed.
        this.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The sum of all item heights, without the list's padding.
        int contentHeight = getListViewHeight(listView) ;
        int screenHeight = AppUtils.getScreenHeight();
        int anchorHeight = anchor.getHeight();
        PopupAnimation pAnimation = PopupAnimation.ScaleFromRightTop;
        int ax = 0;
        int y;
        // Open downwards when the list fits below the anchor
        int r = anchorHeight * 3 / 4 + (pos[1] + contentHeight);
        // For example, anchorHeight 100, pos[1] 1500 and contentHeight 400 give r = 75 + 1900 =
        // 1975. On a 2000 px screen the menu opens downward with y = -25, overlapping the anchor's
        // bottom quarter; otherwise y = -500 puts the menu's bottom at the anchor's top.
        if (screenHeight > r) {
            y = -anchorHeight/4;
            pAnimation = AppUtils.isRtl()?PopupAnimation.ScaleFromLeftTop : PopupAnimation.ScaleFromRightTop;
        } else {
            y =  -contentHeight - anchorHeight;
            pAnimation =AppUtils.isRtl()?PopupAnimation.ScaleFromLeftBottom : PopupAnimation.ScaleFromRightBottom;
        }
        showAsDropDown(anchor,ax,y,!AppUtils.isRtl()?Gravity.START:Gravity.END);
        // The entrance animation runs only while scaleAnimator is null, and animateDismiss clears
        // it when the close finishes.
        if(scaleAnimator == null) {
            scaleAnimator = new ScrollScaleAnimator(getContentView());
            scaleAnimator.setPopupAnimation(pAnimation);
            scaleAnimator.animateShow();
        }
    }

    /**
     * Places the menu at x, y in container's window with no anchor or scale animation, estimating
     * its height from the item-height and extra-height dimensions instead of measuring.
     */
    public void showItems(View container, int x, int y, List<String> options, AdapterView.OnItemClickListener listener){
        adapter.setData(options);
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(parent, view, position, id);
                dismiss();
            }
        });

        int count = options.size();
        int height = (int) ResourceCompat.getDimension(R.dimen.menu_dialog_item_height) * count + (int) ResourceCompat.getDimension(R.dimen.menu_dialog_extra_height);
        int other = y + height;

        int h = 0;
        // Real display metrics include the system bars. The method is looked up by reflection, and
        // h stays 0 if that fails.
        WindowManager window = (WindowManager) ContextHolder.getInstance().context.getSystemService(Context.WINDOW_SERVICE);
        Display display = window.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        try {
            Class<?> c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            h = dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Moves the menu up so its bottom meets the display bottom. For example, height 320, y
        // 1800 and h 2000 give 2120 >= 2000, so y = 1680.
        if (other >= h) {
            y = h - height;
        }

        showAtLocation(container, Gravity.NO_GRAVITY, x, y);
    }

    @Override
    public void dismiss() {
        if (scaleAnimator != null) {
            scaleAnimator.animateDismiss();
        } else {
            super.dismiss();
        }
    }

    // Calls PopupWindow.dismiss() directly, skipping the dismiss animation.
    private void superDismiss() {
        super.dismiss();
    }

    /**
     * Builds each item afresh, measures it with measure(0, 0), which is unspecified size, and sums
     * the heights; a list with no adapter gives 0.
     */
    public int getListViewHeight(ListView listView){
        ListAdapter adapter = listView.getAdapter();
        if(adapter == null){
            return 0;
        }

        int totalHeight = 0;
        for(int i = 0;i <adapter.getCount();i++){
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        return totalHeight;
    }

    /**
     * px and py offset the menu from the anchor. The horizontal check moves the menu left of that
     * point when it would pass the screen's right edge.
     */
    public void showAsDropDown(View anchor, int px, int py, List<String> options, AdapterView.OnItemClickListener listener) {
        anchor.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,
                HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        adapter.setData(options);
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(parent, view, position, id);
                dismiss();
            }
        });
        int pos[] = new int[2];
        anchor.getLocationInWindow(pos);

        this.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int contentHeight = getListViewHeight(listView) ;
        // 获取屏幕的高度
        int screenHeight = AppUtils.getScreenHeight();
        int screenWidth = AppUtils.getScreenWidth();
        int anchorHeight = anchor.getHeight();
        int contentW = getContentView().getMeasuredWidth();
        int ax = px;
        PopupAnimation pAnimation = PopupAnimation.ScaleFromRightTop;
        // Opens downwards only with a 200 pixel margin left below the menu; the offsets count from
        // the anchor's bottom left corner.
        if (screenHeight > pos[1] + anchorHeight + contentHeight + py + 200.0F) {
            // For example, screenWidth 1080, pos[0] 900, px 50 and contentW 300 give 1250 > 1080,
            // so ax = 50 - 300 = -250. The menu's right edge then lands at anchor x plus px, and
            // it grows from its right top corner.
            if (pos[0] + contentW + px > screenWidth){
                pAnimation = PopupAnimation.ScaleFromRightTop;
                ax = px - contentW;
            }else{
                pAnimation = PopupAnimation.ScaleFromLeftTop;
            }
            showAsDropDown(anchor,ax,py,!AppUtils.isRtl()?Gravity.START:Gravity.END);
        } else {
            // When the menu opens upward, its growth corner depends on which half of the screen
            // the target point is in, and the vertical offset moves up by the menu height.
            pAnimation = pos[0] + px > screenWidth / 2?
                    PopupAnimation.ScaleFromRightBottom: PopupAnimation.ScaleFromLeftBottom;
            if (pos[0] + contentW + px > screenWidth) {
                ax = px - contentW;
            }
            showAsDropDown(anchor,ax,py - contentHeight,!AppUtils.isRtl()?Gravity.START:Gravity.END);
        }
        if(scaleAnimator == null) {
            scaleAnimator = new ScrollScaleAnimator(getContentView());
            scaleAnimator.setPopupAnimation(pAnimation);
            scaleAnimator.animateShow();
        }

    }
    public enum PopupAnimation {
        ScaleFromLeftTop,
        ScaleFromRightTop,
        ScaleFromLeftBottom,
        ScaleFromRightBottom
    }

    public ScrollScaleAnimator scaleAnimator = null;
    /**
     * Scales the menu content between 0 and 1 around a pivot on its left or right edge and top or
     * bottom, chosen from popupAnimation.
     */
    public class ScrollScaleAnimator {
        public View targetView;
        public PopupAnimation popupAnimation = null;

        public ScrollScaleAnimator(View targetView) {
            this.targetView = targetView;
        }
        public void animateShow() {
            // Posted so the pivots use the size the view has after the popup lays it out.
            targetView.post(new Runnable() {
                @Override
                public void run() {
                    if (popupAnimation == PopupAnimation.ScaleFromRightBottom) {
                        targetView.setPivotX(targetView.getMeasuredWidth());
                        targetView.setPivotY(targetView.getHeight());
                    } else if (popupAnimation == PopupAnimation.ScaleFromRightTop) {
                        targetView.setPivotX(targetView.getMeasuredWidth());
                        targetView.setPivotY(0);
                    } else if(popupAnimation == PopupAnimation.ScaleFromLeftTop) {
                        targetView.setPivotX(0);
                        targetView.setPivotY(0);
                    } else if(popupAnimation == PopupAnimation.ScaleFromLeftBottom) {
                        targetView.setPivotX(0);
                        targetView.setPivotY(targetView.getHeight());
                    }
                    ValueAnimator showAnimator = ValueAnimator.ofFloat(0,1);
                    showAnimator.addUpdateListener(
                            new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animator) {
                                    float val = animator.getAnimatedFraction();
                                    targetView.setScaleX(val);
                                    targetView.setScaleY(val);
                                }
                            });
                    // 250 ms with FastOutSlowIn easing, the same as the dismiss animation.
                    showAnimator.setDuration(250).setInterpolator(new FastOutSlowInInterpolator());
                    showAnimator.start();
                }
            });
        }

        public void animateDismiss() {
            ValueAnimator dismissAnim = ValueAnimator.ofFloat(1,0);
            dismissAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    float val = (float) animator.getAnimatedValue();
                    targetView.setScaleX(val);
                    targetView.setScaleY(val);
                    // The final update, value 0, clears scaleAnimator before closing, so the next
                    // show creates a fresh animator and runs its entrance animation.
                    if (val <= 0){
                        scaleAnimator = null;
                        dismissFromAnimator(AMenuDialog.this);
                    }
                }
            });
            dismissAnim.setDuration(250).setInterpolator(new FastOutSlowInInterpolator());
            dismissAnim.start();
        }

        public void setPopupAnimation(PopupAnimation popupAnimation) {
            this.popupAnimation = popupAnimation;
        }

    }

    /**
     * 宽度取最宽的item的ListView
     */
    public static class MenuListView extends ListView {

        public MenuListView(Context context) {
            super(context);
        }

        /**
         * 测量当前ListView的宽度（取ListView中最长的一个item的宽度）
         */
        public int measureWidthByChild() {
            // Reuses one item view across positions as convertView and keeps the largest measured
            // width; an empty adapter gives 0.
            int maxWidth = 0;
            View view = null;
            for (int i = 0; i < getAdapter().getCount(); i++) {
                view = getAdapter().getView(i, view, this);
                view.measure(0, 0);
                if (view.getMeasuredWidth() > maxWidth) {
                    maxWidth = view.getMeasuredWidth();
                }
            }
            return maxWidth;
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Replaces the incoming width spec with the widest item plus the horizontal padding,
            // so the list width follows its longest option.
            int widthMeasure = measureWidthByChild();
            int paddingLeft = getPaddingLeft();
            widthMeasure = widthMeasure + paddingLeft;
            int paddingRight = getPaddingRight();
            widthMeasure = widthMeasure + paddingRight;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthMeasure, MeasureSpec.getMode(MeasureSpec.EXACTLY));
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
    public static class MenuAdapter extends BaseAdapter {

        public final List<String> data = new ArrayList<>();

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row only when no recycled view is offered; recycled rows carry their
            // ViewHolder in the tag.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.item_dialog_menu, null);
                holder = new ViewHolder();
                holder.textView = convertView.findViewById(R.id.title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.textView.setText(data.get(i));

            return convertView;
        }

        /**
         * Copies options into the adapter's own list, replacing the previous entries completely.
         */
        public void setData(List<String> options) {
            data.clear();
            data.addAll(options);
            notifyDataSetChanged();
        }

        public class ViewHolder {
            public TextView textView;
        }
    }
    /**
     * Sends the animator's close to superDismiss, which goes around the overridden dismiss.
     */
    public static void dismissFromAnimator(AMenuDialog menu) {
        menu.superDismiss();

    }
}
