/*
 * Checks rules under the video page without starting the app: InfoListAdapter's author and
 * description text with their colour spans, DASHNormalVideoControlView's progress text with hours,
 * and how VideoDAO.getVideoMPD scans a get_video_info answer for dashmpd. The scan test swaps
 * CommonNAO's shared instance through reflection for a fake that echoes the video id as the
 * answer, and puts the real one back in finally before one real request.
 */
package com.melnerix.tubemusic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View.MeasureSpec;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melnerix.tubemusic.dashplayer.DASHNormalVideoControlView;
import com.melnerix.tubemusic.data.dao.VideoDAO;
import com.melnerix.tubemusic.data.dao.VideoDAOMPDCallback;
import com.melnerix.tubemusic.data.entity.VideoItem;
import com.melnerix.tubemusic.data.network.CommonNAO;
import com.melnerix.tubemusic.data.network.CommonNAOCallback;
import com.melnerix.tubemusic.view.list.info.InfoListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

/** Rules beneath the video page: info rows, progress text, the dashmpd scan. */
@RunWith(RobolectricTestRunner.class)
public class VideoPageRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Gives the first ForegroundColorSpan as "start-end colour", the colour in hex; a text with no
     * such span throws.
     */
    private static String span(TextView view) {
        Spanned text = (Spanned) view.getText();
        ForegroundColorSpan span = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        return text.getSpanStart(span) + "-" + text.getSpanEnd(span) + " " + Integer.toHexString(span.getForegroundColor());
    }

    @Test
    public void infoRowsColourCountAndDate() {
        VideoItem item = new VideoItem();
        item.channelTitle = "Ch";
        item.viewsCount = "1234567";
        // GregorianCalendar months start at 0, so month 2 is March, shown as "Mar 05, 2020".
        item.setDate(new GregorianCalendar(2020, 2, 5).getTime());
        item.setDescription("Desc");
        InfoListAdapter adapter = new InfoListAdapter(context);
        adapter.setVideoItem(item);

        TextView author = (TextView) adapter.getView(0, null, null).findViewById(R.id.textAuthor);
        assertEquals("Ch\n1,234,567 views", author.getText().toString());
        // "Ch\n" takes indexes 0 to 2, so grey covers the 15 characters of "1,234,567 views", from
        // 3 to 18.
        assertEquals("3-18 " + Integer.toHexString(Color.GRAY), span(author));

        TextView description = (TextView) adapter.getView(1, null, null).findViewById(R.id.textDescription);
        assertEquals("Published On Mar 05, 2020 - Desc", description.getText().toString());
        // Black covers the 25 characters of "Published On Mar 05, 2020" and stops before " -
        // Desc".
        assertEquals("0-25 " + Integer.toHexString(Color.BLACK), span(description));

        // measured as a wrap_content list is, each row is built on a view of its own type
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        // Width is fixed at 480 and height may reach 2000, room for both rows; layout then creates
        // the child views.
        list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(2000, MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        // Both rows must be laid out, and the second must still show the description.
        assertEquals(2, list.getChildCount());
        assertEquals("Published On Mar 05, 2020 - Desc", ((TextView) list.getChildAt(1).findViewById(R.id.textDescription)).getText().toString());
    }

    @Test
    public void progressTextKeepsHours() {
        DASHNormalVideoControlView controls = new DASHNormalVideoControlView(context);
        VideoItem item = new VideoItem();
        item.duration = "1:02:03";
        controls.setVideoItem(item);
        TextView text = (TextView) controls.findViewById(R.id.textDuration);

        // 305 seconds is 5 minutes 5 seconds, shown as 05:05 with no hours; the seek bar takes the
        // first argument, 7, as its progress.
        controls.updateProgress(7, 305);
        assertEquals("05:05/1:02:03", text.getText().toString());
        assertEquals(7, ((SeekBar) controls.findViewById(R.id.videoSeeker)).getProgress());
        // 3725 seconds is 1 hour 2 minutes 5 seconds, so hours show even when the position passes
        // the duration.
        controls.updateProgress(99, 3725);
        assertEquals("1:02:05/1:02:03", text.getText().toString());
    }

    /** What getVideoMPD reports, in order, for a get_video_info answer. */
    private static List<String> mpd(String videoID) {
        // The fake answers synchronously, filling the list before it returns; with the real
        // network it fills later, so the caller must wait.
        List<String> got = new ArrayList<>();
        VideoDAO.getSharedInstance().getVideoMPD(videoID, new VideoDAOMPDCallback() {
            public void parseError(String e) {
                got.add("fail");
            }

            public void mpdParsed(String url) {
                got.add(url);
            }
        });
        return got;
    }

    @Test
    public void dashmpdScan() throws Exception {
        Field shared = CommonNAO.class.getDeclaredField("sharedInstance");
        shared.setAccessible(true);
        Object real = shared.get(null);
        try {
            // answers with the video id as the body
            shared.set(null, new CommonNAO() {
                @Override
                public void requestURL(String url, String token, CommonNAOCallback callback) {
                    // Skips the 9 characters of "video_id=", so the rest of the URL, the id,
                    // becomes the answer.
                    callback.onSuccess(url.substring(url.indexOf("video_id=") + 9));
                }
            });
            // "%zz" is not valid percent encoding and reports a failure; the next value decodes
            // and is reported; the third never appears, so the scan stops at the first usable
            // value.
            assertArrayEquals(new Object[] {"fail", "http://a/1"},
                    mpd("dashmpd=%zz&dashmpd=http%3A%2F%2Fa%2F1&dashmpd=http%3A%2F%2Fb").toArray());
            // Neither the key "dash" nor the value "dashmpd" counts as a dashmpd entry, so only a
            // failure is reported.
            assertArrayEquals(new Object[] {"fail"}, mpd("status=ok&dash=x&title=dashmpd").toArray());
        } finally {
            // Restoring the real instance keeps the fake from leaking into the request below and
            // into other tests.
            shared.set(null, real);
        }

        // The real instance needs a context before it can send; an id the server does not know is
        // answered asynchronously with a failure.
        CommonNAO.getSharedInstance().setContext(context);
        List<String> unknown = mpd("nosuchvideo");
        TestApp.waitFor("status=fail", () -> !unknown.isEmpty());
        assertArrayEquals(new Object[] {"fail"}, unknown.toArray());
    }
}
