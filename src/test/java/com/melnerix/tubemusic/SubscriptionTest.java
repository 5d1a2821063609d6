/*
 * Exercises the subscription tab of the related-list view: signing in through AuthPageActivity,
 * listing the account's channels, opening a channel's videos with paging and going back, and
 * subscribing with a token refresh. openSignIn taps a button and builds the sign-in page from the
 * started intent, storing that request in started; redirect gives a URL to the page's
 * WebViewClient and hands the page's result back to HomeActivity for that same intent, so
 * openSignIn must run before each redirect. signIn chains both, taking the redirect from the page
 * the WebView loaded, and waits until the channel list has filled.
 */
package com.melnerix.tubemusic;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.melnerix.tubemusic.data.entity.VideoItem;
import com.melnerix.tubemusic.view.BottomMenuView;
import com.melnerix.tubemusic.view.RelatedListView;
import com.melnerix.tubemusic.view.list.info.InfoListAdapter;
import com.melnerix.tubemusic.youtube.account.AuthPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {
    private HomeActivity home;
    private RelatedListView tab;
    private ListView channels;
    /**
     * Set by openSignIn and read by redirect: the sign-in request HomeActivity started last.
     */
    private IntentForResult started;

    @Test
    public void signInListsTheAccountsChannels() throws Exception {
        openTab();
        // Before sign-in the login view covers the tab and the channel list is hidden.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.loginView).getVisibility());
        assertEquals(View.GONE, channels.getVisibility());
        signIn(tab.findViewById(R.id.btnLogin));
        assertEquals(View.GONE, tab.findViewById(R.id.loginView).getVisibility());
        // titles skips child 0, so these are the three channel rows that signIn waited for.
        assertEquals(Arrays.asList("Melody Hub", "Guitar Corner", "Piano Room"), titles());
    }

    @Test
    public void cancelledSignInKeepsTheLoginView() {
        openTab();
        View login = tab.findViewById(R.id.btnLogin);
        // A redirect carrying an error and one carrying an unrecognised code both end the page as
        // cancelled.
        assertEquals(RESULT_CANCELED, redirect(openSignIn(login), AuthPageActivity.REDIRECT_URI + "?error=access_denied"));
        assertEquals(RESULT_CANCELED, redirect(openSignIn(login), AuthPageActivity.REDIRECT_URI + "?code=4_unknown"));
        AuthPageActivity page = openSignIn(login);
        // Back on the page finishes it as cancelled too, and after all three attempts the login
        // view is still shown.
        page.onBackPressed();
        assertTrue(page.isFinishing());
        assertEquals(RESULT_CANCELED, shadowOf(page).getResultCode());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.loginView).getVisibility());
    }

    @Test
    public void channelVideosSlideInLoadMoreAndGoBack() throws Exception {
        openTab();
        signIn(tab.findViewById(R.id.btnLogin));
        ListView videos = (ListView) tab.findViewById(R.id.subscriptionVideoList);
        TextView title = (TextView) tab.findViewById(R.id.navigationView).findViewById(R.id.textTitle);
        View back = tab.findViewById(R.id.btnLeft);

        // Position 1 is the first channel; the wait needs 21 rows, the channel list slid out by
        // its full width and more than one child laid out, so row text can be read.
        shadowOf(channels).performItemClick(1);
        TestApp.waitFor("the channel's first page", () -> videos.getCount() == 21
                && channels.getTranslationX() == -channels.getWidth() && videos.getChildCount() > 1);
        assertEquals(0, videos.getTranslationX(), 0);
        assertEquals(video(videos, 1).getTitle(), text(videos.getChildAt(1), R.id.videoTitle));
        assertEquals("Melody Hub", title.getText().toString());
        assertEquals(View.VISIBLE, back.getVisibility());
        // Positions 1 to 20 hold the first page, and each date must not be before the next, so
        // videos run newest first.
        for (int i = 1; i < 20; i++) {
            assertFalse(video(videos, i).getDate().before(video(videos, i + 1).getDate()));
        }
        // Selecting the last row asks for the next page, taking 21 rows to 25.
        videos.setSelection(20);
        TestApp.waitFor("the channel's second page", () -> videos.getCount() == 25);

        back.performClick();
        TestApp.waitFor("the channel list to slide back", () -> channels.getTranslationX() == 0);
        assertEquals("Subscriptions", title.getText().toString());
        assertEquals(View.GONE, back.getVisibility());
        // Melody Hub's answer is held back until Guitar Corner's has come, and is then dropped
        String api = "https://www.googleapis.com/";
        // Holds the first request to the API host until release, so the first channel's load stays
        // pending while the test goes on.
        TestApp.Network network = new TestApp.Network(null, "www.googleapis.com");
        try {
            shadowOf(channels).performItemClick(1);
            // Going back while that load is held must leave nothing to go back from, so the title
            // stays on the tab's own.
            home.onBackPressed();
            assertFalse(tab.isNeedGoback());
            assertEquals("Subscriptions", title.getText().toString());

            // Only the first request is held, so the second channel's requests pass and its page
            // arrives while the first channel's still waits.
            shadowOf(channels).performItemClick(2);
            TestApp.waitFor("Guitar Corner's videos", () -> videos.getCount() > 1
                    && "Guitar Corner".equals(video(videos, 1).channelTitle));
            int count = videos.getCount();
            network.release();
            // each answer takes two requests: the channel's search, then its videos
            TestApp.waitFor("Melody Hub's late answer", () -> network.count(api) >= 4);
            TestApp.settle(1000);
            assertEquals(count, videos.getCount());
            assertEquals("Guitar Corner", video(videos, 1).channelTitle);
            assertEquals("Guitar Corner", title.getText().toString());
        } finally {
            // Releases any held request and restores the default selector even when an assertion
            // failed.
            network.restore();
        }
        shadowOf(videos).performItemClick(1);
        assertEquals(View.VISIBLE, home.findViewById(R.id.detailView).getVisibility());
    }

    @Test
    public void subscribeButtonSignsInThenSubscribesAndReloadRefreshesTheToken() throws Exception {
        openTab();
        VideoItem video = new VideoItem();
        video.channelID = "UCstubchannel00000000004";
        InfoListAdapter info = new InfoListAdapter(home);
        info.setVideoItem(video);
        // Row 0 of the info adapter carries the subscribe button; tapping it while signed out
        // starts the sign-in that signIn completes.
        View subscribe = info.getView(0, null, channels).findViewById(R.id.btnSubscribe);
        signIn(subscribe);

        // The second tap, now signed in, sends the subscribe request, and the wait ends once
        // something is logged under the "sub callback" tag.
        subscribe.performClick();
        TestApp.waitFor("the subscribe answer", () -> !ShadowLog.getLogsForTag("sub callback").isEmpty());
        SharedPreferences account = home.getSharedPreferences("account", 0);
        String refreshToken = account.getString("refresh_token", null);
        // Marks the access token stale and expired at time 0, so the pull to refresh must get a
        // new one with the stored refresh token; commit writes it before the pull.
        account.edit().putString("access_token", "ya29.stale").putLong("expires_at", 0).commit();
        pull(channels);
        TestApp.waitFor("the new channel", () -> titles().contains("Beat Lab"));
        assertNotEquals("ya29.stale", account.getString("access_token", null));
        // The refresh replaces the access token but keeps the refresh token.
        assertEquals(refreshToken, account.getString("refresh_token", null));
    }

    /**
     * Starts the app and switches the bottom menu to the related tab, where the subscription list
     * lives.
     */
    private void openTab() {
        home = TestApp.start();
        ((BottomMenuView) home.findViewById(R.id.bottomMenu)).btnRelated.performClick();
        tab = (RelatedListView) home.findViewById(R.id.relatedListView);
        channels = (ListView) tab.findViewById(R.id.subscriptionList);
    }

    /** Taps the button, checks that it starts the sign-in page for request 1 and opens it. */
    private AuthPageActivity openSignIn(View button) {
        button.performClick();
        started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(AuthPageActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1, started.requestCode);
        return Robolectric.buildActivity(AuthPageActivity.class, started.intent).setup().get();
    }

    /** Plays the WebView: fetches the page it loaded and follows the stand-in's redirect. */
    private void signIn(View button) throws Exception {
        AuthPageActivity page = openSignIn(button);
        // Fetches the page the WebView last loaded without following redirects, so the Location
        // header holds the redirect the sign-in server answers with.
        HttpURLConnection auth = (HttpURLConnection) new URL(shadowOf(webView(page)).getLastLoadedUrl()).openConnection();
        auth.setInstanceFollowRedirects(false);
        assertEquals(RESULT_OK, redirect(page, auth.getHeaderField("Location")));
        // Four children: the row that titles skips and three channels.
        TestApp.waitFor("the account's channels", () -> channels.getChildCount() == 4);
    }

    /** Hands a redirect to the page's WebViewClient and its result back to HomeActivity. */
    private int redirect(AuthPageActivity page, String url) {
        WebView web = webView(page);
        // The client must claim the redirect URL by returning true rather than let the WebView
        // load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
        TestApp.waitFor("the sign-in page to close", page::isFinishing);
        int result = shadowOf(page).getResultCode();
        // Delivers the page's result code with no data, so HomeActivity handles the sign-in
        // outcome for the request it started.
        shadowOf(home).receiveResult(started.intent, result, null);
        return result;
    }

    private static WebView webView(AuthPageActivity page) {
        // The sign-in page's content view holds the WebView as its first child.
        return (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (int i = 1; i < channels.getChildCount(); i++) {
            titles.add(text(channels.getChildAt(i), R.id.textTitle));
        }
        return titles;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static VideoItem video(ListView list, int position) {
        return (VideoItem) list.getItemAtPosition(position);
    }

    private static void pull(View list) {
        // One gesture at x 10 that goes down at y 10, moves to y 200 and lifts there, all stamped
        // with the same time: a 190-pixel downward pull on the list.
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_UP, 200}}) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 10, e[1], 0));
        }
    }
}
