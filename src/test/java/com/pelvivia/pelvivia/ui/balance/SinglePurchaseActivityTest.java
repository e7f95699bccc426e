/*
 * One test drives the purchase flow end to end. It inserts a paid sticker material into the
 * backend store, registers an account, and asks the platform bridge to open the balance page for
 * that material. It then builds SinglePurchaseActivity from the intent the editor host recorded.
 * Views are located by their visible text with the recursive find helper: the "$29.99" membership
 * is picked and "Get it now" tapped. The resulting intent to GooglePayProxyActivity must carry
 * goods id 2 with pay type "vip". The @After hook signs the account out.
 */
package com.pelvivia.pelvivia.ui.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.ixsatix.foco.account.AccountFlowTest;
import com.ixsatix.foco.account.Waits;
import com.ixsatix.googleplaybilling.GooglePayProxyActivity;
import com.ixsatix.googleplaybilling.model.GoodsBean;
import com.ixsatix.gui.protocol.GUIProtocolContentProvider;
import com.ixsatix.shadowinterface.manager.ShadowManager;
import com.pelvivia.pelvivia.R;

import java.util.HashMap;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.backend.LocalBackend;

/**
 * Buy a single material or a membership: an editor's export with a paid material opens
 * the balance page through the platform bridge; it offers the material on its own and the
 * membership goods, and the chosen membership goes to the Google Play purchase.
 */
@RunWith(RobolectricTestRunner.class)
public class SinglePurchaseActivityTest {

    @Rule
    public final LocalBackend.Rule backend = new LocalBackend.Rule();

    @After
    public void signOut() {
        // JUnit runs this after each test, whether it passed or failed, so the next test does not
        // start with this account.
        AccountFlowTest.signOut(ShadowManager.getUserBridge());
    }

    @Test
    public void exportWithPaidMaterialOpensBalancePageThatBuysTheChosenMembership() {
        // the device creates the manifest's providers at start; Robolectric leaves that to the test
        Robolectric.setupContentProvider(GUIProtocolContentProvider.class);
        JsonObject sticker = new JsonObject();
        sticker.addProperty("id", 1301);
        sticker.addProperty("title", "Gold frame");
        sticker.addProperty("type", "sticker");
        sticker.addProperty("price", 1.99);
        // The material id 1301 must match the "ids" entry passed to the bridge below, or the page
        // has no material to offer.
        backend.backend().store().insert("materials", sticker);
        AccountFlowTest.register(backend.backend(), ShadowManager.getUserBridge(), "pay@example.com", "secret-3");

        ActivityController<FragmentActivity> editorController = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity editor = editorController.get();
        HashMap<String, Object> params = new HashMap<>();
        // The bridge reads this map. "ids" carries the material id as the string "1301", while
        // workId and materialId are left at zero.
        params.put("workId", 0L);
        params.put("materialId", 0);
        params.put("ids", "1301");
        params.put("from", "image_mark");
        ShadowManager.getPlatformBridge().openBalancePage(editor, params);
        // peekNextStartedActivity leaves the intent queued, so the wait does not consume it;
        // getNextStartedActivity then takes it off the queue.
        Waits.until(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent started = shadowOf(editor).getNextStartedActivity();
        assertEquals(SinglePurchaseActivity.class.getName(), started.getComponent().getClassName());

        // Building the page from the captured intent gives it exactly the extras the bridge put
        // there.
        ActivityController<SinglePurchaseActivity> pageController = Robolectric.buildActivity(SinglePurchaseActivity.class, started).setup();
        SinglePurchaseActivity page = pageController.get();
        ViewGroup content = page.findViewById(R.id.content);
        // The membership price shows up only after the goods load, so the test waits for it before
        // searching for the other labels.
        Waits.until(() -> find(content, "$29.99") != null);
        assertNotNull(find(content, "Buy \"Gold frame\" on its own"));
        ((View) find(content, "$29.99").getParent()).performClick();
        find(content, "Get it now").performClick();

        Intent purchase = shadowOf(page).getNextStartedActivity();
        assertEquals(GooglePayProxyActivity.class.getName(), purchase.getComponent().getClassName());
        GoodsBean goods = (GoodsBean) purchase.getSerializableExtra("goods_bean");
        assertEquals(2, goods.getGoodsId());
        assertEquals("vip", goods.getPayType());
        // After handing off to the purchase, the page finishes itself.
        assertTrue(page.isFinishing());
        // Destroying both controllers ends their activity lifecycles before the next test.
        pageController.destroy();
        editorController.destroy();
    }

    /**
     * Searches depth-first, checking the view itself before its children in order, and returns the
     * first TextView whose text equals the given string exactly; returns null if none matches.
     * contentEquals compares against the CharSequence, so styled text still matches on its
     * characters.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
