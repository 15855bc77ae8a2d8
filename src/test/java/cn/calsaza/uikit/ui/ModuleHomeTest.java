package cn.calsaza.uikit.ui;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calsaza.Backend;
import cn.calsaza.Views;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.home.HomeActivity;
import cn.calsaza.uikit.ui.house.HouseHomeFragment;
import cn.calsaza.uikit.ui.news.NewsHomeFragment;
import cn.calsaza.uikit.ui.postHome.PostHomeFragment;
import cn.calsaza.uikit.ui.recruit.RecruitHomeFragment;
import cn.calsaza.uikit.ui.resold.ResoldHomeFragment;
import cn.calsaza.uikit.ui.takeout.TakeOutHomeActivity;
import cn.calsaza.uikit.ui.takeout.TakeOutHomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The module homes: each native module of home's function grid opens its own home, which shows
 * that module's items of the chosen city.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleHomeTest {

    @Test
    public void gridOpensEachModuleHomeWithTheCitysItems() throws Exception {
        Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        // take-out lists the shops near the device: it is in 合肥
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // A fix in 合肥, so the take-out home has shops near the device to list.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.86);
        here.setLongitude(117.27);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        Views.hefeiChosen();
        View grid = Views.show(HomeActivity.class, null).findViewById(R.id.layout_func);

        // grid entry (the seed's module), its home's fragment, and its items: collection, field, city
        Object[][] modules = {
                {"房产", HouseHomeFragment.class, "houseNews", "title", "1"},
                {"招聘", RecruitHomeFragment.class, "jobNews", "title", "1"},
                {"分类信息", ResoldHomeFragment.class, "info", "title", "1"},
                {"新闻资讯", NewsHomeFragment.class, "articles", "title", "1"},
                {"贴吧", PostHomeFragment.class, "tieba", "title", "1"},
                // shops are listed by distance, not by city
                {"外卖", TakeOutHomeFragment.class, "waimaiShops", "shopname", null},
        };
        // The grid is filled after the home screen shows, so the test waits for its first entry.
        Backend.idleUntil(() -> Views.find(grid, "房产") != null, "no function grid");
        for (Object[] module : modules) {
            Views.clickable(Views.find(grid, (String) module[0])).performClick();
            // take-out has its own home screen
            Class<? extends FragmentActivity> type =
                    module[1] == TakeOutHomeFragment.class ? TakeOutHomeActivity.class : ModuleHomeActivity.class;
            FragmentActivity moduleHome = Views.show(type, Views.nextStarted(type));
            assertEquals(module[1],
                    moduleHome.getSupportFragmentManager().findFragmentById(R.id.frameLayout_home).getClass());

            View content = moduleHome.getWindow().getDecorView();
            // seed takes collection, city and field in that order, hence indices 2, 4 and 3;
            // take-out passes null for the city. The items it returns are what the home must show.
            Set<String> items = Backend.seed((String) module[2], (String) module[4], (String) module[3]);
            Backend.idleUntil(() -> showsItem(content, items), module[0] + " home shows no items of its own");
        }
    }

    /** Whether a shown text begins with one of the items (a post's title is followed by its marks). */
    private static boolean showsItem(View view, Set<String> items) {
        // Searches depth first; only TextViews on screen count, and an empty item set never
        // matches.
        if (view instanceof TextView && view.isShown()) {
            for (String item : items) {
                if (((TextView) view).getText().toString().startsWith(item)) {
                    return true;
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsItem(((ViewGroup) view).getChildAt(i), items)) {
                    return true;
                }
            }
        }
        return false;
    }
}
