/*
 * Runs account tasks on the User bridge against a local backend. The tests read that backend's
 * store directly to get e-mail verification codes and to check the users and sessions rows. Each
 * asynchronous call reports into a Result, and Waits.until keeps running the main looper until
 * that Result is marked done. The static register and signOut helpers are public so other tests
 * can sign a user in and out. Tests that leave a session open call signOut at the end, so the next
 * test starts signed out.
 */
package com.ixsatix.foco.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.ixsatix.flutter.NativeChannelHandler;
import com.ixsatix.foco.account.launch.GDLoginLaunch;
import com.ixsatix.sidecar.GDSidecarLaunch;
import com.ixsatix.shadowinterface.infra.user.LoginInfo;
import com.ixsatix.shadowinterface.infra.user.User;
import com.ixsatix.shadowinterface.listener.GDLoginCallback;
import com.ixsatix.shadowinterface.manager.ShadowManager;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import stubs.backend.LocalBackend;

/**
 * Account jobs through the User bridge against the backend's UMS: register with an e-mail code
 * (which signs in), the session's user info, password check, log out; an expired session is
 * refreshed and the call replayed; the Flutter page's e-mail binding.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServicesTestApplication.class)
public class AccountFlowTest {

    /**
     * Each test gets its own local backend; its store is also how the tests read verification
     * codes without real e-mail.
     */
    @Rule
    public final LocalBackend.Rule backend = new LocalBackend.Rule();

    private User user;

    /**
     * Collects one callback. done is set on both success and failure, so a waiter stops either
     * way. value stays null after a failure, and code stays 0 after a success.
     */
    static class Result<T> implements GDLoginCallback<T> {
        volatile boolean done;
        volatile T value;
        volatile int code;

        @Override
        public void onLoginSuccess(T t) {
            // value is written before the volatile done flag, so a thread that sees done also sees
            // the value.
            value = t;
            done = true;
        }

        @Override
        public void onLoginFailure(int code, String message) {
            this.code = code;
            done = true;
        }
    }

    @Before
    public void setUp() {
        // Robolectric gives each test a new application, so the login launch is started again for
        // every test before the bridge is fetched.
        new GDLoginLaunch().init(RuntimeEnvironment.getApplication());
        user = ShadowManager.getUserBridge();
    }

    /**
     * Requests a code (type 0) for the e-mail and reads that code from the backend's verify_codes
     * row. It then registers with the code and asserts that both steps answered TRUE.
     */
    public static void register(LocalBackend backend, User user, String email, String password) {
        Result<Boolean> sent = new Result<>();
        user.getEmailVerifyCode(0, email, sent);
        Waits.until(() -> sent.done);
        assertEquals(Boolean.TRUE, sent.value);
        String code = backend.store().find("verify_codes", "target", email).get("code").getAsString();

        Result<Boolean> registered = new Result<>();
        user.emailRegister(null, email, password, code, registered);
        Waits.until(() -> registered.done);
        assertEquals(Boolean.TRUE, registered.value);
    }

    @Test
    public void registerSignsInAndLogoutSignsOut() {
        // The test relies on no session being left over from an earlier test.
        assertFalse(user.isLogin());
        register(backend.backend(), user, "ann@example.com", "secret-1");

        assertTrue(user.isLogin());
        LoginInfo info = user.getLoginInfo();
        assertEquals("ann@example.com", info.email);
        // The signed-in user_id must be the id of the users row the backend made for this e-mail.
        assertEquals(backend.backend().store().find("users", "email", "ann@example.com").get("id").getAsLong(), info.user_id);
        assertFalse(user.getUserToken().isEmpty());

        Result<Boolean> rightPassword = new Result<>();
        user.verifyPwd("secret-1", rightPassword);
        Waits.until(() -> rightPassword.done);
        assertEquals(Boolean.TRUE, rightPassword.value);

        Result<LoginInfo> loggedOut = new Result<>();
        user.logout(false, loggedOut);
        Waits.until(() -> loggedOut.done);
        assertFalse(user.isLogin());
        // After logout the token is the empty string, not null.
        assertEquals("", user.getUserToken());
        // The server's session row for the user is gone, so the logout reached the backend and did
        // not just clear local state.
        assertNull(backend.backend().store().find("sessions", "user_id", info.user_id));
    }

    /** Signs out again: the session store outlives a test's application, so later tests start signed out. */
    public static void signOut(User user) {
        Result<LoginInfo> out = new Result<>();
        user.logout(false, out);
        Waits.until(() -> out.done);
    }

    @Test
    public void wrongPasswordDoesNotSignIn() {
        register(backend.backend(), user, "bob@example.com", "secret-2");
        signOut(user);

        Map<String, Object> data = new HashMap<>();
        data.put("email", "bob@example.com");
        data.put("password", "wrong");
        Result<LoginInfo> login = new Result<>();
        // Logs in with type "email_password" and the fields in the map. The third argument is
        // passed as null.
        user.login("email_password", data, null, login);
        Waits.until(() -> login.done);
        // A rejected login comes through onLoginFailure: value stays null and the code is the
        // backend's 401.
        assertNull(login.value);
        assertEquals(401, login.code);
        assertFalse(user.isLogin());
    }

    @Test
    public void expiredSessionIsRefreshedAndTheCallReplayed() {
        new GDSidecarLaunch().init(RuntimeEnvironment.getApplication());
        register(backend.backend(), user, "cid@example.com", "secret-3");
        // This is the token of the session that is about to be expired on the server.
        String stale = user.getUserToken();
        JsonObject expired = new JsonObject();
        // An expires_at of 0 puts the expiry at the epoch, so the backend treats the session as
        // already expired.
        expired.addProperty("expires_at", 0);
        backend.backend().store().update("sessions",
                backend.backend().store().find("sessions", "access_token", stale).get("id").getAsLong(), expired);

        Result<String> bindings = new Result<>();
        user.getBindState(bindings);
        Waits.until(() -> bindings.done);
        // A code of 0 means onLoginFailure was never called, so the replayed call ended in
        // success.
        assertEquals(0, bindings.code);
        // The bindings text is also the assertion's message, so a failure shows what came back.
        assertTrue(bindings.value, bindings.value.contains("cid@example.com"));
        // A new token shows that the session was refreshed before the call was replayed.
        assertNotEquals(stale, user.getUserToken());
        signOut(user);
    }

    @Test
    public void flutterBindEmailAnswersThePage() {
        register(backend.backend(), user, "dan@example.com", "secret-4");
        Result<Boolean> sent = new Result<>();
        // Asks for a code for the new address while the account made above is still signed in.
        user.getEmailVerifyCode(0, "dan.new@example.com", sent);
        Waits.until(() -> sent.done);
        Map<String, Object> args = new HashMap<>();
        args.put("email", "dan.new@example.com");
        args.put("force", 0);
        args.put("verify_code", backend.backend().store().find("verify_codes", "target", "dan.new@example.com").get("code").getAsString());

        // The holder starts as null because the wait below ends on the first non-null answer. This
        // call answers asynchronously, unlike the plugin tests.
        Object[] answer = {null};
        NativeChannelHandler.Companion.getInstance().onMethodCall(new MethodCall("user/bindEmail", args), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answer[0] = result;
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                // Code and message are joined, so a failure shows both in the assertion below.
                answer[0] = errorCode + " " + errorMessage;
            }

            @Override
            public void notImplemented() {
                answer[0] = "not implemented";
            }
        });
        Waits.until(() -> answer[0] != null);
        assertEquals(Boolean.TRUE, answer[0]);
        // The backend now has a users row with the new address, so the binding reached the server.
        assertNotNull(backend.backend().store().find("users", "email", "dan.new@example.com"));
        signOut(user);
    }
}
