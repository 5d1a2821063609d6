/*
 * Plain JUnit tests, with no Robolectric runner, of the strings the URL builders produce. Each URL
 * is made of the API base and name, the part list, the builder's own parameters in a fixed order,
 * then maxResults=20, an optional pageToken and the key. The anonymous URLBuilder returned by
 * builder() lets a test pass a null API name or a null part list.
 */
package com.melnerix.tubemusic.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.melnerix.tubemusic.data.urlbuilder.CommentURLBuilder;
import com.melnerix.tubemusic.data.urlbuilder.RelatedVideoURLBuilder;
import com.melnerix.tubemusic.data.urlbuilder.SearchURLBuilder;
import com.melnerix.tubemusic.data.urlbuilder.SubscriptionBuilder;
import com.melnerix.tubemusic.data.urlbuilder.URLBuilder;
import com.melnerix.tubemusic.data.urlbuilder.URLParamBuilder;
import com.melnerix.tubemusic.data.urlbuilder.VideoURLBuilder;
import com.melnerix.tubemusic.data.urlbuilder.mxtube.MXVideoURLBuilder;

import org.junit.Test;

public class URLBuilderTest {
    private static final String API = "https://www.googleapis.com/youtube/v3/";
    private static final String END = "maxResults=20&key=" + APIInfo.apiKey;

    @Test
    public void partThenParamsInOrderThenMaxResultsPageTokenAndKey() {
        SearchURLBuilder search = new SearchURLBuilder();
        search.setChannelID("C");
        // A channel search also asks for date order.
        assertEquals(API + "search?part=snippet&channelId=C&order=date&" + END, search.build());
        search.setKeyword("k");
        search.setPageToken("T");
        // Once a keyword is set, q takes the place of the channelId and order parameters, and the
        // page token goes between maxResults and key.
        assertEquals(API + "search?part=snippet&q=k&maxResults=20&pageToken=T&key=" + APIInfo.apiKey,
                search.build());
        RelatedVideoURLBuilder related = new RelatedVideoURLBuilder();
        related.setRelatedVideoID("v");
        // A related-video search adds type=video.
        assertEquals(API + "search?part=snippet&relatedToVideoId=v&type=video&" + END, related.build());
    }

    @Test
    public void valuesAreEncodedAndPartsHaveNoSpaces() {
        SearchURLBuilder search = new SearchURLBuilder();
        search.setKeyword("Q&A café");
        // Values are percent-encoded as UTF-8, with a space as %20 rather than +: & becomes %26
        // and é becomes %C3%A9.
        assertEquals(API + "search?part=snippet&q=Q%26A%20caf%C3%A9&" + END, search.build());
        // Several parts are joined by bare commas, with no spaces and no encoding.
        assertEquals(API + "subscriptions?part=snippet,contentDetails,subscriberSnippet&mine=true&" + END,
                new SubscriptionBuilder().build());
    }

    @Test
    public void nothingSetSendsNoExtraParams() {
        // With nothing set, no empty q, channelId, order or type parameter appears.
        assertEquals(API + "search?part=snippet&" + END, new SearchURLBuilder().build());
        assertEquals(API + "search?part=snippet&" + END, new RelatedVideoURLBuilder().build());
        assertEquals(API + "commentThreads?part=snippet&" + END, new CommentURLBuilder().build());
    }

    @Test
    public void videosAreTheChartUntilIdsAreAdded() {
        VideoURLBuilder videos = new VideoURLBuilder();
        String head = API + "videos?part=snippet,contentDetails,statistics&";
        // With no ids the builder asks for the mostPopular chart; ids, once added, replace it and
        // are joined by commas in the order they were added.
        assertEquals(head + "chart=mostPopular&" + END, videos.build());
        videos.addVideoID("a");
        videos.addVideoID("b");
        assertEquals(head + "id=a,b&" + END, videos.build());
    }

    @Test
    public void nullApiNameOrPartsBuildsNull() {
        // A null API name or a null part list makes build return null rather than a URL that
        // contains null.
        assertNull(builder(null, "snippet").build());
        assertNull(builder("videos", null).build());
    }

    @Test
    public void hotListPageIsTheLastPathSegment() {
        MXVideoURLBuilder hot = new MXVideoURLBuilder();
        // Without setPage the hot list asks for page 1.
        assertEquals("http://videohub.example/videos/hotList/1", hot.build());
        hot.setPage(3);
        assertEquals("http://videohub.example/videos/hotList/3", hot.build());
    }

    private static URLBuilder builder(final String name, final String parts) {
        return new URLBuilder() {
            protected String getAPIName() { return name; }
            protected String getParts() { return parts; }
            // additionalParams returns null here, so each null case differs from a working builder
            // only in its name or parts.
            protected URLParamBuilder additionalParams() { return null; }
        };
    }
}
