/*
 * Opens the video page by starting the app and tapping the top hot-list video, then checks the
 * info rows, progress, pause, seek, fullscreen with lock, sharing, related and comment paging,
 * failures, history and the end of playback. The helpers look views up under a container id,
 * because the inline player (videoView) and the fullscreen one share child ids such as
 * textDuration and videoSeeker. play builds on open and waits until the spinner is gone, which the
 * playback tests need before they read progress.
 */
package com.melnerix.tubemusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melnerix.tubemusic.data.entity.VideoItem;
import com.melnerix.tubemusic.database.helper.VideoHistoryHelper;
import com.melnerix.tubemusic.view.list.info.InfoListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The video page, from a tap on the top hot-list video. */
@RunWith(RobolectricTestRunner.class)
public class VideoPageTest {
    private HomeActivity home;

    /** Starts the app and taps the top video (list rows: header, rate row, then the video). */
    private void open() {
        home = TestApp.start();
        ListView hot = (ListView) home.findViewById(R.id.mainList);
        // More than two rows guarantees that position 2, the first video, exists.
        TestApp.waitFor("hot list", () -> hot.getAdapter().getCount() > 2);
        shadowOf(hot).performItemClick(2);
    }

    /** Opens the page and waits until the player is ready (its spinner gone). */
    private void play() {
        open();
        View spinner = in(R.id.videoView, R.id.progressView);
        // The spinner must show straight after the tap, before the looper has run on.
        assertEquals(View.VISIBLE, spinner.getVisibility());
        TestApp.waitFor("ready", () -> spinner.getVisibility() == View.GONE);
    }

    private View in(int viewId, int id) {
        return home.findViewById(viewId).findViewById(id);
    }

    private String text(int viewId, int id) {
        return ((TextView) in(viewId, id)).getText().toString();
    }

    private void click(int viewId, int id) {
        // performClick returns true only when a click listener ran, so a tap on a view with no
        // handler fails the test.
        assertTrue(in(viewId, id).performClick());
    }

    private void seek(int viewId, int percent) {
        SeekBar bar = (SeekBar) in(viewId, R.id.videoSeeker);
        // setProgress alone does not end a drag, so the listener's onStopTrackingTouch is called
        // directly, as when the user lets go.
        bar.setProgress(percent);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    @Test
    public void tapShowsInfo() {
        open();
        InfoListAdapter info = (InfoListAdapter) ((ListView) home.findViewById(R.id.infoList)).getAdapter();
        TestApp.waitFor("channel", () -> info.getChannelItem() != null);
        // The channel item arrives after the tap; its icon carries the top video's channel id.
        assertTrue(info.getChannelItem().icon.contains("UCstubchannel00000000001"));
        assertEquals("Top Music Hits of the Year", text(R.id.infoList, R.id.textTitle));
        assertEquals("Melody Hub\n2,457,831 views", text(R.id.infoList, R.id.textAuthor));
        assertEquals("Published On Jul 20, 2019 - Top Music Hits of the Year by Melody Hub.",
                text(R.id.infoList, R.id.textDescription));
    }

    @Test
    public void playerProgresses() {
        play();
        SeekBar bar = (SeekBar) in(R.id.videoView, R.id.videoSeeker);
        TestApp.waitFor("seek bar", () -> bar.getProgress() > 0);
        // Early in a 4:13 video the position is still under a minute.
        assertTrue(text(R.id.videoView, R.id.textDuration).matches("00:\\d\\d/04:13"));
    }

    @Test
    public void pauseAndResume() {
        play();
        TestApp.waitFor("progress", () -> text(R.id.videoView, R.id.textDuration).endsWith("/04:13"));
        click(R.id.videoView, R.id.btnPlayOrStop);
        // stillAfter proves playback stopped before the second tap resumes it.
        String paused = stillAfter(R.id.videoView);
        click(R.id.videoView, R.id.btnPlayOrStop);
        TestApp.waitFor("resumed", () -> !text(R.id.videoView, R.id.textDuration).equals(paused));
    }

    /** The progress text, after checking it stays put for a while. */
    private String stillAfter(int viewId) {
        // The first settle lets updates already posted land; the text must then stay the same for
        // 1.2 seconds.
        TestApp.settle(300);
        String shown = text(viewId, R.id.textDuration);
        TestApp.settle(1200);
        assertEquals(shown, text(viewId, R.id.textDuration));
        return shown;
    }

    @Test
    public void seekMovesPosition() {
        play();
        seek(R.id.videoView, 50);
        // Half of 04:13, or 253 seconds, is about 126 seconds, 02:06, so text starting "02:0"
        // shows the jump.
        TestApp.waitFor("middle", () -> text(R.id.videoView, R.id.textDuration).startsWith("02:0"));
    }

    @Test
    public void fullscreenLockAndBack() {
        play();
        View full = home.findViewById(R.id.fullscreenVideoView);
        ViewGroup fullSurface = (ViewGroup) in(R.id.fullscreenVideoView, R.id.surfaceContainer);
        ViewGroup surface = (ViewGroup) in(R.id.videoView, R.id.surfaceContainer);
        click(R.id.videoView, R.id.btnFullscreen);
        assertEquals(View.VISIBLE, full.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, home.getRequestedOrientation());
        // The video surface has moved into the fullscreen container.
        assertEquals(1, fullSurface.getChildCount());
        TestApp.waitFor("fullscreen progress", () -> text(R.id.fullscreenVideoView, R.id.textDuration).endsWith("/04:13"));

        // While locked, back is ignored and fullscreen stays; once unlocked, back leaves it.
        click(R.id.fullscreenVideoView, R.id.btnLock);
        home.onBackPressed();
        assertEquals(View.VISIBLE, full.getVisibility());
        click(R.id.fullscreenVideoView, R.id.btnLock);
        home.onBackPressed();
        assertEquals(View.GONE, full.getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.detailView).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, home.getRequestedOrientation());
        // The surface is back inside the inline player.
        assertEquals(1, surface.getChildCount());
    }

