/*
 * Drives the search screen end to end on Robolectric: open starts the app, seeds history and taps
 * the search button, search submits a keyword through the field's editor action and waits for
 * result rows, and seed rewrites the shared history store. The tests check the progress bar,
 * result rows with the rate row and ads, paging, the encrypted keyword sent to the collector, the
 * suggestion list built from history, and the two list adapters on their own. HISTORY is one
 * shared store, so each test that reads history seeds it first rather than depend on what an
 * earlier test left behind.
 */
package com.melnerix.tubemusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.Base64;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melnerix.tubemusic.data.entity.BaseListItem;
import com.melnerix.tubemusic.data.entity.NativeADItem;
import com.melnerix.tubemusic.data.entity.RateItem;
import com.melnerix.tubemusic.data.entity.VideoItem;
import com.melnerix.tubemusic.database.entity.SearchHistoryItem;
import com.melnerix.tubemusic.database.helper.SearchHistoryDBHelper;
import com.melnerix.tubemusic.util.DataCollectionHelper;
import com.melnerix.tubemusic.util.prefs.PreferenceManager;
import com.melnerix.tubemusic.view.list.search.SearchListViewAdapter;
import com.melnerix.tubemusic.view.list.search.SearchSuggestionListAdapter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Held statically because the static seed and the history assertions both need the same store
     * that the app writes to.
     */
    private static final SearchHistoryDBHelper HISTORY = SearchHistoryDBHelper.getSharedInstance();
    private HomeActivity home;
    /**
     * These views are looked up once per test in open, under the search view, so a test must call
     * open before it touches them.
     */
    private View view;
    private EditText field;
    private ListView results;
    private ListView suggestions;

    private void open(String... history) {
        home = TestApp.start();
        // History is seeded after start but before the search button is pressed, so the
        // suggestions available right after open come from the given keywords.
        seed(history);
        view = home.findViewById(R.id.searchView);
        // Proves the search view starts hidden, so the later checks show the button press is what
        // brings it up.
        assertEquals(View.GONE, view.getVisibility());
        home.findViewById(R.id.navigationView).findViewById(R.id.btnSearch).performClick();
        field = view.findViewById(R.id.searchText);
        results = view.findViewById(R.id.searchResultList);
        suggestions = view.findViewById(R.id.suggestionList);
    }

    /**
     * Submits the keyword as the keyboard's search key would, and returns only once at least one
     * result row exists, failing after TestApp's 20-second limit.
     */
    private void search(String keyword) {
        field.setText(keyword);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestApp.waitFor("results", () -> results.getCount() > 0);
    }

    /** The keywords given, oldest first, seconds apart in 1970. */
    private static void seed(String... keywords) {
        // Clearing first makes the stored keywords exactly the arguments, whatever earlier tests
        // added.
        HISTORY.clearKeywords();
        for (String k : keywords) {
            HISTORY.addOrUpdateKeyword(k);
        }
        // Each stored item is dated 1000 ms plus 1000 ms per its index among the arguments, so
        // seed("a", "b") dates "a" at 1000 ms and "b" at 2000 ms and the last argument is the
        // newest; the tests rely on this order, not on when addOrUpdateKeyword ran.
        for (SearchHistoryItem item : HISTORY.recentKeywords()) {
            item.setLastAccessed(new Date(1000 + 1000 * Arrays.asList(keywords).indexOf(item.getKeyword())));
        }
    }

    /**
     * Reverses the app's keyword encryption: the key is the 16-byte MD5 digest of the UTF-8
     * password, so the cipher is AES-128 in ECB mode with PKCS5 padding over the Base64-decoded
     * text, and the plain bytes are read back as UTF-8.
     */
    private static String decrypt(String text, String password) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        byte[] key = MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"));
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), "UTF-8");
    }

    @Test
    public void searchButtonOpensViewWithFocusInField() {
        open();
        assertEquals(View.VISIBLE, view.getVisibility());
        assertTrue(field.hasFocus());
    }

    @Test
    public void searchShowsProgressThenResultsWithAdsAndRateRow() {
        open();
        field.setText("music");
        // The progress bar is checked straight after the editor action, before the main looper has
        // run, so no answer can have been shown yet.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View progress = view.findViewById(R.id.progressBar);
        assertEquals(View.VISIBLE, progress.getVisibility());
        TestApp.waitFor("results", () -> results.getCount() > 0);
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(23, results.getCount());
        assertTrue(results.getItemAtPosition(0) instanceof RateItem);
        // searchList [2,6]: ads before the 3rd and the 7th video, under the rate row
        assertTrue(results.getItemAtPosition(3) instanceof NativeADItem);
        assertTrue(results.getItemAtPosition(8) instanceof NativeADItem);
        // Position 1 is the first video because the rate row sits at 0; a fresh row is built with
        // no view to reuse, and shows 2457831 views as "2,457,831 views" and the duration as
        // "04:13".
        View row = results.getAdapter().getView(1, null, results);
        assertEquals("Top Music Hits of the Year", ((TextView) row.findViewById(R.id.videoTitle)).getText().toString());
        assertEquals("Melody Hub", ((TextView) row.findViewById(R.id.videoChannel)).getText().toString());
        assertEquals("04:13", ((TextView) row.findViewById(R.id.textDuration)).getText().toString());
        assertEquals("2,457,831 views", ((TextView) row.findViewById(R.id.pubDate)).getText().toString());
    }

    @Test
    public void searchSendsEncryptedKeywordToCollector() throws Exception {
        File log = new File("stubs/data/keywords.log");
        // Only lines appended after this count are searched, so entries left by earlier runs
        // cannot satisfy the wait; a missing file counts as zero lines.
        int before = log.exists() ? Files.readAllLines(log.toPath()).size() : 0;
        String keyword = "music " + System.nanoTime(); // others may search too
        open();
        // With neither a failing nor a holding host the selector only records the URIs asked for,
        // which lets count tell a TLS request from a plain one.
        TestApp.Network network = new TestApp.Network(null, null);
        try {
            field.setText(keyword);
            field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            // Restoring in finally puts the default selector back even when the wait times out, so
            // later tests do not run through this recorder.
            TestApp.waitFor("the collector over TLS", () -> network.count("https://collector.example/") > 0);
        } finally {
            network.restore();
        }
        // No request may have gone to the collector over plain HTTP.
        assertEquals(0, network.count("http://collector.example/"));
        // The log is polled because the write may lag the request; any exception, such as no file
        // yet, a partial line or a line that does not decrypt with this password, counts as not
        // yet and the wait retries until its limit.
        TestApp.waitFor("keyword log", () -> {
            try {
                List<String> lines = Files.readAllLines(log.toPath());
                for (String line : lines.subList(before, lines.size())) {
                    // Literal backslash-n sequences in a line are turned back into newlines before
                    // the Base64 text is decoded.
                    String json = decrypt(line.replace("\\n", "\n"), "ENCRYPTION_PASSWORD_PLACEHOLDER");
                    if (keyword.equals(new JSONObject(json).getString("keyword"))) {
                        return true;
                    }
                }
                return false;
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void scrollingToEndAppendsNextPageAndStopsAfterLast() {
        open();
        search("music");
        // Selecting the last row scrolls to the end, which asks for the next page and takes the 23
        // rows to 29.
        results.setSelection(results.getCount() - 1);
        TestApp.waitFor("page 2", () -> results.getCount() == 29);
        // A second scroll to the end must add nothing; the 2-second settle gives a late page time
        // to appear before the count is checked again.
        results.setSelection(results.getCount() - 1);
        TestApp.settle(2000);
        assertEquals(29, results.getCount());
    }

    @Test
    public void tapOnResultOpensVideoPage() {
        open();
        search("music");
        // Position 1 is the first video, since position 0 is the rate row.
        shadowOf(results).performItemClick(1);
        assertEquals(View.VISIBLE, home.findViewById(R.id.detailView).getVisibility());
    }

    @Test
    public void focusShowsRecentKeywordsFirstAtMostTenAndClearRow() {
        // Ten seeded keywords plus "music" from the search make eleven stored; the list shows only
        // ten of them and the clear row, with "music" first as the newest.
        open("k0", "k1", "k2", "k3", "k4", "k5", "k6", "k7", "k8", "k9");
        search("music");
        // Giving focus back to the field swaps the result list for the suggestion list.
        field.requestFocus();
        assertEquals(View.VISIBLE, suggestions.getVisibility());
        assertEquals(View.GONE, results.getVisibility());
        TestApp.waitFor("11 rows", () -> suggestions.getCount() == 11);
        View first = suggestions.getAdapter().getView(0, null, suggestions);
        assertEquals("music", ((TextView) first.findViewById(R.id.textKeyword)).getText().toString());
        // The clear row at position 10 uses a layout with no keyword text view, so the lookup
        // returns null.
        assertNull(suggestions.getAdapter().getView(10, null, suggestions).findViewById(R.id.textKeyword));
    }

    @Test
    public void tapOnSuggestionSearchesItAgain() {
        // "jazz" is seeded last and so is newest, which puts it at row 0 and "piano" at row 1.
        open("piano", "jazz");
        shadowOf(suggestions).performItemClick(1);
        assertEquals("piano", field.getText().toString());
        TestApp.waitFor("results", () -> results.getCount() > 0);
        assertEquals(View.VISIBLE, results.getVisibility());
        // Searching a keyword again moves it to the head of the history.
        assertEquals("piano", HISTORY.recentKeywords().get(0).getKeyword());
    }

    @Test
    public void clearRowEmptiesHistoryAndList() {
        open("piano", "jazz");
        // Two keywords plus the clear row, which sits at position 2.
        TestApp.waitFor("3 rows", () -> suggestions.getCount() == 3);
        shadowOf(suggestions).performItemClick(2);
        assertEquals(0, HISTORY.recentKeywords().size());
        assertEquals(0, suggestions.getCount());
    }

    @Test
    public void closeButtonEmptiesField() {
        open();
        field.setText("music");
        View close = view.findViewById(R.id.btnClose);
        close.performClick();
        // Closing empties the field and also hides the close button itself.
        assertEquals("", field.getText().toString());
        assertEquals(View.GONE, close.getVisibility());
    }

    @Test
    public void backButtonHidesView() {
        open();
        view.findViewById(R.id.btnBack).performClick();
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void historyUpdateKeepsOneRowNewestFirst() {
        // "a" is dated 1000 ms and "b" 2000 ms; updating "a" must keep two rows and stamp "a"
        // later than "b", hence above 2000.
        seed("a", "b");
        HISTORY.addOrUpdateKeyword("a");
        List<SearchHistoryItem> items = HISTORY.recentKeywords();
        assertEquals(2, items.size());
        assertEquals("a", items.get(0).getKeyword());
        assertTrue(items.get(0).getLastAccessed().getTime() > 2000);
    }

    @Test
    public void suggestionAdapterCountsTenKeywordsAndClearRow() {
        // The adapter is made before seeding and never told of changes, so each count reflects the
        // store as it stands when asked.
        SearchSuggestionListAdapter adapter = new SearchSuggestionListAdapter(RuntimeEnvironment.getApplication());
        seed();
        assertEquals(0, adapter.getCount());
        seed("a", "b", "c");
        // Three keywords plus the clear row give four; keyword rows have type 0 and the clear row
        // at 3 has type 1.
        assertEquals(4, adapter.getCount());
        assertEquals(0, adapter.getItemViewType(2));
        assertEquals(1, adapter.getItemViewType(3));
        // Twelve keywords still give eleven rows: ten keywords and the clear row at position 10.
        seed("a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l");
        assertEquals(11, adapter.getCount());
        assertEquals(1, adapter.getItemViewType(10));
    }

    @Test
    public void searchAdapterViewTypes() {
        // A fresh preference setup leaves the app unrated, which brings the rate row into the
        // list.
        PreferenceManager.getInstance().setup(RuntimeEnvironment.getApplication()); // not rated yet
        SearchListViewAdapter adapter = new SearchListViewAdapter(RuntimeEnvironment.getApplication());
        // With the rate row first, the video falls at position 1 and the ad at 2, giving types 2,
        // 1 and 0 out of three view types.
        adapter.updateData(new ArrayList<BaseListItem>(Arrays.asList(new VideoItem(), new NativeADItem())));
        assertEquals(3, adapter.getViewTypeCount());
        assertEquals(2, adapter.getItemViewType(0));
        assertEquals(1, adapter.getItemViewType(1));
        assertEquals(0, adapter.getItemViewType(2));
    }

    @Test
    public void encryptDecryptsBackWithSameKey() throws Exception {
        // A round trip through the app's encrypt and this decrypt with a non-ASCII character shows
        // both sides use the same key derivation, cipher mode and UTF-8 encoding.
        assertEquals("{\"keyword\":\"é\"}", decrypt(DataCollectionHelper.encrypt("{\"keyword\":\"é\"}", "pw"), "pw"));
    }
}
