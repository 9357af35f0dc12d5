/*
 * Builds a configurable alert dialog. Builder writes the title, message, buttons, custom view,
 * list items and style flags into public fields of one new CustomDialog, and create returns that
 * same instance; show then hands it to BaseDialog with the owner context. initView reads those
 * fields to choose which containers are visible, so every option must be set before the view is
 * built. onStart positions and sizes the window. dismiss obeys cancelable, while forceDismiss
 * always closes the dialog and notifies the dismiss listener. List rows come from
 * DialogRecyclerAdapter, which ticks the row whose selectId equals its position and dismisses
 * after a click.
 */
package com.peldador.downloader.widget.dialog;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.DisplayUtil;
import app.util.ResourceCompat;

import com.peldador.downloader.R;
import com.peldador.downloader.base.BaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义弹窗
 */
public class CustomDialog extends BaseDialog implements View.OnClickListener {

    public ViewGroup contentContainer; //content container
    public ViewGroup buttonContainer; //buttons container group
    public ViewGroup customViewContainer; //for custom views
    public ViewGroup defaultContainer; //for default views

    public View topDivider;
    public View bottomDivider;

    public TextView titleView; //title text
    public TextView messageView; //message text
    public TextView positiveButton; //确定按钮
    public TextView negativeButton; //取消按钮

    public View customView;
    public RecyclerView recyclerView;

    public boolean showCloseIcon; //showCloseIcon
    /**
     * When false, dismiss does nothing and initView also passes false to setCancelable. Only
     * forceDismiss, used by the close icon, still closes the dialog.
     */
    public boolean cancelable = true; //dialog 是否能消失，默认能消失
    public boolean viewScrollSupport; //是否支持内容可滚动

    /**
     * Only STYLE_GUIDE changes behaviour: it picks the guide layout in getLayoutId and applies the
     * restyling block at the end of initView. Any other value uses the plain layout.
     */
    public int customStyle; //自定义样式 0 使用默认样式

    public OnDialogClickListener positiveListener;
    public OnDialogClickListener negativeListener;
    public String positiveText;
    public String negativeText;
    public String titleText;
    public String messageText;

    public int customViewResId;
    public int positiveButtonColor;
    /**
     * A value of 0 makes onStart skip every window change, including the width clamp, the dim
     * amount and the transparent background.
     */
    public int gravity = Gravity.CENTER; //DialogFragment 弹出的位置
    /**
     * 0 leaves the max-lines value from the layout unchanged.
     */
    public int titleMaxLines;
    /**
     * -1 means no change. Any value of 0 or more is applied in pixels to all four sides of
     * contentContainer; for example, 16 gives 16px on each side.
     */
    public int margin = -1;
    /**
     * This is applied as the last step of initView, so it overrides any visibility change the
     * content-view listener or the style block made to the button group.
     */
    public int buttonContainerVisibility = View.VISIBLE;

    public List<InDialogListItem> recyclerItems;
    public OnItemClick recyclerItemClickListener = null;
    public OnContentViewCreateListener contentViewCreateListener = null;
    public OnDismissListener dismissListener = null;

    public static final int STYLE_COMMON = 0;
    public static final int STYLE_GUIDE = 1;
    public Context ownerContext;

