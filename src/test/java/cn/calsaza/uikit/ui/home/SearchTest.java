/*
 * Each test gets a new SearchActivity from setUp. A search starts LoadActivity, and searchPageUrl
 * builds that screen from the started intent and reads the URL its web view loaded. The first test
 * checks what the backend serves for a typed keyword and the URL built from a hot keyword. The
 * second checks that no screen starts for an empty keyword.
 */
package cn.calsaza.uikit.ui.home;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import cn.calsaza.Backend;
import cn.calsaza.Views;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uiplatform.webview.BridgeWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home's search screen: a typed or a hot keyword opens the search page of the chosen module; an
 * empty keyword opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private SearchActivity mSearch;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        mSearch = Robolectric.buildActivity(SearchActivity.class).setup().get();
    }

    @Test
    public void typedAndHotKeywordsOpenTheModulesSearchPage() throws Exception {
        View content = mSearch.getWindow().getDecorView();
        // Module tabs and hot keywords both come from the backend, so both must show before they
        // are clicked.
        Backend.idleUntil(() -> Views.find(content, "贴吧") != null && Views.find(content, "兼职") != null,
                "no module tabs or hot keywords");
        // The chosen module stays in effect for both searches below, as module=tieba in the URL
        // shows.
        Views.clickable(Views.find(content, "贴吧")).performClick();

        // 江边 is in the titles of posts, news and houses: the forum's page lists only its post
        ((EditText) mSearch.findViewById(R.id.et_search)).setText("江边");
        mSearch.findViewById(R.id.tv_search).performClick();
        // Backend.read fetches the URL's content, so the assertions check what the backend returns
        // for this query.
        String page = Backend.read(searchPageUrl());
        assertTrue(page, page.contains("江边小吃合集"));
        assertFalse(page, page.contains("江边美食节"));

        // The search is limited to the hot-search layout, so a tab or text with the same word
        // elsewhere is not clicked.
        Views.clickable(Views.find(mSearch.findViewById(R.id.layout_hot_search), "兼职")).performClick();
        // The keyword arrives percent-encoded in the query, after module=tieba.
        assertEquals("http://" + RuntimeEnvironment.getApplication().getString(R.string.base_ip)
                + "search.html?module=tieba&keywords=%E5%85%BC%E8%81%8C", searchPageUrl());
    }

    @Test
    public void emptyKeywordOpensNothing() {
        mSearch.findViewById(R.id.tv_search).performClick();
        // Runs any posted work, so a start that was queued would show before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(mSearch).getNextStartedActivity());
    }

    /** The url that the page the search opened loads. */
    private static String searchPageUrl() {
        // Each call takes the next started LoadActivity intent off the queue, so it reads the page
        // of the latest search.
        LoadActivity page = Robolectric.buildActivity(LoadActivity.class, Views.nextStarted(LoadActivity.class))
                .setup().get();
        return shadowOf((WebView) ((BridgeWebView) page.findViewById(R.id.bwv_content)).getView()).getLastLoadedUrl();
    }
}
