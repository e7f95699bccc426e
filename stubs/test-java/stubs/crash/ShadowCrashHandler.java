/*
 * Test-side stand-in for the process end of daybiz's CrashHandler (registered in
 * src/test/resources/robolectric.properties). All tests share one JVM: a thread that an earlier
 * test's app start left running (e.g. the launch list's background init) may throw after its test
 * has ended, and the real handler then kills the process, which ends the whole test run. Here the
 * crash is printed and the JVM goes on; a crash on the test's own main looper still fails its test.
 */
package stubs.crash;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.evrinia.daydaytobusiness.refactor.module.app.CrashHandler", isInAndroidSdk = false)
public class ShadowCrashHandler {

    @Implementation
    protected void uncaughtException(Thread t, Throwable e) {
        System.err.println("Uncaught in thread " + t.getName() + " (test JVM goes on):");
        e.printStackTrace();
    }
}