    /**
     * forceDismiss dialog
     */
    public void forceDismiss() {
        // Closes the dialog regardless of cancelable. The dismiss listener fires only on this
        // path, whether it is reached directly or through a cancelable dismiss.
        super.dismiss();
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    @Override
    public void dismiss() {
        //不可取消时,禁止关闭
        if (cancelable) {
            forceDismiss();
        }
    }

    /**
     * 获取构造该对话框的contentView
     *
     * @return contentView
     */
    public View getContentView() {
        return contentView;
    }

    /**
     * 设置对话框消失监听
     *
     * @param listener listener
     */
    public void setDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window attributes are read, changed and written back in one step, so each change takes
        // effect together.
        if (gravity != 0) {
            final Window window = getDialog().getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = gravity;
            // The width is clamped to the dialog maximum. For example, with a maximum of 1200px, a
            // 1080px screen makes the dialog fill the width, while a 1600px screen gets exactly
            // 1200px.
            if (DisplayUtil.getScreenWidth() < DisplayUtil.getDialogMaxWidth()) {
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
            } else {
                params.width = DisplayUtil.getDialogMaxWidth();
            }

            params.dimAmount = 0.39999998f; //设置背景透明度

            window.setAttributes(params);
            // The transparent window background leaves only the layout's own drawing visible
            // around the dialog.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * 显示 dialog
     */
    public void show() {
        // The owner context's class name is used as the tag, so ownerContext must be the non-null
        // context the Builder received.
        show(ownerContext, ownerContext.getClass().getName());
    }


    @Override
    public int getLayoutId() {
        return customStyle == STYLE_GUIDE ? R.layout.v_dialog_alert_guide_ : R.layout.v_dialog_alert_;
    }

    @Override
    public void initView(View view) {

        //text views
        titleView = view.findViewById(R.id.textView_title);
        messageView = view.findViewById(R.id.textView_message);

        //default buttons + divider
        positiveButton = view.findViewById(R.id.button_positive);
        positiveButton.setOnClickListener(this);
        negativeButton = view.findViewById(R.id.button_negative);
        negativeButton.setOnClickListener(this);
        recyclerView = view.findViewById(R.id.recyclerView);

        //custom view
        customViewContainer = view.findViewById(R.id.custom_view);


        //default views
        defaultContainer = view.findViewById(R.id.default_view);
        buttonContainer = view.findViewById(R.id.button_group);
        contentContainer = view.findViewById(R.id.dialog_content);


        topDivider = view.findViewById(R.id.top_divider_view);
        bottomDivider = view.findViewById(R.id.bottom_divider_view);


        //show or hide title
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(titleText);
        } else {
            titleView.setVisibility(View.GONE);
        }

        //max lines for title
        if (titleMaxLines != 0) {
            titleView.setMaxLines(titleMaxLines);
        }

        //show or hide message
        if (!TextUtils.isEmpty(messageText)) {
            recyclerView.setVisibility(View.GONE);
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(messageText);
        } else {
            messageView.setVisibility(View.GONE);
        }

        //custom or default views

        if (customView != null || customViewResId != 0) {
            if (customView == null && customViewResId != 0)
                customView = View.inflate(context, customViewResId, null);

            customViewContainer.setVisibility(View.VISIBLE);
            defaultContainer.setVisibility(View.GONE);

            customViewContainer.addView(customView, new ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
            customViewContainer.setClipChildren(false);
        } else {
            customViewContainer.setVisibility(View.GONE);
            defaultContainer.setVisibility(View.VISIBLE);
        }

        //确定 按钮
        if (TextUtils.isEmpty(positiveText)) {
            positiveButton.setVisibility(View.GONE);
        } else {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(positiveText);
            // A color of 0 counts as unset and keeps the layout's text color.
            if (positiveButtonColor != 0) {
                positiveButton.setTextColor(positiveButtonColor);
            }
        }


        if (TextUtils.isEmpty(negativeText)) {
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setText(negativeText);
        }

        // A non-empty item list replaces the default container with the RecyclerView. A null or
        // empty list leaves the other views as they are.
        if (recyclerItems != null && recyclerItems.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            defaultContainer.setVisibility(View.GONE);
            DialogRecyclerAdapter adapter = new DialogRecyclerAdapter(context, recyclerItems, recyclerItemClickListener, CustomDialog.this);
            recyclerView.setAdapter(adapter);
            // This layout manager catches an IndexOutOfBoundsException thrown during child layout,
            // so that layout pass ends quietly instead of raising the exception.
            recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
                @Override
                public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                    try {
                        super.onLayoutChildren(recycler, state);
                    } catch (IndexOutOfBoundsException ignored) {
                        //捕获异常
                    }
                }
            });
        }
        // The listener runs after the text, buttons and list are set up but before the margin,
        // cancelable, scroll and guide-style steps. Changes it makes to those views can be
        // overridden by the later steps.
        if (contentViewCreateListener != null) {
            contentViewCreateListener.onContentViewCreate(this, contentView);
        }

