/*
 * Keeps the app's chosen language as a key such as zh_TW under i18n_lang in a KeyValueStorage,
 * turns it into a Locale and writes that into a Context's resources and the default Locale.
 * Builder.build must run before ins(). It constructs the singleton, which records the system
 * locale and applies the saved language to the application, then stores the default language, an
 * optional forced language and the supported list. appSaveLanguage applies a new choice to an
 * activity and the application, lets ActivityTracker refresh every tracked activity, and asks
 * PageRouter to open the home page.
 */
package com.priberix.language;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.priberix.choose.LanguageChooser;
import com.priberix.b.intent.MainPageNavigator;
import com.priberix.b.prefs.SharedKeyValueStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MultiLanguageManager {
    private static final String TAG = MultiLanguageManager.class.getSimpleName();
    private static volatile MultiLanguageManager instance = null;

    private volatile LanguageConfig config;
    private Application application;
    private KeyValueStorage storage;
    private PageRouter router;
    ActivityTracker tracker;

    private MultiLanguageManager(Application application, KeyValueStorage storage, ActivityTracker tracker, PageRouter router, LanguageConfig config) {
        this.application = application;
        this.storage = storage;
        this.tracker = tracker;
        this.router = router;
        this.config = config;
        saveSystemCurrentLanguage();
        updateAppLanguage(application);
    }

    public static MultiLanguageManager ins() {
        if (instance == null) {
            throw new RuntimeException("MultiLanguageManager instance has not init");
        }
        return instance;
    }


    public void saveSystemCurrentLanguage() {
        // toLocale returns this recorded locale for a system_default key, so it must be refreshed
        // before updateAppLanguage runs, as onConfigurationChanged does.
        config.locale = getSystemLocale();
    }

    public void onConfigurationChanged(Application application, Configuration newConfig) {
        saveSystemCurrentLanguage();
        updateAppLanguage(application);
    }

    /**
     * 获取app内配置语言
     */
    public Language getAppLanguage() {
        String defClKey = getSavedLanguageCLKey();
        Log.d(TAG, "defClKey: " + defClKey);
        String[] clInfo = defClKey.split("_");
        Log.d(TAG, "clInfoLen: " + clInfo.length);
        if (clInfo.length == 0) return Language.LAN_DEF;
        return Language.obtainLocal(defClKey);
    }

    /**
     * 修正为locals里面的语言
     */
    public Language justifyLang(Language language) {
        // LAN_DEF is mapped to the constant named after the system locale, so zh_TW gives ZH_TW. A
        // locale with no matching constant, such as fr_FR or one with no country, makes valueOf
        // throw, and the method falls back to the stored i18n_lang_default key, which is en_US
        // unless the builder set another.
        if (language == Language.LAN_DEF) {
            Locale locale = getSystemLocale();
            Language defLang;
            try {
                defLang = Language.valueOf(locale.getLanguage().toUpperCase() + "_" + locale.getCountry().toUpperCase());
            } catch (Exception ignored) {
                defLang = Language.obtainLocal(storage.get("i18n_lang_default"));
            }
            return defLang;
        } else {
            return language;
        }
    }

    /**
     * 获取可选语言
     */
    public List<Language> obtainAvailableLocals() {
        // Returns the live list, so changes made through it change what later choosers offer.
        return config.languages;
    }

    /**
     * 更新app语言
     */
    public void updateAppLanguage(Context context) {
        updateAppLanguage(context, null);
    }

    public void updateAppLanguage(Context context, String defClKey) {
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // This local shadows the LanguageConfig field of the same name; inside this method, config
        // is the Resources configuration.
        Configuration config = resources.getConfiguration();
        if (TextUtils.isEmpty(defClKey)) {
            defClKey = getSavedLanguageCLKey();
        }
        Locale locale = toLocale(defClKey);
        config.locale = locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            config.setLocales(localeList);
            config.setLocale(locale);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            config.setLocale(locale);
        }
        Locale.setDefault(locale);
        Log.d(TAG, "keySave updateAppLanguage(defClKey): " + locale.getLanguage() + "_" + locale.getCountry());
        // The key is written back even when it was read from storage. Any explicit key passed
        // here, as appSaveLanguage and applyDefaults do, therefore becomes the saved choice for
        // later activities.
        storage.set("i18n_lang", defClKey);
        resources.updateConfiguration(config, dm);
    }

    /**
     * 选择语言
     */
    public void chooseLanguage(final Activity context, ComponentName homepage) {
        LanguageChooser languageChooser = new LanguageChooser(context, homepage, obtainAvailableLocals());
        languageChooser.show();
    }

    public void chooseLanguage(ComponentName homepage) {
        // Uses the latest created or resumed activity from the tracker. That reference is null
        // before any activity is created, and get() returns null once the activity is collected.
        Activity activity = tracker.currentActivity.get();
        LanguageChooser languageChooser = new LanguageChooser(activity, homepage, obtainAvailableLocals());
        languageChooser.show();
    }


    /**
     * 修改语言并重启页面及更新页面语言文本
     */
    public synchronized void appSaveLanguage(Language language, ComponentName homepage) {
        Activity currentActivity = tracker.currentActivity.get();
        appSaveLanguage(currentActivity, language, homepage);
    }


    public synchronized void appSaveLanguage(Activity activity, Language language, ComponentName homepage) {
        Log.d(TAG, "keySave appSaveLanguage(local): " + language.getClkey());
        // The activity's resources and the application's resources are updated separately. Both
        // calls leave the new key saved, so the tracker's refresh, which reads the saved key,
        // applies the new language to every tracked activity before the home page opens.
        updateAppLanguage(activity, language.getClkey());
        updateAppLanguage(activity.getApplication(), language.getClkey());
        tracker.notifyConfigurationChanged();
        //页面重启
        router.forword2MainPage(activity, homepage);
    }

    /**
     * A missing or empty stored key counts as system_default.
     */
    public String getSavedLanguageCLKey() {
        String storageLan = storage.get("i18n_lang");
        Log.d(TAG, "storageKey: " + storageLan);
        if (!TextUtils.isEmpty(storageLan)) {
            return storageLan;
        } else {
            return Language.LAN_DEF.getClkey();
        }
    }

    private static Locale getSystemLocale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24, the first entry of the default locale list is taken as the system
            // locale.
            return LocaleList.getDefault().get(0);
        } else {
            return Locale.getDefault();
        }
    }

    private Locale toLocale(String defClKey) {
        if (TextUtils.isEmpty(defClKey)) {
            defClKey = getSavedLanguageCLKey();
        }
        Log.d(TAG, "defClKey: " + defClKey);
        String[] clInfo = defClKey.split("_");
        Log.d(TAG, "clInfoLen: " + clInfo.length);
        // Any key containing system_default resolves to the system locale recorded in
        // LanguageConfig instead of being parsed.
        if (defClKey.contains(Language.LAN_DEF.getClkey())) {
            //SystemLang
            Log.e(TAG, "ErrorClKey");
            return config.locale;
        }
        // Otherwise the first part is the language and an optional second part is the country. For
        // example, zh_HK gives Locale zh HK, and en gives Locale en with an empty country.
        String lang;
        String country = "";
        lang = clInfo[0];
        Log.d(TAG, "storageLan: " + lang);
        if (clInfo.length >= 2) {
            country = clInfo[1];
        }
        return new Locale(lang, country);
    }

    /**
     * Collects the collaborators and language settings for build. By default it uses
     * SharedKeyValueStore, MainPageNavigator and a new ActivityTracker, which registers its
     * callbacks as soon as this constructor runs.
     */
    public static class Builder {
        Application application;
        KeyValueStorage storage;
        PageRouter router;
        ActivityTracker tracker;
        Language lang;
        Language defaultLang;
        List<Language> supportLangs;

        public Builder(Application application) {
            this.application = application;
            this.storage = new SharedKeyValueStore(application);
            this.tracker = new ActivityTracker(application);
            this.supportLangs = new ArrayList<>();
            this.router = new MainPageNavigator();
        }

        public Builder setRouter(PageRouter router) {
            this.router = router;
            return this;
        }

        public Builder setStorageAdapter(KeyValueStorage storage) {
            this.storage = storage;
            return this;
        }

        public Builder setStatusObserver(ActivityTracker tracker) {
            this.tracker = tracker;
            return this;
        }

        /**
         * Each call appends one language. If none is added, the config keeps every Language
         * constant.
         */
        public Builder setSupportLang(Language supportLang) {
            this.supportLangs.add(supportLang);
            return this;
        }

        public Builder setDefaultLang(Language lang) {
            this.defaultLang = lang;
            return this;
        }

        public Builder setLang(Language lang) {
            this.lang = lang;
            return this;
        }

        /**
         * Runs only after the instance exists, because it goes through ins(). The default key is
         * written only when none is stored yet, using defaultLang or else en_US. A language set
         * with setLang is applied to the application and saved as the current choice.
         */
        void applyDefaults() {
            if (TextUtils.isEmpty(storage.get("i18n_lang_default"))) {
                if (defaultLang != null) {
                    storage.set("i18n_lang_default", defaultLang.getClkey());
                } else {
                    storage.set("i18n_lang_default", Language.EN_US.getClkey());
                }
            }
            if (lang != null) {
                ins().updateAppLanguage(application, lang.getClkey());
            }
            if (!supportLangs.isEmpty()) {
                ins().config.languages = supportLangs;
            }
        }

        public MultiLanguageManager build() {
            // Only the first build creates the manager; later calls return it and ignore their
            // builder's settings. instance is volatile so that the unlocked check sees a fully
            // built object.
            if (instance == null) {
                synchronized (MultiLanguageManager.class) {
                    if (instance == null) {
                        instance = new MultiLanguageManager(application, storage, tracker, router, new LanguageConfig());
                        applyDefaults();
                    }
                }
            }
            return instance;
        }
    }
}
