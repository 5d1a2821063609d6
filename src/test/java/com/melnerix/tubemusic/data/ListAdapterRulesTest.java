/*
 * Robolectric tests for where the search list adapter puts its rate and ad rows, and for how the
 * bottom menu inflates. The ad test resets the AdManager singleton by reflection and seeds ad
 * positions through loadSearchAdLocations. It then fills the adapter from videos() and compares
 * its rows with a one-token-per-row string built by rows(). The steps keep a fixed order: the
 * layout with ads is checked only after the ads have loaded and the positions have been seeded
 * again. The menu test reads each item's image child at index 0 and its text child at index 1.
 */
package com.melnerix.tubemusic.data;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnerix.tubemusic.HomeActivity;
import com.melnerix.tubemusic.R;
import com.melnerix.tubemusic.TestApp;
import com.melnerix.tubemusic.data.entity.BaseListItem;
import com.melnerix.tubemusic.data.entity.NativeADItem;
import com.melnerix.tubemusic.data.entity.RateItem;
import com.melnerix.tubemusic.data.entity.VideoItem;
import com.melnerix.tubemusic.util.ad.AdManager;
import com.melnerix.tubemusic.util.prefs.PreferenceManager;
import com.melnerix.tubemusic.view.BottomMenuItem;
import com.melnerix.tubemusic.view.BottomMenuView;
import com.melnerix.tubemusic.view.list.search.SearchListViewAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListAdapterRulesTest {

    @Test
    public void adRowsAtSortedDataPositionsUnderTheRateRowOnlyOnReplace() throws Exception {
        HomeActivity home = TestApp.start();
        // a fresh AdManager that has loaded no ads yet
        Field instance = AdManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AdManager ads = AdManager.sharedInstance();
        // The positions are given unsorted; the later layout shows them used in the order 2, 6,
        // 30.
        loadSearchAdLocations(6, 2, 30);
        SearchListViewAdapter adapter = new SearchListViewAdapter(home);
        adapter.updateData(videos(0, 10));
        // Positions are known but no ad has loaded yet, so only the rate row R comes before the
        // ten videos.
        assertEquals("R v0 v1 v2 v3 v4 v5 v6 v7 v8 v9", rows(adapter));

        ads.loadAds(home, null);
        // Polls until retrieveAD yields an ad, because the layout checked next needs one.
        TestApp.waitFor("ads", () -> ads.retrieveAD() != null);
        loadSearchAdLocations(6, 2, 30);
        adapter.updateData(videos(0, 10));
        // Positions count videos, not rows: the ads go before v2 and before v6, so the second ad
        // lands at row 8 (R, v0, v1, A, v2 to v5). Position 30 is past the ten videos and adds
        // nothing.
        assertEquals("R v0 v1 A v2 v3 v4 v5 A v6 v7 v8 v9", rows(adapter));
        adapter.appendData(videos(10, 3));
        // appendData puts v10 to v12 after the existing rows with no new ad row, and the two ads
        // placed by updateData stay where they were.
        assertEquals("R v0 v1 A v2 v3 v4 v5 A v6 v7 v8 v9 v10 v11 v12", rows(adapter));
    }

    @Test
    public void bottomMenuInflatesFourItemsWithPopularSelected() {
        BottomMenuView menu = new BottomMenuView(RuntimeEnvironment.getApplication());
        BottomMenuItem[] items = {menu.btnPopular, menu.btnRelated, menu.btnHistory, menu.btnProfile};
        int[] names = {R.string.seg_popular, R.string.seg_subscription, R.string.seg_history, R.string.seg_profile};
        int[] images = {R.drawable.menu_popular_sel, R.drawable.menu_subscription, R.drawable.menu_history,
                R.drawable.menu_profile};
        for (int i = 0; i < 4; i++) {
            TextView text = (TextView) items[i].getChildAt(1);
            assertEquals(menu.getContext().getString(names[i]), text.getText().toString());
            // Only the first item, popular, is drawn selected: its label is rgb(213, 21, 21), and
            // the other three labels are dark gray.
            assertEquals(i == 0 ? Color.rgb(213, 21, 21) : Color.DKGRAY, text.getCurrentTextColor());
            ImageView image = (ImageView) items[i].getChildAt(0);
            // shadowOf gives the resource id the drawable was created from, so only the popular
            // item shows its _sel image.
            assertEquals(images[i], shadowOf(image.getDrawable()).getCreatedFromResId());
        }
    }

    /** The cached lists loadAdLocations reads first; the config server's answer comes later. */
    private static void loadSearchAdLocations(int... positions) {
        // The int array is stored under the key searchList before loadAdLocations runs, so the
        // adapter built next sees these positions.
        PreferenceManager.getInstance().set("searchList", positions);
        AdManager.sharedInstance().loadAdLocations();
    }

    private static List<BaseListItem> videos(int from, int count) {
        List<BaseListItem> list = new ArrayList<>();
        for (int i = from; i < from + count; i++) {
            VideoItem v = new VideoItem();
            v.setId("v" + i);
            list.add(v);
        }
        return list;
    }

    private static String rows(SearchListViewAdapter adapter) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object row = adapter.getItem(i);
            // The tokens are R for the rate item, A for a native ad and the video id otherwise;
            // any other row type would fail the VideoItem cast.
            s.append(i == 0 ? "" : " ").append(row instanceof RateItem ? "R"
                    : row instanceof NativeADItem ? "A" : ((VideoItem) row).getId());
        }
        return s.toString();
    }
}