        // The cast requires contentContainer's layout params to be FrameLayout.LayoutParams. They
        // are changed in place, without calling setLayoutParams, before the first layout pass.
        if (margin > -1) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentContainer.getLayoutParams();
            layoutParams.setMargins(margin, margin, margin, margin);
        }

        if (!cancelable) {
            setCancelable(false);
        }

        if (viewScrollSupport) {
            // Zero height with weight 1 lets the default container take the space left in its
            // LinearLayout parent, so long content is bounded by the dialog instead of pushing the
            // buttons out.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(MATCH_PARENT, 0, 1.0f);
            defaultContainer.setLayoutParams(layoutParams);
        }

        // The guide style overrides earlier settings. It forces the gravity to CENTER, replaces
        // the content margins with horizontal space_32, stretches the default container and
        // restyles both buttons.
        if (customStyle == STYLE_GUIDE) {

            // This local margin hides the margin field, so a Builder setMargin value is not used
            // in this block.
            int margin = context.getResources().getDimensionPixelOffset(R.dimen.space_32);
            gravity = Gravity.CENTER;

            ViewGroup.LayoutParams layoutParams = contentContainer.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(margin, 0, margin, 0);
                contentContainer.setLayoutParams(layoutParams);
            }

            LinearLayout.LayoutParams defaultContainerParams = new LinearLayout.LayoutParams(MATCH_PARENT, 0, 1.0f);
            defaultContainer.setLayoutParams(defaultContainerParams);
            defaultContainer.setPadding(0, 0, 0, 0);

            margin = context.getResources().getDimensionPixelOffset(R.dimen.space_24);
            buttonContainer.setPadding(margin, margin, margin, margin);

            // The close icon exists only in the guide style and is added into customViewContainer.
            // It calls forceDismiss, so it closes the dialog even when cancelable is false.
            if (showCloseIcon) {
                ImageView closeView = new ImageView(context);
                int size = context.getResources().getDimensionPixelOffset(R.dimen.Widget_32);
                int padding = context.getResources().getDimensionPixelOffset(R.dimen.space_8);
                RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(size, size);
                layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_END);
                closeView.setLayoutParams(layoutParams1);
                closeView.setImageResource(R.drawable.ic_close);
                closeView.setPadding(padding, padding, padding, padding);
                closeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        forceDismiss();
                    }
                });
                customViewContainer.addView(closeView);
            }

            // When no color was set, the positive button falls back to a fixed color resource; the
            // negative button always uses a gray.
            if (positiveButtonColor == 0) {
                positiveButtonColor = ResourceCompat.getColor(R.color.blue_9ole);
            }
            styleButton(positiveButton, R.drawable.bottom_right_half_round_bg, positiveButtonColor);
            styleButton(negativeButton, R.drawable.bottom_left_half_round_bg, ResourceCompat.getColor(R.color.gray_92));

            if (topDivider != null) {
                topDivider.setVisibility(View.GONE);
            }

            if (bottomDivider != null) {
                bottomDivider.setVisibility(View.GONE);
            }

            if (buttonContainer != null) {
                // The button group height is reset to wrap its restyled 40-unit-high buttons, and
                // requestLayout makes the change take effect.
                ViewGroup.LayoutParams buttonContainerParams = buttonContainer.getLayoutParams();
                buttonContainerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                buttonContainer.requestLayout();
            }
        }

        buttonContainer.setVisibility(buttonContainerVisibility);
    }

    /**
     * When a button has a listener, the dialog stays open unless that listener closes it. Without
     * a listener, dismiss is called, which still obeys cancelable.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.button_positive:
                if (positiveListener != null) {
                    positiveListener.onClick(CustomDialog.this);
                } else {
                    dismiss();
                }
                break;
            case R.id.button_negative:
                if (negativeListener != null) {
                    negativeListener.onClick(CustomDialog.this);
                } else {
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * All dimensions are read as pixel offsets, and the text size is set in pixel units so that it
     * is not scaled a second time. Background, color, caps and ellipsis are always applied, but
     * margins, height, gravity and padding are applied only when the button's params are
     * MarginLayoutParams.
     */
    public final void styleButton(TextView button, int bg, int textColor) {

        int margin = context.getResources().getDimensionPixelOffset(R.dimen.space_24);
        int height = context.getResources().getDimensionPixelOffset(R.dimen.Widget_40);
        int textSize = context.getResources().getDimensionPixelOffset(R.dimen.Text_12);

        button.setBackgroundResource(bg);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        button.setTextColor(textColor);
        button.setAllCaps(true);
        button.setEllipsize(TextUtils.TruncateAt.END);
        final ViewGroup.LayoutParams p = button.getLayoutParams();
        if (p instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) p;
            marginLayoutParams.setMargins(margin, margin, margin, margin);
            marginLayoutParams.height = height;
            button.setLayoutParams(marginLayoutParams);
            button.setGravity(Gravity.CENTER);
            button.setPadding(margin, 0, margin, 0);
        }
    }


    /**
     * 弹窗消失监听器
     */
    public interface OnDismissListener {
        /**
         * dialog dismiss之后执行
         */
        void onDismiss();
    }

    public interface OnDialogClickListener {
        void onClick(CustomDialog dialog);
    }


    /**
     * Each Builder creates one dialog at construction and writes straight into its fields. create
     * returns that same instance every time, so setters called after create still change it.
     */
    public static class Builder {
        public final CustomDialog dialog;

        public Builder(Context context) {
            dialog = new CustomDialog();
            dialog.ownerContext = context;
        }

        public Builder setTitle(String title) {
            dialog.titleText = title;
            return this;
        }

        public Builder setMessage(String message) {
            dialog.messageText = message;
            return this;
        }

        public Builder setPositiveButton(String positiveText, OnDialogClickListener positiveListener) {
            dialog.positiveListener = positiveListener;
            dialog.positiveText = positiveText;
            return this;
        }

        public Builder setPositiveButtonColor(int positiveButtonColor) {
            dialog.positiveButtonColor = positiveButtonColor;
            return this;
        }

        public Builder setNegativeButton(String negativeText, OnDialogClickListener negativeListener) {
            dialog.negativeListener = negativeListener;
            dialog.negativeText = negativeText;
            return this;
        }

        public Builder setButtonContainerVisible(int visible) {
            dialog.buttonContainerVisibility = visible;
            return this;
        }

        public Builder setCustomStyle(int customStyle) {
            dialog.customStyle = customStyle;
            return this;
        }

        /**
         * 设置内容区域边距
         *
         * @return Builder
         */
        public Builder setMargin(int margin) {
            dialog.margin = margin;
            return this;
        }

        /**
         * There is no way to turn the close icon off again, and it appears only when
         * setCustomStyle(STYLE_GUIDE) is also used.
         */
        public Builder setCloseIcon() {
            dialog.showCloseIcon = true;
            return this;
        }

        public Builder setDismissListener(OnDismissListener dismissListener) {
            dialog.dismissListener = dismissListener;
            return this;
        }

        /**
         * 对话框是否可以取消，默认true,可以取消
         *
         * @param cancelable cancelable
         * @return Builder
         */
        public Builder setCancelable(boolean cancelable) {
            // Passing false makes dismiss() a no-op, so button clicks without their own listener
            // and list clicks no longer close the dialog.
            dialog.cancelable = cancelable;
            return this;
        }

        public Builder setGravity(int gravity) {
            dialog.gravity = gravity;
            return this;
        }

        public Builder setRecyclerData(List<InDialogListItem> recyclerViewData, OnItemClick recyclerViewClick) {
            dialog.recyclerItems = recyclerViewData;
            dialog.recyclerItemClickListener = recyclerViewClick;
            return this;
        }

        /**
         * The string resource is resolved immediately, when the Builder method is called, not when
         * the dialog is shown.
         */
        public Builder setNegativeButton(@StringRes int textId, OnDialogClickListener listener) {
            String text = ResourceCompat.getString(textId);
            dialog.negativeListener = listener;
            dialog.negativeText = text;
            return this;
        }

        public Builder setPositiveButton(@StringRes int textId, OnDialogClickListener listener) {
            String text = ResourceCompat.getString(textId);
            dialog.positiveListener = listener;
            dialog.positiveText = text;
            return this;
        }

        public Builder setView(@LayoutRes int res) {
            dialog.customViewResId = res;
            return this;
        }

        public CustomDialog create() {
            return dialog;
        }

        public Builder setMessage(@StringRes int textId) {
            return setMessage(ResourceCompat.getString(textId));
        }

        public Builder setContentViewCreateListener(OnContentViewCreateListener listener) {
            dialog.contentViewCreateListener = listener;
            return this;
        }


        public Builder setTitle(@StringRes int textId) {
            return setTitle(ResourceCompat.getString(textId));
        }

        public Builder setTitleMaxLines(int maxLines) {
            dialog.titleMaxLines = maxLines;
            return this;
        }


        public Builder setView(View view) {
            dialog.customView = view;
            return this;
        }

        /**
         * 支持内容区域可以滚动，用于在内容过长的时候滚动内容
         *
         * @return Builder
         */
        public Builder setViewScrollSupport() {
            dialog.viewScrollSupport = true;
            return this;
        }
    }

    /**
     * Binds recyclerItems to rows and routes row clicks back to the dialog. A null list is
     * replaced with an empty one, so getItemCount is never called on null.
     */
    public class DialogRecyclerAdapter extends RecyclerView.Adapter<MyViewHolder> implements View.OnClickListener {

        public final List<InDialogListItem> items;
        public final OnItemClick itemClickListener;
        public final Context context;
        public final CustomDialog dialog;

        public DialogRecyclerAdapter(Context context, List<InDialogListItem> items, OnItemClick itemClickListener, CustomDialog dialog) {
            if (items != null) {
                this.items = items;
            } else {
                this.items = new ArrayList<>();
            }
            this.itemClickListener = itemClickListener;
            this.context = context;
            this.dialog = dialog;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            if (holder != null) {
                // A row is ticked when its own selectId equals its position. For example, if every
                // item has selectId 2, only the third row is ticked and colored blue. Callers
                // therefore mark the choice by storing the chosen index in the items.
                boolean selected = items.get(position).getSelectId() == position;
                String text = items.get(position).getDisplayStr();
                if (selected) {
                    holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.blue_f7));
                    holder.iconView.setImageResource(R.drawable.ic_checked_green);
                } else {
                    holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.gray_56));
                    holder.iconView.setImageDrawable(null);
                }
                holder.titleView.setText(text);

                //item onclick
                holder.itemView.setOnClickListener(this);
                holder.itemView.setTag(position);
            }
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            MyViewHolder viewHolder = null;
            if (context != null) {
                // Inflating with the parent and false gives the row the RecyclerView's layout
                // params without attaching it yet.
                viewHolder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.dialog_recycler_item, parent, false));
            }
            return viewHolder;
        }

        @Override
        public void onClick(View v) {
            Object obj = v.getTag();
            // With a listener and a position tag, the tapped item is reported and then dismiss is
            // called, which obeys cancelable. Otherwise the dialog passed to the constructor is
            // dismissed.
            if (itemClickListener != null && obj != null) {
                int position = (int) obj;
                itemClickListener.onItemClick(items.get(position));
                CustomDialog.this.dismiss();
            } else {
                dialog.dismiss();
            }
        }
    }


    /**
     * Caches the row's text and icon views, which onBindViewHolder updates on every bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public final TextView titleView;
        public final ImageView iconView;
        public final View itemView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            titleView = itemView.findViewById(R.id.textView_item);
            iconView = itemView.findViewById(R.id.img_icon);
        }
    }

    public interface OnItemClick {
        void onItemClick(InDialogListItem item);
    }

    public interface OnContentViewCreateListener {
        void onContentViewCreate(CustomDialog dialog, View contentView);
    }
}
