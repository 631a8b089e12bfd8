package za.co.zalbezo.dealeredit;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;

import com.activeandroid.ActiveAndroid;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.karumi.dexter.Dexter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

import za.co.zalbezo.dealeredit.domain.CategoryGroupType;
import za.co.zalbezo.dealeredit.domain.Feature;
import za.co.zalbezo.dealeredit.domain.PageType;
import za.co.zalbezo.dealeredit.domain.SortType;
import za.co.zalbezo.dealeredit.helper.AnalyticsHelper;
import za.co.zalbezo.dealeredit.schedule.ScheduleManager;
import za.co.zalbezo.dealeredit.ui.activity.SendLogActivity;
import za.co.zalbezo.dealeredit.util.ExceptionUtil;
import za.co.zalbezo.dealeredit.util.MemoryManager;

/**
 * Application class: holds the application context and the in-memory application state, and
 * starts the libraries and the scheduled tasks.
 */
public class DealerEditApplication extends Application {

    private static Context appContext;
    private static AppState appState;

    public static Context getAppContext() {
        return appContext;
    }

    public static AppState getAppState() {
        return appState;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        appState = new AppState(this);

        // The offline stock store.
        ActiveAndroid.initialize(this);

        // The adapters pass their own display options.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        // Custom view inflation of Calligraphy 2.x fails on Android 10 and later.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .disableCustomViewInflation()
                .build());

        Dexter.initialize(this);

        registerComponentCallbacks(new MemoryManager());

        // Each call adds another set of schedules, so this runs once per process.
        ScheduleManager.getInstance().schedule();

        if (za.co.zalbezo.dealeredit.config.AppConfig.EXCEPTION_LOG_SENDING_ENABLED) {
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable throwable) {
                    Intent intent = new Intent(appContext, SendLogActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(SendLogActivity.EXTRA_EXCEPTION_LOG, ExceptionUtil.getDetailedExceptionDescription(throwable));
                    appContext.startActivity(intent);
                    // The crashed process can't go on; the log screen starts in a new one.
                    System.exit(1);
                }
            });
        }
    }

    /**
     * In-memory state shared by the screens, commands and measurers. Nothing here is persisted.
     */
    public static class AppState {

        private final FirebaseAnalytics firebaseAnalytics;

        private volatile boolean ongoingSync;
        private volatile boolean hasToSync;
        private volatile boolean upgradeApplicationNeeded;
        private volatile Map<String, List<Feature>> currentItemFeatures = new LinkedHashMap<>();
        private volatile Map<CategoryGroupType, List<String>> availableCategoriesWithoutSubcategories = Collections.emptyMap();
        private volatile PageType lastDisplayedTrackedPage;

        AppState(Context context) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        }

        public boolean isOngoingSync() {
            return ongoingSync;
        }

        public void setOngoingSync(boolean ongoingSync) {
            this.ongoingSync = ongoingSync;
        }

        public boolean hasToSync() {
            return hasToSync;
        }

        public void setHasToSync(boolean hasToSync) {
            this.hasToSync = hasToSync;
        }

        public boolean isUpgradeApplicationNeeded() {
            return upgradeApplicationNeeded;
        }

        public void setUpgradeApplicationNeeded(boolean upgradeApplicationNeeded) {
            this.upgradeApplicationNeeded = upgradeApplicationNeeded;
        }

        public Map<String, List<Feature>> getCurrentItemFeatures() {
            return currentItemFeatures;
        }

        public void setCurrentItemFeatures(Map<String, List<Feature>> currentItemFeatures) {
            this.currentItemFeatures = currentItemFeatures;
        }

        public void setAvailableCategoriesWithoutSubcategories(Map<CategoryGroupType, List<String>> availableCategoriesWithoutSubcategories) {
            this.availableCategoriesWithoutSubcategories = availableCategoriesWithoutSubcategories;
        }

        /**
         * True if the category of the group has no subcategories. Categories compare ignoring case,
         * as in CategoryGroupWithCategory.
         */
        public boolean isCategoryWithoutSubcategories(CategoryGroupType categoryGroup, String category) {
            List<String> categories = availableCategoriesWithoutSubcategories.get(categoryGroup);
            if (categories != null && category != null) {
                for (String categoryWithoutSubcategories : categories) {
                    if (category.equalsIgnoreCase(categoryWithoutSubcategories)) {
                        return true;
                    }
                }
            }
            return false;
        }

        public PageType getLastDisplayedTrackedPage() {
            return lastDisplayedTrackedPage;
        }

        /**
         * Logs a screen load for the page and remembers it as the last tracked page. A null page
         * (an activity that is no PageType) is skipped.
         */
        public void sendAnalyticsData(PageType pageType, boolean forceSend) {
            if (pageType != null) {
                AnalyticsHelper.getInstance().screenLoad(pageType.getScreenNameFirebase());
                lastDisplayedTrackedPage = pageType;
            }
        }

        public FirebaseAnalytics getFirebaseAnalytics() {
            return firebaseAnalytics;
        }
    }

    /**
     * Application defaults.
     */
    public static class AppConfig {

        public static final SortType DEFAULT_SORT = SortType.DATE_MODIFIED_DESC;

        public static final CategoryGroupType DEFAULT_FILTER = CategoryGroupType.ALL;

        /**
         * No font assets are named by the code, so the system default is used.
         */
        public static final Typeface DEFAULT_TYPEFACE = Typeface.DEFAULT;
    }
}
