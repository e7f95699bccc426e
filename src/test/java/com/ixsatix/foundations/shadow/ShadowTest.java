package com.ixsatix.foundations.shadow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Bridges resolve to the implementation their data table names: through the name beside the
 * interface (Iface$1 or IfaceName) or, without one, the interface's own name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShadowTest {

    /** Resolved through its name holder SampleNamedBridgeName ("SampleBridge"). */
    public interface SampleNamedBridge {
        String greet(String who);

        int count();

        /** Not implemented by the implementation: the proxy answers null. */
        String missing();
    }

    /** No name holder: the data table is named after the interface. */
    public interface SampleBridge {
        String greet(String who);
    }

    /** Nothing binds it. */
    public interface UnboundBridge {
        String greet(String who);
    }

    public static class SampleBridgeImpl {
        private int calls;

        public String greet(String who) {
            calls++;
            return "hello " + who;
        }

        public int count() {
            return calls;
        }
    }

    @Test
    public void proxiesForwardToTheImplementationNamedByTheDataTable() {
        SampleNamedBridge named = Shadow.getInstance().createProxy(SampleNamedBridge.class);
        assertEquals("hello shadow", named.greet("shadow"));
        assertEquals(1, named.count());
        assertNull(named.missing());
        // the same proxy every time, and getBridge is the same lookup
        assertSame(named, Shadow.getInstance().getBridge(SampleNamedBridge.class));

        SampleBridge plain = Shadow.getInstance().createProxy(SampleBridge.class);
        assertEquals("hello plain", plain.greet("plain"));
    }

    @Test
    public void anUnboundBridgeAnswersNull() {
        UnboundBridge unbound = Shadow.getInstance().createProxy(UnboundBridge.class);
        assertNull(unbound.greet("nobody"));
    }
}
