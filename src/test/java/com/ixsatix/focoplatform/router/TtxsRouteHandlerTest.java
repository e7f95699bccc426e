package com.ixsatix.focoplatform.router;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ixsatix.flutter.router2.Router;
import com.ixsatix.module.ttxs.webview.modle.H5Package;
import com.ixsatix.module.ttxs.webview.modle.Module;
import com.ixsatix.module.ttxs.webview.offline.OfflinePackageHolder;
import com.ixsatix.module.ttxs.webview.web.MyWebActivity;

import java.util.Collections;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Open a route, its offline-page branch: a "ttxs://url/..." route whose page an offline
 * package holds is opened by the interceptor the app's start adds (FocoLaunch) in the web page.
 */
@RunWith(RobolectricTestRunner.class)
public class TtxsRouteHandlerTest {

    @After
    public void dropPackage() {
        // Setting the package to null keeps this package from being seen by later tests in the
        // same JVM.
        OfflinePackageHolder.getInstance().setH5Package(null);
    }

    @Test
    public void ttxsRouteOfAnOfflinePageOpensTheWebPage() {
        Module module = new Module();
        // The route names only the page, "promo.html", not the module "activity", so the page is
        // found through the module's pages map.
        module.setModule("activity");
        HashMap<String, String> pages = new HashMap<>();
        pages.put("promo.html", "https://example.com/activity/promo.html");
        module.setPages(pages);
        H5Package h5 = new H5Package();
        h5.setVersion(1);
        h5.setModules(Collections.singletonList(module));
        OfflinePackageHolder.getInstance().setH5Package(h5);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // The intent is read right after open without running the looper, so the web page must be
        // started within this call.
        Router.open(host, "ttxs://url/promo.html");

        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(MyWebActivity.class.getName(), web.getComponent().getClassName());
        // The offline page's URL is handed over in the "web_url" extra.
        assertEquals("https://example.com/activity/promo.html", web.getStringExtra("web_url"));
    }

    @Test
    public void routeParamHoldingAUrlReachesTheWebPageWhole() {
        Module module = new Module();
        module.setModule("activity");
        // The singleton map is copied into a HashMap before it is given to setPages.
        module.setPages(new HashMap<>(Collections.singletonMap("promo.html", "https://example.com/activity/promo.html")));
        H5Package h5 = new H5Package();
        h5.setVersion(1);
        h5.setModules(Collections.singletonList(module));
        OfflinePackageHolder.getInstance().setH5Package(h5);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // The route parameter is itself a URL that contains a query with two of its own
        // parameters.
        Router.open(host, "ttxs://url/promo.html",
                Collections.<String, Object>singletonMap("from", "https://example.com/a?b=1&c=2"));

        Intent web = shadowOf(host).getNextStartedActivity();
        // The parameter is URL-encoded into one query value: ":" becomes %3A, "/" becomes %2F, "?"
        // becomes %3F, "=" becomes %3D and "&" becomes %26. Because of this, b and c stay inside
        // from and do not become parameters of the page URL.
        assertEquals("https://example.com/activity/promo.html?from=https%3A%2F%2Fexample.com%2Fa%3Fb%3D1%26c%3D2",
                web.getStringExtra("web_url"));
    }
}
