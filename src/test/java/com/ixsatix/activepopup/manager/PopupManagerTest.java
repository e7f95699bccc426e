/*
 * Requests the after_launch_app popup through PopupManager and blocks until its callback reports,
 * shows what was delivered on a bare activity, waits for the local backend to store a popup
 * record, then requests again. The Delivery callback is the only state shared between the thread
 * that answers the request and the polling test thread.
 */
package com.ixsatix.activepopup.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixsatix.foco.account.ServicesTestApplication;
import com.ixsatix.foco.account.Waits;
import com.ixsatix.shadowinterface.beans.popup.PopupBean;
import com.ixsatix.shadowinterface.listener.GDMPopupRequestCallback;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.backend.LocalBackend;

/**
 * Main-screen popup: the position's popup is delivered, shown and its showing recorded; with a
 * frequency of one it is not delivered again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServicesTestApplication.class)
public class PopupManagerTest {

    @Rule
    public final LocalBackend.Rule backend = new LocalBackend.Rule();

    /**
     * Holds the outcome of one request; done is set on failure as well as success so the wait
     * always ends, and popup stays null when the request fails.
     */
    static class Delivery implements GDMPopupRequestCallback {
        volatile boolean done;
        volatile PopupBean popup;

        @Override
        public void onRequestFailure() {
            done = true;
        }

        @Override
        public void onRequestSuccess(PopupBean popupInfo) {
            // The popup is written before the volatile done flag, so a waiter that sees done as
            // true also sees the popup.
            popup = popupInfo;
            done = true;
        }
    }

    /**
     * A fresh Delivery per call keeps the second request from being answered by the first
     * request's flag.
     */
    private static Delivery request(Activity activity) {
        Delivery delivery = new Delivery();
        PopupManager.getInstance().requestPopup(activity, "after_launch_app", delivery);
        Waits.until(() -> delivery.done);
        return delivery;
    }

    @Test
    public void popupIsShownOnceAsItsFrequencyAllows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PopupBean popup = request(activity).popup;
        assertEquals(1, popup.getId());

        PopupManager.getInstance().showPopup(activity, popup);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The second request is only expected to come back empty once the showing has been stored
        // on the server.
        Waits.until(() -> !backend.backend().store().all("popup_records").isEmpty());

        // Null here covers both a failed request and a success with no popup; the assertion does
        // not tell them apart.
        assertNull(request(activity).popup);
    }
}
