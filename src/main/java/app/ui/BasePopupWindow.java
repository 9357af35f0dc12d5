/*
 * Base for popups. The constructor makes the popup focusable and touchable with a transparent
 * background and the given animation style. It then takes the subclass's content view, binds it
 * with ButterKnife, sizes it to wrap content, calls initView and measures it. Subclasses supply
 * getContentView, initView and show. When dimBackground is set, dismiss puts the activity window's
 * alpha back to 1.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import butterknife.ButterKnife;

import com.peldador.downloader.R;

public abstract class BasePopupWindow extends PopupWindow {
    public Context context;
    /** The context the popup was made with, for subclasses that declare their own context field. */
    public Context hostContext;
    public static final float  ALPHA_BG = 0.7f;

    public boolean dimBackground = false;
    public BasePopupWindow(Context context) {
        this(context,R.style.PopupAnimation);
    }

    public BasePopupWindow(Context context, int animation) {
        super(context);
        this.context = context;
        this.hostContext = context;
        setFocusable(true);
        setTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));//透明
        setAnimationStyle(animation);
        // getContentView and initView run from this super constructor, before the subclass's own
        // field initializers have run, so they must not rely on those fields.
        View contentView = getContentView(context);
        ButterKnife.bind(this,contentView);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        initView(getContentView());
        // Measuring with UNSPECIFIED gives the content's natural size, so the measured width and
        // height are known before the popup is shown.
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    }

    public abstract View getContentView(Context context);
    public abstract void show();
    public abstract void initView(View view);

    public static void setBackgroundAlpha(Activity ctx,float alpha) {
        if (ctx == null ||ctx.isFinishing()){
            return;
        }
        WindowManager.LayoutParams params = ctx.getWindow().getAttributes();
        params.alpha = alpha;
        /* Make the update effective window */
        if (alpha ==1){
            ctx.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            ctx.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        ctx.getWindow().setAttributes(params);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The views bound in the constructor stay bound, so a dismissed popup can be shown again.

        if (dimBackground ) {
            if (context instanceof  Activity) {
                setBackgroundAlpha((Activity) context,1.0f);
            }
        }
    }
}
