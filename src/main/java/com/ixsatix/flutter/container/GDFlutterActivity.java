/*
 * Hosts Flutter pages in their own Android activities and keeps a static stack of the live ones,
 * so native code can open, find and close them. openPage reads a request code and an animation
 * type from the params. startPage then builds a FlutterBoost intent, redirects it to this class
 * and adds the animation and transparency as extras. onCreate reads those extras, picks the theme,
 * pushes the page on the stack and tells the bridge; onDestroy releases the delegate and then
 * unregisters the page. closePage pops pages from the newest down and hands a result map back
 * through setResult, and finish plays the exit animation that matches the entry one.
 */
package com.ixsatix.flutter.container;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.ixsatix.analytics.android.sdk.ScreenAutoTracker;
import com.ixsatix.flutter.R;
import com.ixsatix.flutter.container.anim.AnimationStyle;
import com.ixsatix.foundations.framework.event.SerializableMap;
import com.ixsatix.foundations.sdk.core.DeviceUtils;
import com.ixsatix.foundations.sdk.log.Logger;
import com.ixsatix.foundations.sdk.thread.ThreadUtils;
import com.ixsatix.shadowinterface.manager.ShadowManager;
import com.gyf.barlibrary.ImmersionBar;
import com.idlefish.flutterboost.Utils;
import com.idlefish.flutterboost.containers.BoostFlutterActivity;
import com.idlefish.flutterboost.containers.FlutterActivityAndFragmentDelegate;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GDFlutterActivity extends BoostFlutterActivity implements ScreenAutoTracker {

    /**
     * Entry animation read from the intent in onCreate; finish uses it to choose the matching exit
     * animation.
     */
    protected int animationStyle;

    /**
     * The head is the newest page: onCreate pushes to the front, and peek, poll and pop all read
     * the front, so polling walks from top to bottom. Entries leave through closeMatching and
     * unregister.
     */
    public static LinkedList<GDFlutterActivity> activityStack = new LinkedList<>();
    /**
     * Request code used when params carry no usable requestCode; 0x1848 is 6216.
     */
    private static final int REQUEST_DEFAULT = 0x1848;

    /**
     * 获取当前栈顶的activity
     */
    public static GDFlutterActivity getTopActivity() {
        // With no tracked page, falls back to the bridge's top activity, cast to this class.
        if (activityStack.size() > 0) {
            return activityStack.peek();
        }
        return (GDFlutterActivity) ShadowManager.getFlutterBridge().getTopPadFlutterActivity();
    }

    /**
     * Closes pages from the top down to the one whose container URL equals targetContainerClazz;
     * only the first page closed gets the result. When the match is found, exclude true gives it
     * the result and finishes it, while false pushes it back so it stays on top. If no page
     * matches, the loop empties the stack and finishes every page. Example: for stack C, B, A with
     * target A and exclude false, C finishes with the result, B finishes, and A stays.
     */
    private static void closeMatching(final String targetContainerClazz, final Map result, boolean exclude) {
        if (activityStack.size() > 0) {
            // A null or empty target closes just the top page; a non-empty one runs the search
            // below.
            if (!TextUtils.isEmpty(targetContainerClazz)) {
                GDFlutterActivity target = null;
                boolean isFirst = true;
                // poll() removes each page from the stack; a matching page that stays open is
                // pushed back.
                while ((target = activityStack.poll()) != null) {
                    if (TextUtils.equals(target.getContainerUrl(), targetContainerClazz)) {
                        if (exclude) {
                            target.setResultData(result);
                            target.finish();
                        } else {
                            activityStack.push(target);
                        }
                        break;
                    } else {
                        if (isFirst) {
                            isFirst = false;
                            target.setResultData(result);
                        }
                        target.finish();
                    }
                }
            } else {
                //关闭当前的
                GDFlutterActivity topActivity = activityStack.pop();
                if (topActivity != null) {
                    topActivity.setResultData(result);
                    topActivity.finish();
                }
            }
        }
    }

    /**
     * Posts to the UI thread, where onCreate and unregister also change the stack and where finish
     * is called.
     */
    public static void closePage(final String javaRoute, boolean exclude, final Map<String, Object> result) {
        ThreadUtils.runOnUiThread(() -> {
            closeMatching(javaRoute, result, exclude);
        });
    }

    /**
     * Only a non-empty map is returned: it is stored under _flutter_result_ on this page's own
     * intent with RESULT_OK. A null or empty map leaves the result unset, which Android reports as
     * RESULT_CANCELED by default.
     */
    private void setResultData(Map resultData) {
        if (resultData != null && resultData.size() > 0) {
            setResult(Activity.RESULT_OK, getIntent().putExtra("_flutter_result_", (Serializable) resultData));
        }
    }

    /**
     * Returns false if building or starting the intent throws, so a failed launch shows only in
     * the return value.
     */
    private static boolean startPage(Activity activity, String path, Map<String, Object> params, int requestCode, int animationStyle) {
        try {
            Intent intent = BoostFlutterActivity.withNewEngine().url(path).params(params).backgroundMode(BackgroundMode.opaque).build(activity);
            intent.putExtra("animation_style", animationStyle);
            // The builder's intent is redirected to this class, so the extras added here reach
            // onCreate.
            intent.setClass(activity, GDFlutterActivity.class);
            // transparent is copied only when it is a Boolean; any other type leaves onCreate on
            // the normal theme.
            if (params.containsKey("transparent")) {
                Object transparentObj = params.get("transparent");
                if (transparentObj instanceof Boolean) {
                    intent.putExtra("transparent", ((Boolean) transparentObj).booleanValue());
                }
            }
            // FADE_OUT uses a scene transition bundle and is the only branch where requestCode -1
            // starts the page without waiting for a result.
            if (animationStyle == AnimationStyle.FADE_OUT) {
                ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(activity);
                if (requestCode != -1) {
                    activity.startActivityForResult(intent, requestCode, options.toBundle());
                } else {
                    activity.startActivity(intent, options.toBundle());
                }
                activity.overridePendingTransition(R.transition.slide_in, R.transition.slide_out);
            } else {
                // Other styles always start for a result; DEFAULT keeps the system transition.
                activity.startActivityForResult(intent, requestCode);
                if (animationStyle == AnimationStyle.FADE_IN) {
                    // 底部进入 顶部不变化
                    activity.overridePendingTransition(R.anim.activity_enter_down, R.anim.activity_enter_no);
                } else if (animationStyle == AnimationStyle.ALPHA) {
                    activity.overridePendingTransition(R.anim.blur_fade_in, R.anim.blur_fade_no);
                } else if (animationStyle == AnimationStyle.RIGHT_IN) {
                    activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_enter_no);
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * params must not be null, because getRequestCode reads it outside startPage's try block; the
     * context must be an Activity for the cast.
     */
    public static boolean openPage(Context context, String path, final Map<String, Object> params) {
        int requestCode = getRequestCode(params);
        int animationStyle = getAnimType(params);
        return startPage((Activity) context, path, params, requestCode, animationStyle);
    }

    @SuppressWarnings({"NumberEquality", "UnnecessaryUnboxing"})
    private static int getRequestCode(Map params) {
        int requestCode = REQUEST_DEFAULT;
        // A String is parsed and anything else is cast to Integer; a failed parse or cast is
        // logged and the default stays. Example: "12" gives 12, while a Long value gives 6216.
        if (params.containsKey("requestCode")) {
            try {
                Object requestCodeObj = params.get("requestCode");
                if (requestCodeObj instanceof String) {
                    String requestCodeStr = (String) requestCodeObj;
                    requestCode = Integer.parseInt(requestCodeStr);
                } else {
                    requestCode = ((Integer) requestCodeObj).intValue();
                }
            } catch (Exception e) {
                Logger.d("getRequestCode error: " + e.getMessage());
            }
        }
        return requestCode;
    }

    /**
     * Removes this page from the stack and tells the bridge; onDestroy runs it through the UI
     * thread.
     */
    private void unregister() {
        activityStack.remove(this);
        ShadowManager.getFlutterBridge().onFlutterPageDestroyed(this);
    }

    private static int getAnimType(Map params) {
        int animType = AnimationStyle.DEFAULT;
        if (params.get("anim_type") != null) {
            try {
                Object animTypeObj = params.get("anim_type");
                int animIntType = 0;
                if (animTypeObj instanceof String) {
                    animIntType = Integer.parseInt((String) animTypeObj);
                } else if (animTypeObj instanceof Integer) {
                    animIntType = (Integer) animTypeObj;
                }
                // anim_type values 1 to 4 map to style constants that do not share their numbers:
                // 2 gives ALPHA (3) and 3 gives FADE_OUT (2). Other numbers, other types and
                // unparsable strings keep DEFAULT.
                if (animIntType == 1) {
                    animType = AnimationStyle.FADE_IN;
                } else if (animIntType == 2) {
                    animType = AnimationStyle.ALPHA;
                } else if (animIntType == 3) {
                    animType = AnimationStyle.FADE_OUT;
                } else if (animIntType == 4) {
                    animType = AnimationStyle.RIGHT_IN;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return animType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Orientation is locked to portrait on phones and landscape on tablets, except on API 26,
        // where it is left unset.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(!DeviceUtils.isPad(this) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        animationStyle = getIntent().getIntExtra("animation_style", 0);
        // The theme is set before super.onCreate so it is in place when the window and Flutter
        // view are built.
        if (getIntent().getBooleanExtra("transparent", false)) {
            //透明主题
            setTheme(R.style.GDFlutterTranslucentTheme);
        } else {
            //正常主题
            setTheme(R.style.GDFlutterTheme);
        }
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .statusBarColor(R.color.transparent)
                .init();
        // Pushed after setup, so getTopActivity returns this page until unregister removes it.
        activityStack.push(this);
        ShadowManager.getFlutterBridge().onFlutterPageCreate(this);
    }

    @Override
    public Map getContainerUrlParams() {
        Map params = super.getContainerUrlParams();
        SerializableMap.fixBoolSerializableValue(params);
        return params;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShadowManager.getFlutterBridge().onFlutterPageResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy();
        // 通过反射释放父类持有的delegate
        try {
            // Reads the private delegate field from the parent of the runtime class and releases
            // it; any reflection failure is only printed.
            Field delegateField = getClass().getSuperclass().getDeclaredField("delegate");
            delegateField.setAccessible(true);
            FlutterActivityAndFragmentDelegate delegate = (FlutterActivityAndFragmentDelegate) delegateField.get(this);
            if (delegate != null) {
                delegate.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stack removal and the bridge notice go through the UI thread, as the other stack changes
        // do.
        ThreadUtils.runOnUiThread(this::unregister);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Exceptions from Flutter touch handling are reported to the crash bridge with the page
        // URL, and the event is treated as unhandled.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            ShadowManager.getCrashReportBridge().postCatchedException(new RuntimeException("FlutterMainActivity dispatchTouchEvent crash: " + getContainerUrl()));
        }
        return false;
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        Utils.setStatusBarLightMode(this, true);
    }

    @Override
    public void finish() {
        super.finish();
        // Exit animations mirror the entry ones chosen in startPage; DEFAULT keeps the system
        // transition.
        if (animationStyle == AnimationStyle.FADE_IN) {
            // 底部进入 顶部不变化
            overridePendingTransition(R.anim.activity_enter_no, R.anim.activity_enter_up);
        } else if (animationStyle == AnimationStyle.FADE_OUT) {
            overridePendingTransition(R.anim.activity_enter_no, R.anim.blur_fade_out);
        } else if (animationStyle == AnimationStyle.ALPHA) {
            overridePendingTransition(R.anim.blur_fade_no, R.anim.blur_fade_out);
        } else if (animationStyle == AnimationStyle.RIGHT_IN) {
            overridePendingTransition(R.anim.activity_enter_no, R.anim.activity_out_to_right);
        }
    }

    //固定字体缩放，不随手机字体大小变化
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration config = resources.getConfiguration();
        // The shared configuration is rewritten whenever the scale differs, so a later change to
        // the system font size is undone the next time resources are read.
        if (config.fontScale != 1.0f) {
            config.fontScale = 1.0f;
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
        return resources;
    }

    @Override
    public String getScreenUrl() {
        // The container URL serves as both the screen name and the page property for
        // ScreenAutoTracker.
        return getContainerUrl();
    }

    @Override
    public JSONObject getTrackProperties() throws JSONException {
        JSONObject properties = new JSONObject();
        properties.put("page", getContainerUrl());
        return properties;
    }

}
