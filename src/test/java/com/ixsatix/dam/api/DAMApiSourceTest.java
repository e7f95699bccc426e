/*
 * Signs up a user on the local backend, gets that user's repository id through DAMApiSource,
 * inserts three works straight into the backend store, then pages through them with
 * getRepoContents and deletes one with deleteMaterials. await turns each RxJava Observable into a
 * blocking call by polling until a value or error has arrived; the @After signs out so the account
 * does not carry into later tests.
 */
package com.ixsatix.dam.api;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.ixsatix.dam.bean.ResourcesBean;
import com.ixsatix.foco.account.AccountFlowTest;
import com.ixsatix.foco.account.ServicesTestApplication;
import com.ixsatix.foco.account.Waits;
import com.ixsatix.foco.account.launch.GDLoginLaunch;
import com.ixsatix.shadowinterface.manager.ShadowManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;
import stubs.backend.LocalBackend;

/**
 * Design records (DAM works) of the signed-in user, as the records page asks for them: the
 * personal repository's contents paged, then one deleted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServicesTestApplication.class)
public class DAMApiSourceTest {

    @Rule
    public final LocalBackend.Rule backend = new LocalBackend.Rule();

    @After
    public void signOut() {
        AccountFlowTest.signOut(ShadowManager.getUserBridge());
    }

    /**
     * The wait ends on the first value or error; an error is rethrown as an AssertionError that
     * wraps it, so the test fails with the cause.
     */
    private static <T> T await(Observable<T> observable) {
        AtomicReference<T> value = new AtomicReference<>();
        AtomicReference<Throwable> error = new AtomicReference<>();
        observable.subscribe(value::set, error::set);
        Waits.until(() -> value.get() != null || error.get() != null);
        if (error.get() != null) {
            throw new AssertionError(error.get());
        }
        return value.get();
    }

    /**
     * Asks for works of all three source types; page_num counts from 1, so with three works page 1
     * of size 2 holds 2 and page 2 holds 1.
     */
    private static List<ResourcesBean> records(int pageNum, int pageSize) {
        Map<String, String> params = new HashMap<>();
        params.put("source_type", "user-work,custom,upload");
        params.put("page_size", String.valueOf(pageSize));
        params.put("page_num", String.valueOf(pageNum));
        params.put("content_type", "0");
        return await(DAMApiSource.INSTANCE.getRepoContents(params, 1)).getData();
    }

    @Test
    public void recordsArePagedAndDeleted() {
        // The login launch is initialised before register, which goes through the user bridge.
        new GDLoginLaunch().init(RuntimeEnvironment.getApplication());
        LocalBackend server = backend.backend();
        AccountFlowTest.register(server, com.ixsatix.shadowinterface.manager.ShadowManager.getUserBridge(), "dam@example.com", "secret-3");
        long repoId = await(DAMApiSource.INSTANCE.getRepoId(1, true));
        // The user id is read back from the store by email because the inserted works need it.
        long userId = server.store().find("users", "email", "dam@example.com").get("id").getAsLong();
        for (String title : new String[]{"first", "second", "third"}) {
            JsonObject work = new JsonObject();
            work.addProperty("user_id", userId);
            work.addProperty("repository_id", repoId);
            work.addProperty("source_type", "user-work");
            work.addProperty("title", title);
            // Works are inserted into the store directly, bypassing the client, so only the
            // listing and delete paths are exercised.
            server.store().insert("works", work);
        }

        assertEquals(2, records(1, 2).size());
        assertEquals(1, records(2, 2).size());
        List<ResourcesBean> all = records(1, 10);
        assertEquals(3, all.size());

        // Deletes the first listed work by its id passed as a string, in the repository found
        // above.
        await(DAMApiSource.INSTANCE.deleteMaterials(repoId, String.valueOf(all.get(0).getId())));
        List<ResourcesBean> left = records(1, 10);
        assertEquals(2, left.size());
        // The former second item now comes first, so the listing keeps its order after a deletion.
        assertEquals(all.get(1).getId(), left.get(0).getId());
    }
}
