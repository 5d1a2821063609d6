/*
 * Checks the history and profile tabs through the started app, and the history storage directly.
 * The UI tests first open hot-list rows with open, which shows each video page and closes it.
 * assertHistory then switches to the history tab and compares ids in order. The last two tests
 * skip the UI: one copies a VideoItem through VideoHistoryItem by reflection, the other fills
 * VideoHistoryHelper past its cap.
 */
package com.melnerix.tubemusic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melnerix.tubemusic.activity.FeedbackActivity;
import com.melnerix.tubemusic.data.entity.VideoItem;
import com.melnerix.tubemusic.database.entity.VideoHistoryItem;
import com.melnerix.tubemusic.database.helper.SearchHistoryDBHelper;
import com.melnerix.tubemusic.database.helper.VideoHistoryHelper;
import com.melnerix.tubemusic.sidebar.SideButton;
import com.melnerix.tubemusic.view.BottomMenuView;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryProfileTest {
    private HomeActivity home;
    private BottomMenuView menu;
    private ListView hot;
    private ListView history;

    /** Starts the app and returns the hot-list positions that hold videos. */
    private List<Integer> start() {
        home = TestApp.start();
        menu = (BottomMenuView) home.findViewById(R.id.bottomMenu);
        history = (ListView) home.findViewById(R.id.historyList);
        hot = (ListView) home.findViewById(R.id.mainList);
        // Waits for loaded rows. The loop then keeps only VideoItem positions, so rate and ad rows
        // are never opened.
        TestApp.waitFor("the hot list", () -> hot.getAdapter().getCount() > 1);
        List<Integer> rows = new ArrayList<>();
        for (int i = 0; i < hot.getAdapter().getCount(); i++) {
            if (hot.getAdapter().getItem(i) instanceof VideoItem) {
                rows.add(i);
            }
        }
        return rows;
    }

    /** Taps a row, sees the video page and closes it with back. */
    private VideoItem open(ListView list, int position) {
        View page = home.findViewById(R.id.detailView);
        // performItemClick goes through the list's item click listener, as a tap would.
        shadowOf(list).performItemClick(position);
        assertEquals(View.VISIBLE, page.getVisibility());
        // Lets pending work for the opened page run before back closes it.
        TestApp.settle(50);
        home.onBackPressed();
        assertEquals(View.GONE, page.getVisibility());
        // The item is read after closing, from the same position, so it is the row that was
        // tapped.
        return (VideoItem) list.getAdapter().getItem(position);
    }

    private void assertHistory(VideoItem... expected) {
        menu.btnHistory.performClick();
        // The exact count also catches a duplicate: a video opened twice must stay a single row.
        assertEquals(expected.length, history.getCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i].getId(), ((VideoItem) history.getItemAtPosition(i)).getId());
        }
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void historyTabListsWatchedVideosLatestFirst() {
        List<Integer> rows = start();
        VideoItem first = open(hot, rows.get(0));
        VideoItem second = open(hot, rows.get(1));
        // Latest first, so the video opened second leads.
        assertHistory(second, first);

        View row = history.getAdapter().getView(0, null, history);
        assertEquals(second.duration, text(row, R.id.textDuration));
        assertEquals(second.getTitle(), text(row, R.id.videoTitle));
        assertEquals(second.channelTitle, text(row, R.id.videoChannel));
        // The history row shows publishAt in pubDate, whereas VideoListViewAdapter puts the view
        // count there.
        assertEquals(second.publishAt, text(row, R.id.pubDate));
        assertFalse(second.getTitle().isEmpty() || second.channelTitle.isEmpty());
        ImageView image = (ImageView) row.findViewById(R.id.videoImage);
        // The thumbnail arrives asynchronously, so the test waits for a drawable instead of
        // checking at once.
        TestApp.waitFor("the thumbnail", () -> image.getDrawable() != null);

        // A tap on the older row opens it again: it moves to the top, still one row.
        open(history, 1);
        assertHistory(first, second);
    }

    @Test
    public void clearHistoryEmptiesVideosAndKeywords() {
        int row = start().get(0);
        VideoItem watched = open(hot, row);
        home.showSearchView();
        EditText bar = (EditText) home.findViewById(R.id.searchText);
        bar.setText("music");
        // Submitting through the editor action stores the keyword; the wait below covers the store
        // finishing later.
        bar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SearchHistoryDBHelper keywords = SearchHistoryDBHelper.getSharedInstance();
        TestApp.waitFor("the keyword", () -> keywords.recentKeywords().size() == 1);
        // Back closes the search view before the tab switch.
        home.onBackPressed();
        assertHistory(watched);

        menu.btnProfile.performClick();
        SideButton clear = (SideButton) home.findViewById(R.id.menuClearHistory);
        assertEquals("Clear history", clear.getTextView().getText().toString());
        clear.performClick();
        // The toast text is matched exactly as the app spells it.
        assertEquals("Clear history successully.", ShadowToast.getTextOfLatestToast());
        // Clearing must empty both stores: the keywords here and the watched videos in the next
        // check.
        assertEquals(0, keywords.recentKeywords().size());
        assertHistory();
    }

    @Test
    public void feedbackHandsTheTextToTheMailApp() {
        home = TestApp.start();
        ((BottomMenuView) home.findViewById(R.id.bottomMenu)).btnProfile.performClick();
        home.findViewById(R.id.menuFeedback).performClick();
        // The profile entry only starts FeedbackActivity. The test then builds that activity from
        // the very intent it was started with.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), started.getComponent().getClassName());
        FeedbackActivity page = Robolectric.buildActivity(FeedbackActivity.class, started).setup().get();
        ((EditText) page.findViewById(R.id.feedbackText)).setText("Great app");
        View send = page.findViewById(R.id.btnSend);
        send.performClick();
        Intent mail = shadowOf(page).getNextStartedActivity();
        // ACTION_SENDTO with a mailto URI is the form that only mail apps answer.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertNotNull(mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Great app", mail.getStringExtra(Intent.EXTRA_TEXT));
        // Sending also finishes the feedback page.
        assertTrue(page.isFinishing());
    }

    @Test
    public void historyItemCopiesEveryVideoField() throws Exception {
        VideoItem in = new VideoItem();
        Field[] fields = VideoItem.class.getDeclaredFields();
        for (Field f : fields) {
            f.setAccessible(true);
            // Each field gets a distinct value: its own name for strings and Date(7) for Date
            // fields. A dropped or swapped field then fails the comparison.
            f.set(in, f.getType() == Date.class ? new Date(7) : f.getName());
        }
        VideoHistoryItem stored = new VideoHistoryItem();
        stored.parseVideoItem(in);
        VideoItem out = stored.getVideoItem();
        for (Field f : fields) {
            // The field name is the assertion message, so a failure names the field that
            // parseVideoItem or getVideoItem did not carry over.
            assertEquals(f.getName(), f.get(in), f.get(out));
        }
    }

    @Test
    public void historyKeepsTheLatestSixtyAndNamesTheLatest() throws Exception {
        Realm.init(RuntimeEnvironment.getApplication());
        VideoHistoryHelper helper = VideoHistoryHelper.getSharedInstance();
        // An empty history reports an empty id rather than null.
        assertEquals("", helper.getVideoID());
        // 61 records, v0 to v60, are one more than the 60-entry cap, so one of them must be
        // dropped.
        for (int i = 0; i <= 60; i++) {
            VideoItem item = new VideoItem();
            item.setId("v" + i);
            helper.recordHistory(item);
            // The pause keeps successive records from sharing a millisecond.
            Thread.sleep(2);
        }
        assertEquals(60, helper.getHistoryItems().size());
        // The latest record named is the last one written.
        assertEquals("v60", helper.getVideoID());
    }
}
