package cn.calsaza.uikit.ui.city;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import cn.calsaza.Backend;
import cn.calsaza.Views;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Set;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * The city choice: typed text narrows the list of the backend's cities, and the city chosen on
 * home's city entry is the one home then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class CitySelectTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts the backend fresh, so the cities come from its seed rather than from a
        // run before.
        Backend.start();
    }

    @Test
    public void typedTextFiltersTheList() {
        CitySelectActivity cities = Robolectric.buildActivity(CitySelectActivity.class).setup().get();
        View content = cities.getWindow().getDecorView();
        // Waits until the full list is in. Otherwise the assertNull below could pass only because
        // nothing had loaded yet.
        Backend.idleUntil(() -> Views.find(content, "合肥") != null, "no cities listed");

        ((EditText) cities.findViewById(R.id.et_city_search)).setText("wu");
        Backend.idleUntil(() -> Views.find(content, "芜湖") != null, "芜湖 not found");
        // 合肥 was listed a moment ago, so its absence now comes from the filter and not from an
        // empty list.
        assertNull(Views.find(content, "合肥"));
    }

    @Test
    public void theChosenCityReachesHome() {
        Views.hefeiChosen();
        HomeActivity home = Views.show(HomeActivity.class, null);
        // open() refuses while its static flag says a city screen is open; only onDestroy clears
        // it, which Robolectric does not run for the ones earlier tests finished (a device does)
        ReflectionHelpers.setStaticField(CitySelectActivity.class, "mIsOpenCitySelect", false);
        home.findViewById(R.id.tv_site_city).performClick();
        ActivityController<CitySelectActivity> cities = Robolectric.buildActivity(CitySelectActivity.class,
                Views.nextStarted(CitySelectActivity.class)).setup();

        // 芜湖 is at the list's end
        RecyclerView list = cities.get().findViewById(R.id.recycler_city);
        Backend.idleUntil(() -> {
            // A RecyclerView binds only the rows on screen, so scrolling 50 px per poll brings the
            // end of the list into view.
            list.scrollBy(0, 50);
            return Views.find(list, "芜湖") != null;
        }, "city 芜湖 not listed");
        Views.clickable(Views.find(list, "芜湖")).performClick();
        // the system destroys the finished screen, which frees open() for later tests
        cities.pause().stop().destroy();

        View content = home.getWindow().getDecorView();
        // A label alone would not show a reload. Home showing any of city 2's seeded titles proves
        // it fetched news for the chosen city.
        Set<String> news = Backend.seed("articles", "2", "title");
        Backend.idleUntil(() -> Views.showsAny(content, news), "no news of city 2 on home");
        assertNotNull(Views.find(home.findViewById(R.id.tv_site_city), "芜湖"));
    }
}