    @Test
    public void shareSendsURL() {
        play();
        click(R.id.videoView, R.id.btnFullscreen);
        click(R.id.fullscreenVideoView, R.id.btnShare);
        // The share opens a chooser that wraps an ACTION_SEND carrying the video's watch address.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://www.youtube.com/watch?v=vid00000004", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void relatedLoadsMoreAndPlays() {
        play(); // this video's player answers before the next one's is asked for
        click(R.id.detailView, R.id.segRelated);
        ListView related = (ListView) home.findViewById(R.id.relatedList);
        assertEquals(View.GONE, home.findViewById(R.id.infoList).getVisibility());
        // The first page holds 20 rows; scrolling to the last adds 19 more, making 39.
        TestApp.waitFor("related", () -> related.getCount() == 20);
        VideoItem first = (VideoItem) related.getItemAtPosition(0);
        assertEquals("UCstubchannel00000000001", first.channelID);
        related.setSelection(19);
        TestApp.waitFor("more related", () -> related.getCount() == 39);

        shadowOf(related).performItemClick(0);
        // The progress text ending with the related video's own duration shows that its player has
        // taken over.
        TestApp.waitFor("next video plays", () -> text(R.id.videoView, R.id.textDuration).endsWith("/" + first.duration));
        assertEquals(first.getTitle(), text(R.id.videoView, R.id.textTitle));
    }

    /** A failed address lookup, and a manifest host out of reach (its fallback too), end in a message. */
    @Test
    public void failuresStopTheSpinnerWithAMessage() {
        for (String host : new String[] {"www.youtube.com", "mpd.example"}) {
            // One pass makes lookups of the video host fail, the other makes the manifest host
            // unreachable, each through a proxy on closed local port 9.
            TestApp.Network network = new TestApp.Network(host, null);
            try {
                int shown = ShadowToast.shownToastCount();
                open();
                View spinner = in(R.id.videoView, R.id.progressView);
                TestApp.waitFor("the failure", () -> spinner.getVisibility() == View.GONE);
                // Exactly one more toast, and it carries the play_failed text.
                assertEquals(shown + 1, ShadowToast.shownToastCount());
                assertEquals(home.getString(R.string.play_failed), ShadowToast.getTextOfLatestToast());
                // the manifest's fallback address is asked for once, over TLS
                assertEquals(host.equals("mpd.example") ? 1 : 0, network.count("https://mpd.example/getMPD/vid00000004"));
            } finally {
                network.restore();
            }
        }
    }

    @Test
    public void commentsLoadMore() {
        open();
        click(R.id.detailView, R.id.segComments);
        ListView comments = (ListView) home.findViewById(R.id.commentList);
        TestApp.waitFor("comments", () -> comments.getCount() == 20);
        comments.setSelection(19);
        // The first page holds 20 comments and scrolling to the end adds 5; the settle checks no
        // further page follows.
        TestApp.waitFor("more comments", () -> comments.getCount() == 25);
        TestApp.settle(300);
        assertEquals(25, comments.getCount());
    }

    @Test
    public void historyAndBackClosesPage() {
        play();
        // Back closes the page; stillAfter then shows playback has stopped, and the video's id is
        // kept in history.
        home.onBackPressed();
        assertEquals(View.GONE, home.findViewById(R.id.detailView).getVisibility());
        stillAfter(R.id.videoView);
        assertEquals("vid00000004", VideoHistoryHelper.getSharedInstance().getVideoID());
    }

    @Test
    public void playsToEndFromFullscreen() {
        play();
        click(R.id.videoView, R.id.btnFullscreen);
        // Seeking to 99 runs playback to its end, which leaves fullscreen, empties the time text,
        // resets the bar and hides the controls.
        seek(R.id.fullscreenVideoView, 99);
        View full = home.findViewById(R.id.fullscreenVideoView);
        TestApp.waitFor("the end", () -> full.getVisibility() == View.GONE);
        assertEquals("", text(R.id.videoView, R.id.textDuration));
        assertEquals(0, ((SeekBar) in(R.id.videoView, R.id.videoSeeker)).getProgress());
        assertFalse(in(R.id.videoView, R.id.controlView).isShown());
    }
}
