package com.pelvivia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubs.backend.LocalBackend;

/**
 * Walks the app by touch from its launcher on a 360x740 dp phone (720x1480 px). The app
 * opens the main screen by itself; then each bottom tab and the first entries of the home and
 * template tabs are touched with a real DOWN/UP at their centre, and the screen or dialog they open
 * is started in turn. A touched control must be larger than 0 px, lie inside the window (below the
 * status bar where the app draws under it) and receive the touch (its click listener runs). On each
 * screen reached, every shown control with a click listener and every text with a word must be
 * larger than 0 px and inside the window (within a scrolling list only the part in view counts).
 * Each screen is written to target/walk/ as a PNG and a text dump.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class ScreenWalkTest {

    private static final int W = 720;
    private static final int H = 1480;

    @ClassRule
    public static final LocalBackend.Rule BACKEND = new LocalBackend.Rule();

    private final File outDir = new File("target/walk");
    private final List<String> faults = new ArrayList<>();
    private Application app;

    @Test
    public void everyScreenWithinThreeTouchesIsUsable() throws Exception {
        outDir.mkdirs();
        app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(intent, 0).get(0);
        intent.setComponent(new ComponentName(app, launcher.activityInfo.name));
        start(intent, "launcher");
        Intent toMain = shadowOf(app).getNextStartedActivity();
        assertNotNull("launcher: opened no screen", toMain);
        Activity main = start(toMain, "main");
        Dialog popup = ShadowDialog.getLatestDialog();
        if (popup != null && popup.isShowing()) {
            // The launch popup comes first: a person closes it before anything else.
            View window = popup.getWindow().getDecorView();
            look(window, "main-popup");
            touch(window, "main-popup", window.findViewById(android.R.id.button2), "button2");
            assertTrue(String.join("\n", faults) + "\nmain-popup: still open after its cancel touch", !popup.isShowing());
        }

        for (String tab : new String[] {"tab_app_template", "tab_me", "tab_home"}) {
            View view = touch(main.getWindow().getDecorView(), "main", byId(main, tab), tab);
            assertNotNull(String.join("\n", faults), view);
            assertTrue("main: #" + tab + " not selected by its touch", view.isSelected());
            look(main.getWindow().getDecorView(), "main-" + tab);
        }
        // Home tab (one touch in, or none: it is the first tab).
        View home = visibleFragmentView(main);
        follow(main, "home", byId(home, "btn_me"), "btn_me");
        ViewPager pager = (ViewPager) byId(home, "view_pager");
        View feed = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                feed = firstShown(pager.getChildAt(i), RecyclerView.class);
            }
        }
        assertNotNull("home: no feed list in view in #view_pager", feed);
        // The first five controls of the feed wholly in view (banner, topic cards, "More", template cell).
        List<View> entries = new ArrayList<>();
        collect(feed, entries);
        int n = 0;
        for (View entry : entries) {
            Rect seen = new Rect();
            if (n < 5 && entry.getGlobalVisibleRect(seen) && seen.equals(rectIn(main.getWindow().getDecorView(), entry))) {
                String label = name(entry).startsWith("#") ? name(entry) : entry.getClass().getSimpleName();
                follow(main, "home", entry, "feed" + n++ + label);
            }
        }
        assertTrue("home: no control of the feed in view", n > 0);
        View tabs = byId(home, "txt_magic_indicator");
        touch(main.getWindow().getDecorView(), "home", nthEntry(tabs, 1), "txt_magic_indicator[1]");
        assertEquals(String.join("\n", faults) + "\nhome: second tab of #txt_magic_indicator did not turn the pager", 1,
                pager.getCurrentItem());
        settle(1500);
        look(main.getWindow().getDecorView(), "home-tab1");
        // Last on home: its shared-element start leaves the search box hidden here (no return under Robolectric).
        follow(main, "home", byId(home, "cl_search"), "cl_search");

        // Template tab (two touches in).
        touch(main.getWindow().getDecorView(), "main", byId(main, "tab_app_template"), "tab_app_template");
        View templates = visibleFragmentView(main);
        follow(main, "app_template", firstEntry(byId(templates, "rv_content")), "first rv_content item");

        assertTrue("faults on a 360x740 dp phone:\n" + String.join("\n", faults), faults.isEmpty());
    }

    /** Touches a control of an activity and looks at the screen or dialog the touch opens. */
    private void follow(Activity from, String screen, View control, String name) throws Exception {
        while (shadowOf(app).getNextStartedActivity() != null) { /* drops earlier starts */ }
        Dialog before = ShadowDialog.getLatestDialog();
        if (touch(from.getWindow().getDecorView(), screen, control, name) == null) {
            return;
        }
        settle(800);
        Intent next = shadowOf(app).getNextStartedActivity();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (next != null) {
            if (next.getComponent() == null) {
                ResolveInfo info = app.getPackageManager().resolveActivity(next, 0);
                assertNotNull(screen + ": #" + name + " opened " + next + ", not an activity of the app", info);
                next.setComponent(new ComponentName(app, info.activityInfo.name));
            }
            Activity opened = start(next, screen + "-" + name.replace("#", "").replace(' ', '_'));
            opened.finish();
        } else if (dialog != null && dialog != before && dialog.isShowing()) {
            look(dialog.getWindow().getDecorView(), screen + "-" + name.replace("#", "").replace(' ', '_') + "-dialog");
            dialog.dismiss();
        } else {
            // Reached, but what it opens is not a matter of layout (e.g. a banner without a url).
            System.out.println("[walk] " + screen + ": #" + name + " opened no screen and no dialog");
        }
        settle(200);
    }

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent, String name) throws Exception {
        Class<? extends Activity> cls =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle(1200);
        look(activity.getWindow().getDecorView(), name + "(" + cls.getSimpleName() + ")");
        return activity;
    }

    /**
     * Checks a control can be touched, then dispatches DOWN and UP at its centre to the window's
     * root; returns the control, or null (with a fault) when the touch cannot reach it.
     */
    private View touch(View root, String screen, View control, String name) throws Exception {
        String where = screen + ": #" + name;
        assertNotNull(where + " not found", control);
        Rect r = rectIn(root, control);
        if (!placed(root, where, control, r, true)) {
            return null;
        }
        boolean[] reached = {false};
        View.OnClickListener listener = clickListener(control);
        assertNotNull(where + " has no click listener", listener);
        control.setOnClickListener(v -> {
            reached[0] = true;
            listener.onClick(v);
        });
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(60));
        long up = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY(), 0));
        shadowOf(Looper.getMainLooper()).idle();
        if (!reached[0]) {
            faults.add(where + " " + r.toShortString() + " did not get the touch at its centre (covered)");
            return null;
        }
        settle(300);
        return control;
    }

    /** A used control must be larger than 0 px and inside the window, below a drawn-under status bar. */
    private boolean placed(View root, String where, View view, Rect r, boolean touched) {
        int top = statusBarTop(root);
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            faults.add(where + " is " + view.getWidth() + "x" + view.getHeight() + " px");
            return false;
        }
        Rect window = new Rect(0, top, Math.min(W, root.getWidth()), Math.min(H, root.getHeight()));
        // A backdrop over the whole window (closing a sheet on a touch outside it) may lie under the bar.
        boolean backdrop = r.left <= 0 && r.top <= 0 && r.right >= window.right && r.bottom >= window.bottom;
        if (!window.contains(r) && !backdrop) {
            faults.add(where + " " + r.toShortString() + " is off the window " + window.toShortString()
                    + (touched ? "" : " (" + describe(view) + ")"));
            return false;
        }
        return true;
    }

    /** Looks at a screen: its used controls and texts, a PNG and a text dump. */
    private void look(View root, String name) throws Exception {
        check(root, root, name);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        try (FileOutputStream out = new FileOutputStream(new File(outDir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (PrintWriter out = new PrintWriter(new File(outDir, name + ".txt"), "UTF-8")) {
            dump(root, root, 0, out);
        }
    }

    private void check(View root, View view, String screen) {
        if (!view.isShown()) {
            return;
        }
        boolean used = view.hasOnClickListeners()
                || view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0;
        if (used) {
            String where = screen + ": " + name(view);
            Rect r = rectIn(root, view);
            View scroller = scroller(view);
            if (scroller == null) {
                placed(root, where, view, r, false);
            } else if (rectIn(root, scroller).contains(r.left, r.top)
                    && (view.getWidth() <= 0 || view.getHeight() <= 0)) {
                faults.add(where + " in view of its list is " + view.getWidth() + "x" + view.getHeight() + " px");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                check(root, group.getChildAt(i), screen);
            }
        }
    }

    /** The nearest ancestor that scrolls or pages its children, whose off-view children are fine. */
    private static View scroller(View view) {
        for (Object p = view.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p instanceof RecyclerView || p instanceof AbsListView || p instanceof ScrollView
                    || p instanceof NestedScrollView || p instanceof HorizontalScrollView
                    || p instanceof ViewPager || p instanceof ViewAnimator) {
                return (View) p;
            }
        }
        return null;
    }

    /** The top edge that controls must stay below: the status bar when the app draws under it. */
    private static int statusBarTop(View root) {
        int flags = root.getSystemUiVisibility() | root.getRootView().getSystemUiVisibility();
        if ((flags & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) == 0 || root.getHeight() < H) {
            return 0;
        }
        int id = root.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : root.getResources().getDimensionPixelSize(id);
    }

    private static Rect rectIn(View root, View view) {
        int[] a = new int[2];
        int[] b = new int[2];
        view.getLocationInWindow(a);
        root.getLocationInWindow(b);
        int x = a[0] - b[0];
        int y = a[1] - b[1];
        return new Rect(x, y, x + view.getWidth(), y + view.getHeight());
    }

    private static View.OnClickListener clickListener(View view) throws Exception {
        Field infoField = View.class.getDeclaredField("mListenerInfo");
        infoField.setAccessible(true);
        Object info = infoField.get(view);
        if (info == null) {
            return null;
        }
        Field click = info.getClass().getDeclaredField("mOnClickListener");
        click.setAccessible(true);
        return (View.OnClickListener) click.get(info);
    }

    private static View byId(Activity activity, String id) {
        return byId(activity.getWindow().getDecorView(), id);
    }

    private static View byId(View root, String id) {
        int res = root.getResources().getIdentifier(id, "id", root.getContext().getPackageName());
        View view = res == 0 ? null : root.findViewById(res);
        assertNotNull("#" + id + " not found", view);
        return view;
    }

    /** The view of the main screen's shown tab fragment (the one child of #tab_content shown). */
    private static View visibleFragmentView(Activity main) {
        ViewGroup content = (ViewGroup) byId(main, "tab_content");
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i).getVisibility() == View.VISIBLE) {
                return content.getChildAt(i);
            }
        }
        throw new AssertionError("main: no tab shown in #tab_content");
    }

    private static <T extends View> T firstShown(View root, Class<T> cls) {
        if (cls.isInstance(root) && root.isShown()) {
            return cls.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = firstShown(((ViewGroup) root).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View firstEntry(View root) {
        return nthEntry(root, 0);
    }

    /**
     * The n-th control of a subtree, depth first: a shown view with a click listener and none
     * below it (a list row's own listener only stands for the controls it holds).
     */
    private static View nthEntry(View root, int n) {
        List<View> found = new ArrayList<>();
        collect(root, found);
        return found.size() > n ? found.get(n) : null;
    }

    private static void collect(View view, List<View> found) {
        if (!view.isShown()) {
            return;
        }
        int before = found.size();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
        if (found.size() == before && view.hasOnClickListeners()) {
            found.add(view);
        }
    }

    private static String name(View view) {
        String id;
        try {
            id = view.getId() == View.NO_ID ? "" : "#" + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            id = "#" + view.getId();
        }
        return id.isEmpty() ? describe(view) : id;
    }

    private static String describe(View view) {
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String parent = view.getParent() instanceof View ? " in " + ((View) view.getParent()).getClass().getSimpleName() : "";
        return view.getClass().getSimpleName() + text + parent;
    }

    private static void dump(View root, View view, int depth, PrintWriter out) {
        StringBuilder line = new StringBuilder("  ".repeat(depth)).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            line.append(' ').append(name(view));
        }
        line.append(' ').append(rectIn(root, view).toShortString());
        if (view.getVisibility() != View.VISIBLE) {
            line.append(view.getVisibility() == View.GONE ? " gone" : " invisible");
        }
        if (view.hasOnClickListeners()) {
            line.append(" click");
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.println(line);
        if (view instanceof ViewGroup && view.getVisibility() != View.GONE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(root, ((ViewGroup) view).getChildAt(i), depth + 1, out);
            }
        }
    }

    /** Runs the main looper's clock with the real one, so backend answers and delayed tasks arrive. */
    private static void settle(long millis) throws InterruptedException {
        for (long run = 0; run < millis; run += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }
}
