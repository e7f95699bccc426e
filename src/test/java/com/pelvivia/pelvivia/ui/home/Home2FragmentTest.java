/*
 * Both tests start MainActivity and find Home2Fragment by the tag "HomeFragment". They reach its
 * pager pages through the child fragment manager with page(), which waits until a fragment of the
 * wanted type exists. The first test checks the page count, the first tab's module names and,
 * after moving to the last page, the material tab's rows. The second pushes a longer list through
 * the first tab's view model and checks that the adapter shows all of it.
 */
package com.pelvivia.pelvivia.ui.home;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.ixsatix.foco.account.Waits;
import com.ixsatix.shadowinterface.beans.home.ModuleContentBean;
import com.pelvivia.pelvivia.ui.home.vm.HomeChildViewModel;
import com.pelvivia.pelvivia.ui.main.MainActivity;
import com.pelvivia.pelvivia.ui.material.MaterialFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.LocalBackend;

/**
 * The home feed tabs, opened from the main screen: the first tab lists its exhibition's
 * modules from the local backend, and the material tab the material centre's.
 */
@RunWith(RobolectricTestRunner.class)
public class Home2FragmentTest {

    @Rule
    public final LocalBackend.Rule backend = new LocalBackend.Rule();

    @Test
    public void feedTabsListTheirExhibitionModules() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Home2Fragment home = (Home2Fragment) activity.getSupportFragmentManager().findFragmentByTag("HomeFragment");
        assertEquals(4, home.getBinding().viewPager.getAdapter().getCount());

        HomeChildFragment first = (HomeChildFragment) page(home, HomeChildFragment.class);
        Waits.until(() -> !first.getMAdapter().getData().isEmpty());
        assertEquals(Arrays.asList("Banner", "Topics", "Popular", "Categories"), names(first.getMAdapter().getData()));

        // Switching to page 3, the last of the four, lets the pager create the material fragment
        // that page() waits for.
        home.getBinding().viewPager.setCurrentItem(3);
        MaterialFragment material = (MaterialFragment) page(home, MaterialFragment.class);
        // More than one row is needed, because the blank row sits ahead of the backend's module.
        Waits.until(() -> material.getMAdapter().getData().size() > 1);
        // the material centre puts a blank row of its own ahead of the modules
        assertEquals(Arrays.asList(null, "Sticker packs"), names(material.getMAdapter().getData()));
    }

    @Test
    public void refreshWithTheShownModulesPlusANewOneShowsThemAll() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Home2Fragment home = (Home2Fragment) activity.getSupportFragmentManager().findFragmentByTag("HomeFragment");
        HomeChildFragment first = (HomeChildFragment) page(home, HomeChildFragment.class);
        Waits.until(() -> !first.getMAdapter().getData().isEmpty());

        List<ModuleContentBean> refreshed = new ArrayList<>(first.getMAdapter().getData());
        // a new module of the same shape as a shown one
        ModuleContentBean added = new Gson().fromJson(new Gson().toJson(refreshed.get(2)), ModuleContentBean.class);
        added.setName("New arrivals");
        refreshed.add(added);
        // The view model is fetched with the fragment as owner and its "data_key" argument as key,
        // expecting the same instance the fragment observes; any other key would give a fresh view
        // model nobody watches.
        HomeChildViewModel viewModel = new ViewModelProvider(first)
                .get(first.requireArguments().getString("data_key"), HomeChildViewModel.class);
        // setValue on the main thread delivers to active observers at once, so the adapter can be
        // checked on the next line without idling.
        viewModel.getContentDataLiveData().setValue(refreshed);

        assertEquals(Arrays.asList("Banner", "Topics", "Popular", "Categories", "New arrivals"), names(first.getMAdapter().getData()));
    }

    private static Fragment page(Home2Fragment home, Class<?> type) {
        // The wait comes first, so findFirst().get() only runs once a matching page exists.
        Waits.until(() -> home.getChildFragmentManager().getFragments().stream().anyMatch(type::isInstance));
        return home.getChildFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get();
    }

    /**
     * Keeps adapter order, and keeps null names as null, which the material tab's blank row relies
     * on.
     */
    private static List<String> names(List<ModuleContentBean> modules) {
        List<String> names = new ArrayList<>();
        for (ModuleContentBean module : modules) {
            names.add(module.getName());
        }
        return names;
    }
}
