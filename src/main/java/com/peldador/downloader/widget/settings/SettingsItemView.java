/*
 * Builds a settings row from an inflated layout: a title with an optional description, summary,
 * icon and switch, configured through XML attributes. The constructor reads the attributes, binds
 * the child views with ButterKnife and sets the title and summary. applyVisibility then decides
 * which children show, based on the flags and the type code. Callers fill in text through
 * setDescTxt and setSubText, and drive the switch through isChecked, changeSelectStatus and
 * setOnCheckedChangeListener. getItemChildList and getSelectName turn the entries array into
 * dialog list items and names.
 */
package com.peldador.downloader.widget.settings;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.DisplayUtil;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.sysazo.utils.SPUtils;
import com.peldador.downloader.widget.dialog.InDialogListItem;
import com.suke.widget.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import peldador.downloader.sing.downloader.forsmule.R;

/**
 * SettingsItemView:
 * 设置界面用到的Item
 */
public class SettingsItemView extends FrameLayout {

    @Bind(R.id.tv_setting_title)
    public TextView tv_setting_title;
    @Bind(R.id.tv_item_desc_settings_fragment)
    public TextView tv_item_desc_settings_fragment;
    @Bind(R.id.iv_item_icon_settings_fragment)
    public ImageView iv_item_icon_settings_fragment;
    @Bind(R.id.sb_setting)
    public SwitchButton sb_setting;
    @Bind(R.id.v_red_point)
    public View v_red_point;

    @Bind(R.id.fl_item_icon_settings_fragment)
    public View fl_item_icon_settings_fragment;

    @Bind(R.id.tv_setting_summary)
    public TextView tv_setting_summary;
    @Bind(R.id.setting_icon)
    public ImageView setting_icon;

    public CharSequence[] itemChildArray;
    public boolean showDesc = false;
    public boolean showSubText = false;
    public boolean enableEffect = true;
    public String title;
    public String summary;
    /**
     * Layout code from the type attribute, read only by applyVisibility. The default -1 matches
     * none of its branches, which leaves the icon frame and the switch as the layout declares
     * them.
     */
    public int type = -1;

    /**
     * applyVisibility shows this drawable in setting_icon only when the id is greater than zero,
     * so -1 means no icon.
     */
    public int iconResId = -1;

