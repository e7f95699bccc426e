/*
 * Opens WebCommonMenuActivity through BaseDialogStyleActivity.startActivityForResult with a JSON
 * menu, then builds the started activity from the captured intent. It inspects the rows the
 * activity puts in ll_content. One test clicks a row on a fresh activity; the other clicks a row
 * after the activity is recreated, and both check the action that comes back through the result
 * callback.
 */
package com.ixsatix.module.ttxs.webview.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixsatix.foundations.base.BaseDialogStyleActivity;
import com.ixsatix.foundations.sdk.base.AppContext;
import com.ixsatix.webview.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The action menu a page asks for: one row per button in page order (the "cancel" item drives the
 * cancel button), and a tapped row hands its action and the page's params back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebCommonMenuActivityTest {

    @Test
    public void tappedRowReturnsItsActionAndParams() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().attachContext(app);
        // The params value is compared later as the raw JSON text "[7]", not as a parsed number.
        String json = "{\"buttons\":[{\"text\":\"Save\",\"action\":\"save\"},{\"text\":\"Delete\",\"action\":\"delete\"},"
                + "{\"text\":\"Cancel\",\"action\":\"cancel\"}],\"params\":[7]}";
        // A one-element array is used because a lambda can capture only effectively final locals;
        // the callback fills slot 0.
        Intent[] result = new Intent[1];
        BaseDialogStyleActivity.startActivityForResult(app,
                new Intent(app, WebCommonMenuActivity.class).putExtra("json", json),
                (code, data) -> result[0] = data);
        // Robolectric does not launch the activity itself, so the started intent is taken from the
        // application's shadow and the activity is built from it by hand.
        Intent started = shadowOf(app).getNextStartedActivity();
        WebCommonMenuActivity activity = Robolectric.buildActivity(WebCommonMenuActivity.class, started).setup().get();

        LinearLayout content = activity.findViewById(R.id.ll_content);
        Button first = content.getChildAt(0).findViewById(R.id.btn_item);
        Button second = content.getChildAt(1).findViewById(R.id.btn_item);
        assertEquals("Save", first.getText().toString());
        assertEquals("Delete", second.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_background).getVisibility());

        // The second row is clicked so that a wrong binding, such as every row returning the first
        // item's action, would fail the test.
        second.performClick();
        assertEquals("delete", result[0].getStringExtra("action"));
        assertEquals("[7]", result[0].getStringExtra("params"));
        // The menu closes itself once it has answered.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rowTappedAfterTheMenuIsRotatedStillReturnsItsAction() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().attachContext(app);
        String json = "{\"buttons\":[{\"text\":\"Save\",\"action\":\"save\"}]}";
        Intent[] result = new Intent[1];
        BaseDialogStyleActivity.startActivityForResult(app,
                new Intent(app, WebCommonMenuActivity.class).putExtra("json", json),
                (code, data) -> result[0] = data);
        Intent started = shadowOf(app).getNextStartedActivity();
        // the phone is turned while the menu is open: the activity is made again
        WebCommonMenuActivity activity = Robolectric.buildActivity(WebCommonMenuActivity.class, started).setup().recreate().get();

        LinearLayout content = activity.findViewById(R.id.ll_content);
        // The click goes to the recreated instance, so the result callback has to survive
        // recreation; assertNotNull catches a lost callback before the action is checked.
        content.getChildAt(0).findViewById(R.id.btn_item).performClick();
        assertNotNull(result[0]);
        assertEquals("save", result[0].getStringExtra("action"));
    }
}
