/*
 * Test-side shadow of android.widget.Toast (registered in src/test/resources/robolectric.properties).
 * All tests share one JVM: a request that an earlier test's screen started (e.g. the video editor's
 * subtitle style) may answer after its test has ended, while Robolectric sets up the next test's
 * application, and a toast that its callback shows then has no application to be recorded on
 * (Robolectric's ShadowToast throws a NullPointerException, which fails the next test's set-up). Such
 * a toast is dropped; every toast shown during a test is recorded as Robolectric records it.
 */
package stubs.toast;

import android.widget.Toast;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

@Implements(Toast.class)
public class ShadowToastBetweenTests extends ShadowToast {

    @Implementation
    @Override
    protected void show() {
        if (RuntimeEnvironment.getApplication() != null) {
            super.show();
        }
    }
}