    public SettingsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating with this as root attaches the layout's children to this FrameLayout and
        // returns this, so binding against the returned view finds those children.
        View view = LayoutInflater.from(context).inflate(R.layout.widget_settings_item, this);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SettingsItemView, 0, 0);
        try {
            showDesc = array.getBoolean(R.styleable.SettingsItemView_showDesc, false);
            showSubText = array.getBoolean(R.styleable.SettingsItemView_showSubText, false);
            enableEffect = array.getBoolean(R.styleable.SettingsItemView_enableEffect, true);

            type = array.getInt(R.styleable.SettingsItemView_type, -1);

            title = array.getString(R.styleable.SettingsItemView_itemTitle);
            summary = array.getString(R.styleable.SettingsItemView_summary);

            itemChildArray = array.getTextArray(R.styleable.SettingsItemView_android_entries);

            iconResId = array.getResourceId(R.styleable.SettingsItemView_itemIcon, -1);

            // ButterKnife uses the generated binder for this class to fill the @Bind fields, and
            // every field access below depends on it.
            ButterKnife.bind(this, view);

            tv_setting_title.setText(title);
            tv_setting_summary.setText(summary);

            applyVisibility();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // recycle runs in finally, so the TypedArray is returned whether or not setup threw.
            array.recycle();
        }
    }

    public CharSequence[] getItemChildArray() {
        return itemChildArray;
    }

    /**
     * Builds one item per entry. Each item uses its index as its id, and SPUtils.getInt(key) as
     * its selected id, read again for each entry. A null entries array yields an empty list.
     */
    public List<InDialogListItem> getItemChildList(String key) {
        List<InDialogListItem> list = new ArrayList<>();
        if (itemChildArray != null) {
            for (int i = 0; i < itemChildArray.length; i++) {
                InDialogListItem item = new InDialogListItem();
                item.setDisplayStr(itemChildArray[i].toString());
                item.setSelectId(SPUtils.getInt(key));
                item.setId(i);
                list.add(item);
            }
        }
        return list;
    }

    public String getSelectName(int position) {
        // Only the upper bound is checked: an index past the end, or a null array, gives an empty
        // string, while a negative index reaches the array access.
        if (itemChildArray != null && position < itemChildArray.length) {
            return itemChildArray[position].toString();
        }
        return "";
    }

    public String getTitle() {
        if (title != null) {
            return title;
        }
        return "";
    }

    public boolean isChecked() {
        return sb_setting.isChecked();
    }

    public void changeSelectStatus(boolean enable) {
        sb_setting.setChecked(enable);
    }

    private void setGone(View view) {
        view.setVisibility(View.GONE);
    }

    private void setVisible(View view) {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Called at the end of construction. Flags or type changed later take effect only when it is
     * called again, and it always ends by setting the row background.
     */
    public final void applyVisibility() {
        if (showDesc) {
            setVisible(tv_item_desc_settings_fragment);
        } else {
            setGone(tv_item_desc_settings_fragment);
        }

        if (showSubText) {
            setVisible(tv_setting_summary);
        } else {
            setGone(tv_setting_summary);
        }

        // Code 0 hides both the icon frame and the switch, 1 shows the icon frame, 2 shows the
        // switch, and 3 hides everything but the title and centres it.
        if (type == 0) {
            setGone(fl_item_icon_settings_fragment);
            setGone(sb_setting);
        } else if (type == 1) {
            setVisible(fl_item_icon_settings_fragment);
            setGone(sb_setting);
        } else if (type == 2) {
            //开关
            setVisible(sb_setting);
            setGone(fl_item_icon_settings_fragment);

            sb_setting.setEnableEffect(enableEffect);

            // For a switch row, a non-empty summary is shown even when showSubText is false,
            // overriding the hide above.
            if (!TextUtils.isEmpty(summary)) {
                setVisible(tv_setting_summary);
            }
        } else if (type == 3) {
            setGone(fl_item_icon_settings_fragment);
            setGone(sb_setting);
            setGone(tv_setting_summary);
            setGone(tv_item_desc_settings_fragment);

            tv_setting_title.setGravity(Gravity.CENTER);

        }

        // With no positive id, setting_icon keeps whatever visibility the layout gives it.
        if (iconResId > 0) {
            setting_icon.setVisibility(View.VISIBLE);
            setting_icon.setImageResource(iconResId);
        }

        setBackgroundResource(R.drawable.settings_item_background);

    }

    public void setOnCheckedChangeListener(SwitchButton.OnCheckedChangeListener listener) {
        // A null listener is ignored, so an existing listener cannot be cleared through this
        // method.
        if (listener != null) {
            sb_setting.setOnCheckedChangeListener(listener);
        }
    }

    /**
     * Does nothing unless showDesc is set. The "" + concatenation turns a null argument into the
     * text "null".
     */
    public void setDescTxt(String desc) {
        if (showDesc) {
            tv_item_desc_settings_fragment.setText("" + desc);

            // The description's width is capped at two fifths of the current screen width.
            // onConfigurationChanged recomputes the cap.
            tv_item_desc_settings_fragment.setMaxWidth(DisplayUtil.getScreenWidth() * 2 / 5);
        }
    }

    public void setSubText(String subText) {
        if (showSubText) {
            tv_setting_summary.setText("" + subText);
        }
    }

    public void setItemChildArray(CharSequence[] itemChildArray) {
        this.itemChildArray = itemChildArray;
    }

    public void setText(String text) {
        tv_setting_title.setText(text);
    }

    /**
     * The dimension resource is resolved to whole pixels and passed with the given unit. Only
     * TypedValue.COMPLEX_UNIT_PX keeps the resource size, and any other unit reinterprets that
     * pixel count. The summary keeps its own size.
     */
    public void setTextSize(int unit, int resId) {
        int dimenPx = getContext().getResources().getDimensionPixelOffset(resId);
        float px = dimenPx;
        tv_setting_title.setTextSize(unit, px);
        tv_item_desc_settings_fragment.setTextSize(unit, px);
    }

    public void setShowRedPoint(boolean showRedPoint) {

        v_red_point.setVisibility(showRedPoint ? VISIBLE : GONE);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change can change the screen width, so the cap is recomputed here. This
        // runs even when showDesc is false.
        tv_item_desc_settings_fragment.setMaxWidth(DisplayUtil.getScreenWidth() * 2 / 5);
    }
}
