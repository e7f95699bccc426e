package com.pelvivia.pelvivia.ui.daytosign;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.ixsatix.flutter.router2.Router;
import com.ixsatix.foco.account.Waits;
import com.pelvivia.pelvivia.ui.daytosign.vm.DayToSignHomeVM;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.LocalBackend;

/**
 * Daily sign: the route "/dayToSign" opens today's sign, made by the local backend, with
 * the topics below it (General and Trending behind the header's two buttons); copy puts the sign's
 * text on the clipboard, download saves the loaded sign.
 */
@RunWith(RobolectricTestRunner.class)
public class DayToSignActivityTest {

    @Rule
    public final LocalBackend.Rule backend = new LocalBackend.Rule();

    @Test
    public void dailySignRouteShowsTodaysSignAndTopicsThenCopiesAndSavesIt() {
        ActivityController<DayToSignActivity> controller = openFromRoute();
        DayToSignActivity activity = controller.get();
        DayToSignHomeVM vm = new ViewModelProvider(activity).get(DayToSignHomeVM.class);
        Waits.until(() -> vm.getDayToSignData().getValue() != null
                && activity.getBinding().rvAllClassify.getVisibility() == View.VISIBLE);

        // header + Good morning, Motivation, Weekend
        assertEquals(4, activity.getChooseTopicAdapter().getItemCount());
        activity.getBinding().btnCopy.performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertEquals("Every morning is a fresh start.", copied.substring(0, copied.indexOf('\n')));

        shadowOf(activity.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Waits.until(() -> activity.getBinding().ivIamge.getDrawable() != null);
        activity.getBinding().btnDownload.performClick();
        Waits.until(() -> "Image Saved".equals(ShadowToast.getTextOfLatestToast()));
        controller.destroy();
    }

    /** Opens the daily sign the way the program does: its path through the app's router. */
    static ActivityController<DayToSignActivity> openFromRoute() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Router.open(host, "/dayToSign?from=Create-Daily");
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(DayToSignActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(DayToSignActivity.class, started).setup();
    }
}
