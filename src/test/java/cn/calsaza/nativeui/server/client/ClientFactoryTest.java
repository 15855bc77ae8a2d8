/*
 * Calls each home-screen client factory against a backend started before every test and compares
 * the returned items with the backend's seed data. The call helper fails on any error, showing its
 * code and message. assertCityItems checks that the list is not empty and that every value read
 * from it is among the seed's values for the city. Paged answers must also report page 1 of at
 * least one page. A last test asks for a city with no seed data and expects the error callback
 * with state 101.
 */
package cn.calsaza.nativeui.server.client;

import cn.calsaza.Backend;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.server.resp.CityActivityResp;
import cn.calsaza.nativeui.server.resp.EnterpriseRecruitResp;
import cn.calsaza.nativeui.server.resp.EstateRecommendResp;
import cn.calsaza.nativeui.server.resp.JobApplyHuntingResp;
import cn.calsaza.nativeui.server.resp.NewsInfoResp;
import cn.calsaza.nativeui.server.resp.PageInfoResp;
import cn.calsaza.nativeui.server.resp.PageNewestRecruitPositionResp;
import cn.calsaza.nativeui.server.resp.PageNewsInfoResp;
import cn.calsaza.nativeui.server.resp.PagePostInfoResp;
import cn.calsaza.nativeui.server.resp.PageRecommendResoldInfoResp;
import cn.calsaza.nativeui.server.resp.PageTakeOutBusinessResp;
import cn.calsaza.nativeui.server.resp.PostDetailResp;
import cn.calsaza.nativeui.server.resp.RecommendInfoItemResp;
import cn.calsaza.nativeui.server.resp.TakeOutBusinessResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Each client factory as the screens call it, against the backend stand-in: a list comes back for
 * a city and a page, holding that city's items only.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientFactoryTest {

    /**
     * City id sent to every factory. It is also the string key the seed lookup filters on.
     */
    private static final int CITY = 1;

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    /**
     * Runs one callback-style request through Backend.run and returns its data. Any error fails
     * the test.
     */
    private static <T> T call(java.util.function.Consumer<cn.calsaza.nativeui.common.callback.HNCallback<T, HNError>> request) {
        Backend.Outcome<T> outcome = Backend.run(request);
        // The failure message is built only when there is an error, as "code message", so a
        // failing call shows what the server answered.
        assertNull(outcome.error == null ? null : outcome.error.code() + " " + outcome.error.msg(), outcome.error);
        return outcome.data;
    }

    /** The items are the city's seed items, and none of them belongs to another city only. */
    private static <T> void assertCityItems(String collection, String key, List<T> items, Function<T, String> value) {
        // Checked first because containsAll on an empty list is always true, which would let an
        // empty answer pass.
        assertFalse(collection + " is empty", items.isEmpty());
        // Seed values of the key for this city. The next line asks for all cities by passing null.
        Set<String> ours = Backend.seed(collection, String.valueOf(CITY), key);
        Set<String> all = Backend.seed(collection, null, key);
        Set<String> got = new HashSet<>();
        for (T item : items) {
            got.add(value.apply(item));
        }
        // Every value received must belong to this city's seed items. The message prints both sets
        // to show any stray item.
        assertTrue(got + " not all in " + ours, ours.containsAll(got));
        assertTrue(all.containsAll(got));
    }

    /**
     * Each paged request asks for page 1, so the answer must say page 1 of at least one page.
     */
    private static void assertFirstPage(PageInfoResp pageInfo) {
        assertEquals(1, pageInfo.getCurrentPage());
        assertTrue(pageInfo.getTotalPage() >= 1);
    }

    @Test
    public void homeAEnterpriseRecruits() {
        List<EnterpriseRecruitResp> list = call(cb -> new HomeAClientFactory().getEnterpriseRecruitList(CITY, cb));
        assertCityItems("jobPost", "title", list, EnterpriseRecruitResp::getTitle);
    }

    @Test
    public void homeBCityActivities() {
        List<CityActivityResp> list = call(cb -> new HomeBClientFactory().getCityActivities(CITY, cb));
        assertCityItems("huodong", "title", list, CityActivityResp::getTitle);
    }

    @Test
    public void houseHomeNewHouses() {
        List<EstateRecommendResp> list = call(cb -> new HouseHomeClientFactory().getNewHouseList(CITY, cb));
        assertCityItems("loupan", "title", list, EstateRecommendResp::getTitle);
    }

    @Test
    public void newsHomeRecommendedNewsPage() {
        PageNewsInfoResp page = call(cb -> new NewsHomeClientFactory().getRecommendNewsList(1, CITY, cb));
        assertFirstPage(page.getPageInfo());
        assertCityItems("articles", "title", page.getInfoList(), NewsInfoResp::getTitle);
    }

    @Test
    public void postHomeNewestPostsPage() {
        PagePostInfoResp page = call(cb -> new PostHomeClientFactory().getNewestPostList(CITY, 1, cb));
        assertFirstPage(page.getPageInfo());
        assertCityItems("tieba", "title", page.getInfoList(), PostDetailResp::getTitle);
    }

    @Test
    public void recruitHomeNewestPositionsPage() {
        PageNewestRecruitPositionResp page = call(cb -> new RecruitHomeClientFactory().getNewestRecruitPosition(CITY, 1, cb));
        assertFirstPage(page.getPageInfo());
        // Positions are matched by job position against the jobPost seed's titles.
        assertCityItems("jobPost", "title", page.getPositionList(), JobApplyHuntingResp::getJobPosition);
    }

    @Test
    public void resoldHomeRecommendedInfoPage() {
        // The coordinates are passed as doubles here, while the take-out factory below takes them
        // as strings.
        PageRecommendResoldInfoResp page = call(cb -> new ResoldHomeClientFactory().getRecommendInfoList(CITY, 31.8, 117.2, 1, cb));
        assertFirstPage(page.getPageInfo());
        assertCityItems("info", "title", page.getInfoList(), RecommendInfoItemResp::getTitle);
    }

    @Test
    public void takeOutHomeBusinessPage() {
        // This factory takes no city, only page 1 and the coordinates. Its businesses are
        // therefore checked against the shop names of all cities.
        PageTakeOutBusinessResp page = call(cb -> new TakeOutHomeClientFactory().getTakeOutBusinessList(1, "31.8", "117.2", cb));
        assertFirstPage(page.getPageInfo());
        assertFalse(page.getTakeOutBusinessList().isEmpty());
        for (TakeOutBusinessResp business : page.getTakeOutBusinessList()) {
            assertTrue(Backend.seed("waimaiShops", null, "shopname").contains(business.getBusinessName()));
        }
    }

    /**
     * Checks the failure path, where the callback gets no data and the error carries the server's
     * state and message.
     */
    @Test
    public void stateOtherThan100ReachesOnFailWithItsCode() {
        // No city 999 in the seed: the server answers state 101 with a message
        Backend.Outcome<List<EnterpriseRecruitResp>> outcome =
                Backend.run(cb -> new HomeAClientFactory().getEnterpriseRecruitList(999, cb));
        assertNull(outcome.data);
        assertEquals(101, outcome.error.code());
        assertFalse(outcome.error.msg().isEmpty());
    }
}
