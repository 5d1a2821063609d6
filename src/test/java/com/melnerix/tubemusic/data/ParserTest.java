/*
 * Robolectric tests for the JSON parsers, the VideoItem JSON round trip, view-count formatting and
 * MPDHelper's query-string splitting. Each test feeds a literal input and checks fields of the
 * result. They cover how each parser treats missing keys, wrong types and the page token it keeps
 * between calls. The JSON literals use unquoted keys and single quotes, which the parsers accept.
 */
package com.melnerix.tubemusic.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.melnerix.tubemusic.dashplayer.MPDHelper;
import com.melnerix.tubemusic.data.entity.ChannelItem;
import com.melnerix.tubemusic.data.entity.Comment;
import com.melnerix.tubemusic.data.entity.SubscriptionItem;
import com.melnerix.tubemusic.data.entity.VideoItem;
import com.melnerix.tubemusic.data.parser.ChannelParser;
import com.melnerix.tubemusic.data.parser.CommentParser;
import com.melnerix.tubemusic.data.parser.MXHotVideoParser;
import com.melnerix.tubemusic.data.parser.SubscriptionParser;
import com.melnerix.tubemusic.data.parser.VideoJSONParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ParserTest {
    /**
     * GregorianCalendar months start at zero, so 6 is July, matching the 2019-07-20T16:01:27
     * stamps below.
     */
    private static final Date PUBLISHED = new GregorianCalendar(2019, 6, 20, 16, 1, 27).getTime();

    @Test
    public void videoIdsThumbnailsPublishDatesAndDurations() {
        // Four items test the id and thumbnail rules. A snippet resourceId.videoId beats the
        // string id, and an object id gives its videoId, or null without one. A high thumbnail
        // key, once present, is used even when it is empty, giving null, and medium wins over
        // default.
        List<VideoItem> v = new VideoJSONParser().parseJSON("{items:["
                + "{id:'s',snippet:{resourceId:{videoId:'r'},publishedAt:'2019-07-20T16:01:27.000Z',"
                + "thumbnails:{high:{},default:{url:'d'}}},contentDetails:{duration:'PT1H2M3S'}},"
                + "{id:{videoId:'o'},snippet:{thumbnails:{medium:{url:'m'},default:{url:'d'}}},"
                + "contentDetails:{duration:'PT45S'}},"
                + "{id:{kind:'k'},contentDetails:{duration:'PT2M'}},"
                + "{id:'p',contentDetails:{duration:'P1DT2H'}}]}");
        assertEquals("r", v.get(0).getId());
        assertNull(v.get(0).getThumbnailURL());
        assertEquals("2019-07-20", v.get(0).publishAt);
        assertEquals(PUBLISHED, v.get(0).getDate());
        // Durations are ISO 8601 periods: PT1H2M3S gives 1:02:03 with unpadded hours, PT45S gives
        // 00:45 and PT2M gives 02:00. P1DT2H, which has a day part, gives an empty string.
        assertEquals("1:02:03", v.get(0).duration);
        assertEquals("o", v.get(1).getId());
        assertEquals("m", v.get(1).getThumbnailURL());
        assertEquals("00:45", v.get(1).duration);
        assertNull(v.get(2).getId());
        assertEquals("02:00", v.get(2).duration);
        assertEquals("", v.get(3).duration);
    }

    @Test
    public void videoErrorKeepsEarlierItemsAndEachParseResetsTheToken() {
        VideoJSONParser parser = new VideoJSONParser();
        // snippet:1 is not an object, so parsing stops at b: a is kept, c is never read, and the
        // page token is still saved.
        List<VideoItem> v = parser.parseJSON("{nextPageToken:'T',items:[{id:'a'},{id:'b',snippet:1},{id:'c'}]}");
        assertEquals(1, v.size());
        assertEquals("a", v.get(0).getId());
        assertEquals("T", parser.savedPageToken);
        // Text that is not JSON gives an empty list, not null, and clears the token left by the
        // previous call.
        assertEquals(0, parser.parseJSON("not json").size());
        assertNull(parser.savedPageToken);
    }

    @Test
    public void hotListItemsSplitTheirPublishTimeAndABadEntryDropsTheList() {
        MXHotVideoParser parser = new MXHotVideoParser();
        VideoItem v = parser.parseJSON("[{youtube_id:'a',view_count:'5',publish_at:'2019-07-20T16:01:27'}]").get(0);
        assertEquals("a", v.getId());
        assertEquals("5", v.viewsCount);
        assertEquals("2019-07-20", v.publishAt);
        assertEquals(PUBLISHED, v.getDate());
        // A single entry that is not an object makes this parser return null for the whole list,
        // unlike VideoJSONParser, which keeps the items before the bad one.
        assertNull(parser.parseJSON("[{youtube_id:'a'},1]"));
    }

    @Test
    public void commentsChannelsAndSubscriptions() {
        CommentParser comments = new CommentParser();
        Comment c = comments.parseJSON("{nextPageToken:'T',items:[{id:'c',snippet:{videoId:'v',"
                + "topLevelComment:{snippet:{authorDisplayName:'n',textDisplay:'hi'}}}}]}").get(0);
        assertEquals("T", comments.getSavedPageToken());
        assertEquals("v n hi", c.videoID + " " + c.authorName + " " + c.commentText);
        comments.parseJSON("{items:[]}");
        // A response with no nextPageToken clears the token kept from the previous call.
        assertNull(comments.getSavedPageToken());

        List<ChannelItem> channels = new ChannelParser().parseJSON(
                "{items:[{snippet:{thumbnails:{default:{url:'i'}}}},{id:'x'}]}");
        assertEquals(2, channels.size());
        assertEquals("i", channels.get(0).icon);
        // The item without a snippet yields a null entry that still counts toward the size, while
        // the item without an id parses.
        assertNull(channels.get(1));

        SubscriptionParser subscriptions = new SubscriptionParser();
        SubscriptionItem s = subscriptions.parseJSON("{items:[{snippet:{resourceId:{channelId:'C'},"
                + "thumbnails:{default:{url:'d'},high:{url:'h'}}}}]}").get(0);
        // The high thumbnail is chosen over default.
        assertEquals("C h", s.channelId + " " + s.thumbnail);
        // With no nextPageToken this parser reports an empty string, where CommentParser reports
        // null.
        assertEquals("", subscriptions.getNextPageToken());
    }

    @Test
    public void videoItemJsonRoundTripKeepsTheDateToTheSecond() {
        VideoItem a = new VideoItem();
        a.setId("v");
        a.setTitle("t");
        a.setThumbnailURL("u");
        a.setDescription("d");
        // The extra 123 ms shows that the round trip drops milliseconds, since the parsed date
        // equals PUBLISHED exactly.
        a.setDate(new Date(PUBLISHED.getTime() + 123));
        a.duration = "02:00";
        a.viewsCount = "12";
        a.publishAt = "2019-07-20";
        a.channelTitle = "c";
        a.channelID = "C";
        VideoItem b = VideoItem.itemFromJSONObject(a.getJSONObject());
        // b serializes to exactly the same JSON text as a.
        assertEquals(a.getJSONObject().toString(), b.getJSONObject().toString());
        assertEquals(PUBLISHED, b.getDate());
    }

    @Test
    public void viewCountIsGroupedByTheDefaultLocaleOrEmpty() {
        VideoItem v = new VideoItem();
        v.viewsCount = "1234567";
        Locale old = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            // The GERMANY locale groups digits with dots, so 1234567 becomes 1.234.567.
            assertEquals("1.234.567", v.formattedViewCount());
        } finally {
            Locale.setDefault(old);
        }
        // null, a string with a non-digit and 2147483648, one past Integer.MAX_VALUE, each give an
        // empty string instead of throwing.
        for (String bad : new String[] {null, "12a", "2147483648"}) {
            v.viewsCount = bad;
            assertEquals("", v.formattedViewCount());
        }
    }

    @Test
    public void queryParamsKeepOnlyExactPairsDecodedLastWins() {
        MPDHelper helper = new MPDHelper();
        // Only pairs with exactly one = and a non-empty, decodable value are kept, so c=, d=e=f, g
        // and h=%zz are dropped. x%20y decodes to x y, and the later a=2 replaces a=1.
        assertEquals(Map.of("a", "2", "b", "x y"), helper.paramsToDict("a=1&b=x%20y&c=&d=e=f&g&h=%zz&a=2"));
        assertEquals(0, helper.paramsToDict("").size());
    }
}
