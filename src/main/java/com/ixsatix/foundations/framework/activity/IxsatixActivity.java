/*
 * Abstract base activity that keeps a static list of live activities in creation order and runs a
 * fixed onCreate sequence: add to the list, wrap the layout in an LceeLayoutHelper, register on
 * EventBus, call setupViews then setupData, style the status bar, and finally switch password
 * recognition on. The title bar is inflated lazily into that helper on first access, so
 * setContentView must have run before any title call. onStop records when the whole app goes to
 * the background, and onResume uses that time to flag analytics clearing. Font scale is pinned to
 * 1, and permission results are forwarded to EasyPermissions.
 */
package com.ixsatix.foundations.framework.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.ixsatix.foundations.framework.R;
import com.ixsatix.foundations.framework.event.IxsatixEvent;
import com.ixsatix.foundations.framework.permissions.EasyPermissions;
import com.ixsatix.foundations.sdk.base.BaseActivity;
import com.ixsatix.foundations.sdk.core.ForegroundChecker;
import com.ixsatix.foundations.uikit.titleview.LceeLayoutHelper;
import com.ixsatix.foundations.uikit.titleview.TitleBarApi;
import com.ixsatix.shadowinterface.manager.ShadowManager;
import com.gyf.barlibrary.ImmersionBar;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class IxsatixActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    // 是否需要清空当前画布的列表数据
    public static boolean sNeedClearTemplateAnalyticsData = false;

    //  判断当前activity是否运行在前台
    private boolean isApplicationInBackground;
    //  当开启后台识别密码时候，需要这个变量做判断
    public boolean mIsRecognizePasswords;

    /**
     * Read only when the title bar is first inflated, so initTitleBarLayout has no effect once
     * getTitleBar or setTitleText has been called.
     */
    private int DefaultTitleLayoutId = R.layout.layout_base_title_view;
    // 状态栏初始化
    private ImmersionBar mImmersionBar;
    // 默认为 true 状态栏着色，false 取消状态栏着色
    private boolean isImmersionBar = true;
    private LceeLayoutHelper mActivityStatusHelper;
    private TitleBarApi mTitleBar;
    /**
     * Ensures the default back-icon listener is attached just once, even though ensureTitleView
     * runs on every getTitleBar call.
     */
    private boolean mToolbarSated;

    /**
     * Appended in onCreate and removed in onDestroy, so index 0 is the oldest live activity and
     * the last entry is the most recently created one; each activity stays referenced here until
     * it is destroyed.
     */
    public static LinkedList<Activity> stackActivity = new LinkedList<>();

    /**
     * Wall-clock milliseconds recorded in onStop; it is meaningful only while
     * isApplicationInBackground is true.
     */
    private long applicationInBackgroundTime = 0;

    /**
     * Finishes every entry except index 0, walking from the end. With three activities it finishes
     * indices 2 and 1; with zero or one it does nothing. Entries leave the list in onDestroy, not
     * during this loop.
     */
    public static void backRootActivity() {
        if (stackActivity != null && stackActivity.size() > 0) {
            int len = stackActivity.size();
            for (int i = len - 1; i >= 1; i--) {
                stackActivity.get(i).finish();
            }
        }
    }

    /**
     * Relies on mActivityStatusHelper, which exists only after setContentView ran, so an activity
     * whose getLayoutId returns 0 cannot use the title bar.
     */
    private void ensureTitleView() {
        if (mTitleBar == null) {
            mActivityStatusHelper.inflateTitleBar(DefaultTitleLayoutId);
            this.mTitleBar = mActivityStatusHelper.getTitleBar();
            mTitleBar.setTitleBarHeight(44);
        }
        if (!mToolbarSated && mTitleBar != null) {
            mTitleBar.setDefaultLeftIcon(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IxsatixActivity.this.finish();
                }
            });
            mToolbarSated = true;
        }
    }

    /**
     * Only the upper bound is checked: an index past the end yields null, while a negative index
     * makes get throw.
     */
    public static Activity getActivity(int idx) {
        if (stackActivity != null && idx < stackActivity.size()) {
            return stackActivity.get(idx);
        }
        return null;
    }

    public static Activity getRootActivity() {
        if (stackActivity != null && stackActivity.size() > 0) {
            return stackActivity.getFirst();
        }
        return null;
    }

    public static Activity getTopActivity() {
        if (stackActivity != null && stackActivity.size() > 0) {
            return stackActivity.getLast();
        }
        return null;
    }

    /**
     * Returns the second-newest entry, which needs at least two: with a size of 3 it returns index
     * 1, and with a size of 1 it returns null.
     */
    public static Activity getTopTwoActivity() {
        if (stackActivity != null && stackActivity.size() > 1) {
            return getActivity(stackActivity.size() - 2);
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added before any subclass code runs, so getTopActivity already returns this activity
        // inside setupViews and setupData.
        stackActivity.add(this);
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            // Goes through the overridden setContentView below, so the layout is wrapped by
            // LceeLayoutHelper rather than set directly.
            setContentView(layoutId);
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setupViews();
        setupData();
        // Checked after setupViews and setupData, so a subclass can call fitImmersionBar(false)
        // from either of them to skip the status-bar styling.
        if (isFitImmersionBar()) {
            if (mImmersionBar == null) {
                mImmersionBar = ImmersionBar.with(this);
            }
            mImmersionBar.statusBarDarkFont(true, 0.2f)
                    .statusBarColor(android.R.color.white)
                    .fitsSystemWindows(true)
                    .init();
        }
        Log.i("test", "onCreate: " + this.getClass().getSimpleName());
        // Runs last and sets mIsRecognizePasswords to true, so a page that opts out must clear the
        // flag after super.onCreate returns, not in setupViews or setupData.
        initPageSetting();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
        super.onDestroy();
        // Removed only after super.onDestroy, so the stack getters still return this activity
        // while its destruction runs.
        stackActivity.remove(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ShadowManager.getContainerBridge().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ShadowManager.getContainerBridge().onResume(this);
        if (mIsRecognizePasswords) {
            ShadowManager.getPlatformBridge().callRecognizePassword(this);
        }
        if (isApplicationInBackground) {
            isApplicationInBackground = false;
            // 30 * 1000 is 30000 ms. Backgrounded at time T and resumed at T+45 s, the flag is set
            // and resetResourcesAnalytics runs; resumed at T+10 s, only the background marker is
            // cleared.
            if (System.currentTimeMillis() - applicationInBackgroundTime >= 30 * 1000) {
                sNeedClearTemplateAnalyticsData = true;
                resetResourcesAnalytics();
            }
        }
    }

    @Deprecated
    public void initPageSetting() {
        //默认所有页面都进行识别密码，没有该需求的page在其onCreate函数中做使用
        mIsRecognizePasswords = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Recorded only when the whole app is in the background, so moving between this app's own
        // activities does not start the timer.
        if (ForegroundChecker.isAppInBackground(this)) {
            isApplicationInBackground = true;
            applicationInBackgroundTime = System.currentTimeMillis();
        }
    }

    /**
     * Empty hook that onResume calls after a long background stay; subclasses override it to reset
     * their data.
     */
    protected void resetResourcesAnalytics() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    protected abstract int getLayoutId();

    protected abstract void setupViews();

    protected abstract void setupData();

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        // A system font scale such as 1.3 is written back to 1 on the shared Resources, so text
        // stays at its designed size whatever the device setting.
        if (configuration.fontScale != 1) {
            configuration.fontScale = 1;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    @Override
    public void setContentView(int layoutId) {
        // Does not call super; the layout goes to a new LceeLayoutHelper, and getRootView is
        // called only for its side effect. superSetContentView is the way to bypass the helper.
        mActivityStatusHelper = new LceeLayoutHelper(this, layoutId);
        mActivityStatusHelper.getRootView();
    }

    public void superSetContentView(int layoutId) {
        super.setContentView(layoutId);
    }

    public TitleBarApi getTitleBar() {
        ensureTitleView();
        return mTitleBar;
    }

    public void setTitleText(CharSequence text) {
        getTitleBar().setTitleText(text);
    }

    public void initTitleBarLayout(int layoutId) {
        this.DefaultTitleLayoutId = layoutId;
    }

    /**
     * Notifies the container, finishes every tracked activity, then kills the process;
     * System.exit(0) follows as a second way to end it.
     */
    protected void exitApp() {
        ShadowManager.getContainerBridge().onKill(getApplicationContext());
        finishAllActivity();
        android.os.Process.killProcess(android.os.Process.myPid());//系统结束进程方法
        System.exit(0);
    }

    /**
     * 关闭所有的Activity
     */
    protected void finishAllActivity() {
        // finish() does not run onDestroy at once, so the entries stay in the list for the whole
        // loop.
        for (Activity activity : stackActivity) {
            activity.finish();
        }
    }

    /**
     * Takes effect only before the check in onCreate, so call it from setupViews or setupData.
     */
    protected void fitImmersionBar(boolean useState) {
        isImmersionBar = useState;
    }

    private boolean isFitImmersionBar() {
        return isImmersionBar;
    }

    protected ImmersionBar getImmersionBar() {
        if (mImmersionBar == null) {
            mImmersionBar = ImmersionBar.with(this);
        }
        return mImmersionBar;
    }

    private void initWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * 处理 Bus event
     * <p>
     * 如果需要处理，请使用 @Subscribe {@link org.greenrobot.eventbus.Subscribe} 标签，例如：
     * <p>
     * <pre>
     * @Subscribe
     * public void onIxsatixEvent(AccountEvent event) {
     * }
     * </pre>
     *
     * @param event subscribe 方法必须的参数
     */
    @Subscribe
    public void onIxsatixEvent(IxsatixEvent event) {
    }

    @Override
    public void onPermissionsGranted(int requestCode,
                                     List<String> permissions) {
    }

    @Override
    public void onPermissionsDenied(int requestCode,
                                    List<String> permissions) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions with this as the target, which then calls
        // onPermissionsGranted or onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
