/*
 * Shows a single-choice list whose content depends on the "status" extra: 1 for search engines, 2
 * for languages. initView sets the title and builds ItemAdapter. In language mode the adapter
 * assembles the names and sets the activity's selectedIndex, and getView marks the row at that
 * index. Tapping a row moves the selection in mode 1. In mode 2, picking a language other than the
 * current one opens a confirm dialog whose listeners receive the chosen name. Every tap ends by
 * redrawing the list.
 */
package com.peldador.downloader.activity.settings;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.settings.AppSettings;
import app.ui.settings.SelectListCancelListener;
import app.ui.settings.SelectListConfirmListener;

import app.util.ResourceCompat;

import butterknife.Bind;

import com.peldador.downloader.R;
import com.peldador.downloader.base.BaseActivity;
import com.peldador.downloader.bean.EventInfo;
import com.peldador.downloader.bean.LanguageItem;
import com.peldador.downloader.utils.ChangeLanguageUtil;
import com.peldador.downloader.widget.dialog.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class SelectListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @Bind(R.id.lv_select)
    public ListView lv_select;

    @Bind(R.id.tv_title_settings)
    public TextView tv_title;

    @Bind(R.id.iv_back_settings)
    public ImageView iv_back;

    /**
     * Created in initView; onItemClick reads its items to get the tapped language name.
     */
    public ItemAdapter adapter;

    // 1: search engine list, 2: language list
    public int mode = 1;

    /**
     * The row drawn as chosen. Mode 1 seeds it from the saved search engine, while mode 2 gets it
     * from ItemAdapter's constructor as 0 or 1.
     */
    public int selectedIndex;

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_list;
    }

    @Override

    public void initView(View view) {
        // A value other than 1 or 2 leaves the title unset and the adapter empty.
        mode = getIntent().getIntExtra("status", 1);

        if (mode == 1) {
            tv_title.setText(R.string.settings_activity_search_engine_txt);
            selectedIndex = AppSettings.getSearchEngine();
        } else if (mode == 2) {
            tv_title.setText(R.string.settings_activity_language_txt);
        }

        // Must come after mode is read, since the adapter's constructor and getView both consult
        // the outer mode field; in mode 2 the constructor also overwrites selectedIndex.
        adapter = new ItemAdapter(this, mode);

        lv_select.setAdapter(adapter);

        lv_select.setOnItemClickListener(this);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mode == 1) {
            // In mode 1 only the highlight moves; nothing is saved in this method.
            selectedIndex = position;
        } else if (mode == 2) {
            String langName = adapter.items[position];
            // Picking the language already in use only redraws. Otherwise the change waits on the
            // dialog, whose confirm listener gets this activity and the chosen name.
            if (!TextUtils.equals(langName, AppSettings.getLanguageName())) {
                CustomDialog.Builder builder = new CustomDialog.Builder(SelectListActivity.this);
                CustomDialog dialog =
                        builder.setTitle(R.string.settings_activity_language_confirm_tip)
                                .setPositiveButton(R.string.settings_activity_language_confirm_yes,
                                        new SelectListConfirmListener(SelectListActivity.this, langName))
                                .setNegativeButton(R.string.cancel,
                                        new SelectListCancelListener(SelectListActivity.this))
                                .create();
                dialog.show();
            }

        }


        // Redraws so getView picks up the current selectedIndex.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {

    }


    /**
     * Non-static inner class, so it reads and writes the activity's mode and selectedIndex
     * directly.
     */
    public class ItemAdapter extends BaseAdapter {
        public final LayoutInflater inflater;

        /**
         * Starts empty, so getCount is 0 when the constructor adds nothing.
         */
        public String[] items = {};

        public ItemAdapter(Context context, int itemByMode) {
            // Only the language case fills items; for any other mode the list stays empty.
            if (itemByMode != 1 && mode == 2) {
                String all_string = ResourceCompat.getString(R.string.settings_activity_language_menu_title_all);
                String current_language_name = AppSettings.getLanguageName();

                List<LanguageItem> languageItems = ChangeLanguageUtil.getSupportLanguages();

                List<String> languageNames = new ArrayList<>();
                languageNames.add(all_string);
                // Index 0 is the "all" entry. When the current language is something else, it is
                // placed right after it at index 1 and that row is selected.
                selectedIndex = 0;

                if (!TextUtils.equals(all_string, current_language_name)) {
                    languageNames.add(current_language_name);
                    selectedIndex = 1;
                }

                // Skips the current language so it is not listed twice. For example, with current
                // French and supported [English, French, German], the rows are all, French,
                // English, German.
                for (int i = 0; i < languageItems.size(); i++) {
                    if (!current_language_name.equals(languageItems.get(i).name)) {
                        languageNames.add(languageItems.get(i).name);
                    }
                }

                items = languageNames.toArray(new String[languageNames.size()]);
            }

            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is not reused, so each row's
            // markers are set from scratch.
            View view = inflater.inflate(R.layout.item_select_list, parent, false);

            ImageView iv_logo = view.findViewById(R.id.iv_logo);
            TextView tv_text = view.findViewById(R.id.tv_text);
            ImageView iv_select = view.findViewById(R.id.iv_select);
            ImageView iv_select_child = view.findViewById(R.id.iv_select_child);

            tv_text.setText(items[position]);

            // Mode 1 shows the logo and toggles the child marker. Mode 2 instead sets the selected
            // state on iv_select, leaving its drawable to show which row is chosen.
            if (mode == 1) {
                iv_logo.setVisibility(View.VISIBLE);
                if (position == selectedIndex) {
                    iv_select_child.setVisibility(View.VISIBLE);
                } else {
                    iv_select_child.setVisibility(View.GONE);
                }
            } else if (mode == 2) {
                iv_select.setVisibility(View.VISIBLE);
                iv_select.setSelected(position == selectedIndex);
            }


            return view;
        }
    }

    @Override
    public void onEvent(EventInfo eventInfo) {

    }
}
