/*
 * Calls CommonApi endpoints synchronously against the LocalBackend rule and decodes the JSON
 * replies. Successful bodies go through ResponseParser.toResultMap, and their "data" entry is
 * parsed as a list, the way the app reads them. The rule sets up the backend around each test. The
 * api comes from the ApiDataSource singleton.
 */
package com.ixsatix.module.common.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrinia.daydaytobusiness.modle.UpLoadFavoriteData;
import com.google.gson.Gson;
import com.ixsatix.foco.account.ServicesTestApplication;
import com.ixsatix.foundations.framework.response.ResponseParser;
import com.ixsatix.foundations.sdk.http.Response;
import com.ixsatix.foundations.sdk.json.DefaultJsonHelper;
import com.ixsatix.shadowinterface.ark.history.UserRecordList;
import com.ixsatix.shadowinterface.beans.home.ResourcesBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.List;

import stubs.backend.LocalBackend;

/**
 * CommonApi, as ApiDataSource hands it out, against the local backend: a material list filtered
 * and paged, a favourite stored, read back and deleted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServicesTestApplication.class)
public class CommonApiTest {

    /**
     * JUnit applies this rule around each test method, so each test gets a backend set up by the
     * rule.
     */
    @Rule
    public final LocalBackend.Rule backend = new LocalBackend.Rule();

    /**
     * execute() on the calls made through this api blocks until the reply arrives.
     */
    private final CommonApi api = ApiDataSource.getInstance().getApi();

    /**
     * Fails the test on an unsuccessful reply before parsing, then turns the "data" value into
     * ResourcesBean objects; it is also used on favourite lists where only the size matters.
     */
    private static List<ResourcesBean> resources(Response<String> response) {
        assertTrue(response.isSuccessful());
        return DefaultJsonHelper.getInstance().fromJsonList(ResponseParser.toResultMap(response).get("data"), ResourcesBean.class);
    }

    @Test
    public void filterMaterialsAreFilteredAndPaged() throws IOException {
        // filter 10 with its children 11 and 12, group 502: materials 1002 and 1006, one a page
        Response<String> first = api.getHighlightResources("10", 502, 1, 1).execute();
        // Only the page argument differs from the first call.
        Response<String> second = api.getHighlightResources("10", 502, 2, 1).execute();

        assertEquals(1002, resources(first).get(0).getId());
        List<ResourcesBean> page2 = resources(second);
        assertEquals(1, page2.size());
        assertEquals(1006, page2.get(0).getId());
        // The pagination header reports page 2 of size 1 out of 2 in total, matching the two
        // materials.
        assertEquals("{\"num\":2,\"size\":1,\"total\":2}", second.headers().get("x-pagination"));
    }

    @Test
    public void favouriteIsStoredReadBackAndDeleted() throws IOException {
        UpLoadFavoriteData data = new UpLoadFavoriteData();
        data.setResource_id(1003);
        data.setResourceType("template");
        data.setPlatform_id(1);
        Response<String> added = api.addFavorite("7", data).execute();
        // The add reply is parsed directly with Gson, not through toResultMap, so it holds the
        // stored record itself.
        UserRecordList stored = new Gson().fromJson(added.body(), UserRecordList.class);
        assertEquals("Coffee shop story", stored.getTitle());

        List<UserRecordList> mine = DefaultJsonHelper.getInstance().fromJsonList(
                ResponseParser.toResultMap(api.getFavorites("7", "1003").execute()).get("data"), UserRecordList.class);
        assertEquals(1, mine.size());
        assertEquals(stored.getFavorite_id(), mine.get(0).getFavorite_id());
        assertEquals(1003, mine.get(0).getResource_id());
        // The same resource queried under "8" returns nothing, so favourites are kept apart by
        // that first argument.
        assertEquals(0, resources(api.getFavorites("8", "1003").execute()).size());

        assertTrue(api.deleteFavorite("7", String.valueOf(stored.getFavorite_id())).execute().isSuccessful());
        // After the delete, the list under "7" is empty again.
        assertEquals(0, resources(api.getFavorites("7", "1003").execute()).size());
    }
}
