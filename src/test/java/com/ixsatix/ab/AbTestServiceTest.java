package com.ixsatix.ab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixsatix.foco.account.ServicesTestApplication;
import com.ixsatix.foco.account.Waits;
import com.ixsatix.foundations.framework.config.EnvironmentManager;
import com.ixsatix.foundations.sdk.storage.CacheStore;
import com.ixsatix.shadowinterface.infra.ab.ShadowABBridge;
import com.ixsatix.shadowinterface.manager.ShadowManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import stubs.backend.LocalBackend;

/**
 * A/B strategy: the launch's init fetches the app's experiments from the backend and the AB
 * bridge answers the variable's value; an unknown variable keeps its default.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServicesTestApplication.class)
public class AbTestServiceTest {

    @Rule
    public final LocalBackend.Rule backend = new LocalBackend.Rule();

    @Test
    public void strategyIsFetchedAndServedThroughTheBridge() {
        // An earlier test's app start may have fetched for this user within the 3-hour throttle
        // (the store outlives that test's application).
        CacheStore.getInstance("foundations_ab_test").remove("GDAB_" + ShadowManager.getUserBridge().getUserId()
                + "_" + EnvironmentManager.getInstance().getCurrentEnvironment().showName + "_update_time");
        AbTestService.Companion.getInstance().init("key", "pelvivia");
        ShadowABBridge ab = ShadowManager.getABBridge();

        Waits.until(() -> !"none".equals(ab.getVariableValue("home_layout", "none")));
        assertTrue(Arrays.asList("grid", "list").contains(ab.getVariableValue("home_layout", "none")));
        assertEquals("none", ab.getVariableValue("no_such_variable", "none"));
    }
}
