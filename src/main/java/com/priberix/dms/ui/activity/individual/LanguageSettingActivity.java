/*
 * Shows three fixed languages with a check mark on the one stored in preferences, and stores a new
 * choice when a row is tapped. initView builds the list and marks the saved locale before
 * initContent hands that same list to the adapter, so the mark appears on first draw. A tap clears
 * every flag, marks the tapped row, redraws, saves its locale through PreferenceHelper and then
 * posts an EmptyPayload on the default EventBus. The refresh gesture of the reused message layout
 * is switched off because this list never reloads.
 */
package com.priberix.dms.ui.activity.individual;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.priberix.dms.R;
import com.priberix.dms.ui.activity.individual.model.LanguageItem;
import com.priberix.dms.ui.base.BaseContainerActivity;
import com.priberix.dms.prefs.PreferenceHelper;
import com.priberix.dms.wrapper.EmptyPayload;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 语言设置
 */

public class LanguageSettingActivity extends BaseContainerActivity {

    /**
     * Filled by initView, read by the adapter, and its selected flags are rewritten in place by
     * the click handler.
     */
    List<LanguageItem> languageItems;

    public static void startAction(Context context) {
        context.startActivity(new Intent(context, LanguageSettingActivity.class));
    }

    @Override
    protected View createContentView() {
        return View.inflate(activity, R.layout.activity_message, null);
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        toolbar.setTitle(getString(R.string.hint_setting_language_title));
    }

    @Override
    protected void initView() {
        super.initView();
        languageItems = new ArrayList<>();
        languageItems.add(new LanguageItem(Locale.CHINA, getString(R.string.hint_simple_chinese)));
        languageItems.add(new LanguageItem(Locale.TRADITIONAL_CHINESE, getString(R.string.hint_traditional_chinese)));
        languageItems.add(new LanguageItem(Locale.ENGLISH, getString(R.string.hint_english_lang)));
        // Matching uses Locale.equals, so only a saved locale equal to one of the three entries
        // gets a mark, and if none matches no row is selected. For example, a saved Locale.CHINA
        // (zh_CN) marks the first row, but a plain "zh" locale marks nothing.
        Locale locale = PreferenceHelper.getSelectLocale();
        int i = languageItems.indexOf(locale);
        for (LanguageItem languageItem : languageItems) {
            if (languageItem.locale.equals(locale)) {
                languageItem.selected = true;
            }
        }
    }

    @Override
    protected void initContent() {
        RecyclerView rv = findViewById(R.id.rv);
        // The raw CommonAdapter type makes convert receive Object, which is cast to LanguageItem,
        // so the list must hold only LanguageItem objects.
        final CommonAdapter adapter = new CommonAdapter(this, R.layout.item_language, languageItems) {
            @Override
            protected void convert(ViewHolder holder, Object item, int position) {
                bindItem(holder, (LanguageItem) item, position);
            }

            protected void bindItem(ViewHolder holder, LanguageItem item, int position) {
                holder.setText(R.id.tv_language_title, item.title);
                holder.setVisible(R.id.iv_select, item.selected);
            }
        };
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Clearing every flag first keeps at most one row selected. Tapping the row that
                // is already selected still saves the locale and posts the event again.
                for (LanguageItem languageItem : languageItems) {
                    languageItem.selected = false;
                }
                LanguageItem item = languageItems.get(position);
                item.selected = true;
                adapter.notifyDataSetChanged();
                // The locale is saved before the event is posted, so a subscriber that reads
                // PreferenceHelper on receipt finds the new choice.
                PreferenceHelper.saveSelectLocale(item.locale);
                EventBus.getDefault().post(new EmptyPayload());
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        ((SwipeRefreshLayout)findViewById(R.id.srl)).setEnabled(false);
    }
}
