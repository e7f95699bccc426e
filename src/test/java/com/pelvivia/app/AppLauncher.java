package com.pelvivia.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.time.Duration;
import java.util.List;

import stubs.backend.LocalBackend;

/**
 * Starts the app for a person to look at (not a test: its name ends in neither Test nor Tests).
 * <p>
 * With the local backend running, the manifest's application (FocoApplication) starts under
 * Robolectric, then the launcher activity of the manifest. Each activity the app starts on its own
 * is followed; for the main screen each of its tabs is selected in turn. Every window is written
 * to target/screenshots/ as a PNG and as a text dump of its view tree.
 * <p>
 * {@code mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false}
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    private static final int WIDTH = 720;
    private static final int HEIGHT = 1280;
    /** How long the app may run on its own on each screen: loads, delays, animations. */
    private static final Duration SETTLE = Duration.ofSeconds(3);

    /** Started before the application, which reads the backend's address as it starts. */
    @ClassRule
    public static final LocalBackend.Rule BACKEND = new LocalBackend.Rule();

    private final File outDir = new File("target/screenshots");

    @Test
    public void launch() throws Exception {
        outDir.mkdirs();
        log("backend " + BACKEND.url());
        Application app = RuntimeEnvironment.getApplication();
        log("application " + app.getClass().getName());

        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(intent, 0);
        String launcher = launchers.get(0).activityInfo.name;
        intent.setComponent(new ComponentName(app, launcher));

        // Follows the chain of activities the app opens by itself, at most a few screens.
        for (int screen = 0; screen < 5 && intent != null; screen++) {
            Activity activity = start(intent);
            String name = activity.getClass().getSimpleName();
            capture(activity, name);
            clickTabs(activity, name);
            intent = shadowOf(app).getNextStartedActivity();
        }
    }

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent) throws ClassNotFoundException, InterruptedException {
        Class<? extends Activity> cls =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        log("start " + cls.getName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        controller.setup();
        settle();
        return controller.get();
    }

    /** Selects each tab of a screen that has the main screen's tab views, one after the other. */
    private void clickTabs(Activity activity, String name) throws IOException, InterruptedException {
        String[] tabs = {"tab_home", "tab_app_template", "tab_me"};
        for (String tab : tabs) {
            int id = activity.getResources().getIdentifier(tab, "id", activity.getPackageName());
            View view = id == 0 ? null : activity.findViewById(id);
            if (view == null || !view.hasOnClickListeners()) {
                continue;
            }
            view.performClick();
            settle();
            capture(activity, name + "-" + tab);
        }
    }

    /**
     * Runs the main looper's clock along with the real one for SETTLE, so that answers of requests
     * on background threads arrive on the screen, as well as its delayed tasks.
     */
    private void settle() throws InterruptedException {
        Duration step = Duration.ofMillis(50);
        for (Duration run = Duration.ZERO; run.compareTo(SETTLE) < 0; run = run.plus(step)) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            Thread.sleep(step.toMillis());
        }
    }

    private void capture(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, WIDTH, HEIGHT);
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        File png = new File(outDir, name + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File txt = new File(outDir, name + ".txt");
        try (PrintWriter out = new PrintWriter(txt, "UTF-8")) {
            dump(root, 0, out);
        }
        log(WIDTH + "x" + HEIGHT + " -> " + png.getPath() + " (" + png.length() + " bytes), " + txt.getPath());
    }

    private static void dump(View view, int depth, PrintWriter out) {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            line.append("  ");
        }
        line.append(view.getClass().getName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                line.append(" #").append(view.getId());
            }
        }
        line.append(" [").append(view.getLeft()).append(',').append(view.getTop()).append(' ')
                .append(view.getWidth()).append('x').append(view.getHeight()).append(']');
        if (view.getVisibility() != View.VISIBLE) {
            line.append(view.getVisibility() == View.GONE ? " gone" : " invisible");
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), depth + 1, out);
            }
        }
    }

    private static void log(String message) {
        System.out.println("[launcher] " + message);
    }
}
