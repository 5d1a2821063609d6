/*
 * Exercises the hot list through HomeActivity. startAndLoad unwraps VideoListViewAdapter from the
 * ListView's header wrapper, so item indexes leave out list headers. The tests then drive pages by
 * touch and by selection. Counts follow from the rows: page 1's 13 items are the rate row, two ads
 * and ten videos, and page 2 adds ten more rows.
 */
package com.melnerix.tubemusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melnerix.tubemusic.data.entity.NativeADItem;
import com.melnerix.tubemusic.data.entity.RateItem;
import com.melnerix.tubemusic.data.entity.VideoItem;
import com.melnerix.tubemusic.view.BottomMenuItem;
import com.melnerix.tubemusic.view.BottomMenuView;
import com.melnerix.tubemusic.view.list.video.VideoListViewAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The home screen from the app's start, against the stand-in server (config mainList [3, 8]).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private HomeActivity home;
    private ListView list;
    private VideoListViewAdapter adapter;

    private void startAndLoad() {
        home = TestApp.start();
        list = (ListView) home.findViewById(R.id.mainList);
        // ListView positions used by performItemClick and setSelection count one header more than
        // these indexes: list position 5 is adapter item 4.
        adapter = (VideoListViewAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        TestApp.waitFor("hot list page 1", () -> adapter.getCount() > 0);
    }

    private String title(int index) {
        return ((VideoItem) adapter.getItem(index)).getTitle();
    }

    @Test
    public void page1HasRateRowOnTopAndAdsAtConfigPositions() {
        startAndLoad();
        // 13 = 1 rate row + 2 ads + 10 videos.
        assertEquals(13, adapter.getCount());
        assertTrue(adapter.getItem(0) instanceof RateItem);
        assertEquals("Top Music Hits of the Year", title(1));
        // ads before videos 3 and 8, then shifted by the rate row
        assertTrue(adapter.getItem(4) instanceof NativeADItem);
        assertTrue(adapter.getItem(10) instanceof NativeADItem);
        // The last item of page 1 is its tenth video.
        assertEquals("Sampling 101", title(12));
    }

    @Test
    public void pullAtTopReloadsPage1() {
        startAndLoad();
        // Emptying first makes the wait below depend on the reload, not on rows already there.
        adapter.cleanContents();
        // A down at y 10, a move to y 200 and an up form a downward pull while the list is at its
        // top.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 50, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 90, MotionEvent.ACTION_UP, 50, 200, 0));
        TestApp.waitFor("page 1 again", () -> adapter.getCount() > 0);
        assertEquals(13, adapter.getCount());
        assertEquals("Top Music Hits of the Year", title(1));
    }

    @Test
    public void scrollToEndAppendsPage2() {
        startAndLoad();
        // Selecting the last row reaches the end of the list, which asks for the next page.
        list.setSelection(list.getCount() - 1);
        TestApp.waitFor("page 2", () -> adapter.getCount() > 13);
        assertEquals(23, adapter.getCount());
        // Index 13 is the first row appended from page 2, right after page 1's 13 items.
        assertEquals("Lo-fi Music Beats", title(13));
    }

    @Test
    public void failedPageEndsLoadingAndIsAskedForAgain() {
        startAndLoad();
        // The video host is made to fail while its requests are still counted.
        TestApp.Network network = new TestApp.Network("videohub.example", null);
        try {
            list.setSelection(list.getCount() - 1);
            TestApp.waitFor("page 2 asked for", () -> network.count("http://videohub.example/") > 0);
            // Half a second more shows that the failed request added nothing.
            TestApp.settle(500);
            assertEquals(13, adapter.getCount());
        } finally {
            network.restore();
        }
        // Leaving the end and coming back asks again. Page 2 arriving shows the failure did not
        // leave loading stuck.
        list.setSelection(0);
        TestApp.settle(100);
        list.setSelection(list.getCount() - 1);
        TestApp.waitFor("page 2", () -> adapter.getCount() == 23);
    }

    @Test
    public void tapOnVideoOpensDetailView() {
        startAndLoad();
        // List position 2 is adapter item 1, the first video, past the header and the rate row.
        shadowOf(list).performItemClick(2);
        assertEquals(View.VISIBLE, home.findViewById(R.id.detailView).getVisibility());
    }

    @Test
    public void tapOnAdRowReportsTheAdClick() {
        startAndLoad();
        String ad = ((NativeADItem) adapter.getItem(4)).getNativeAD().getAdTitle();
        // Selecting 5 puts the ad row (adapter item 4 plus the header) first on screen, so child 0
        // is that row.
        list.setSelection(5);
        TestApp.waitFor("the ad row on top", () -> list.getFirstVisiblePosition() == 5);
        list.getChildAt(0).performClick();
        // The click counts as reported when the ad library's log line mentions the ad's title.
        assertTrue(ShadowLog.getLogsForTag("AppnextAPI").stream().anyMatch(l -> l.msg.contains(ad)));
    }

    @Test
    public void tapOnRateRowOpensStoreOnce() {
        startAndLoad();
        // List position 1 is the rate row, adapter item 0 after the header.
        shadowOf(list).performItemClick(1);
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.melnerix.tubemusic", store.getDataString());
        // A fresh start after rating shows no rate row, so the first video moves up to index 0.
        startAndLoad();
        assertEquals("Top Music Hits of the Year", title(0));
    }

    @Test
    public void bottomItemShowsOnlyItsViewAndIsSelected() {
        home = TestApp.start();
        BottomMenuView menu = (BottomMenuView) home.findViewById(R.id.bottomMenu);
        BottomMenuItem[] items = {menu.btnPopular, menu.btnRelated, menu.btnHistory, menu.btnProfile};
        int[] views = {R.id.mainListView, R.id.relatedListView, R.id.historyListView, R.id.profileView};
        // Going from the last tab to the first makes each click change the selection.
        for (int i = 3; i >= 0; i--) {
            items[i].performClick();
            for (int j = 0; j < 4; j++) {
                assertEquals(i == j ? View.VISIBLE : View.GONE, home.findViewById(views[j]).getVisibility());
                // The selected item's label (child 1) turns red; every other label is dark gray.
                assertEquals(i == j ? Color.rgb(213, 21, 21) : Color.DKGRAY,
                        ((TextView) items[j].getChildAt(1)).getCurrentTextColor());
            }
        }
    }

    @Test
    public void searchButtonOpensSearchView() {
        home = TestApp.start();
        // The search button lives inside the main list view, so it is looked up there.
        home.findViewById(R.id.mainListView).findViewById(R.id.btnSearch).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.searchView).getVisibility());
    }
}
