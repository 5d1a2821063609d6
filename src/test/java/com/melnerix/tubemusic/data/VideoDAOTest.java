/*
 * Robolectric tests that call VideoDAO and HotListDAO and check the lists and paging values their
 * callbacks return. load() stores the callback's list and token in an array and polls with
 * TestApp.waitFor until the list arrives. The hot list test does the same inline, because its
 * callback gives a page number instead of a token. setUp gives CommonNAO the application context
 * before each test.
 */
package com.melnerix.tubemusic.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melnerix.tubemusic.TestApp;
import com.melnerix.tubemusic.data.dao.HotListDAO;
import com.melnerix.tubemusic.data.dao.VideoDAO;
import com.melnerix.tubemusic.data.dao.VideoDAOCallback;
import com.melnerix.tubemusic.data.entity.VideoItem;
import com.melnerix.tubemusic.data.network.CommonNAO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.Consumer;

/** VideoDAO's calls that no screen makes, and the hot list's paging, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class VideoDAOTest {
    private static final String CHANNEL = "UCstubchannel00000000001";

    @Before
    public void setUp() {
        CommonNAO.getSharedInstance().setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void hotVideosAreThePopularChartByViewsWithANextPage() {
        // A null page token asks for the first page.
        Object[] page = load(cb -> VideoDAO.getSharedInstance().getHotVideos(cb, null));
        List<VideoItem> videos = (List<VideoItem>) page[0];
        assertEquals(20, videos.size());
        assertEquals("Top Music Hits of the Year", videos.get(0).getTitle());
        // View counts never increase down the list, so the chart comes sorted by views, highest
        // first.
        for (int i = 1; i < videos.size(); i++) {
            assertTrue(Long.parseLong(videos.get(i - 1).viewsCount) >= Long.parseLong(videos.get(i).viewsCount));
        }
        assertEquals("CBQQAA", page[1]);
    }

    @Test
    public void channelUploadsComeNewestFirstOverTwoPages() {
        // The uploads list id is the channel id with its UC prefix replaced by UU.
        String uploads = "UU" + CHANNEL.substring(2);
        Object[] first = load(cb -> VideoDAO.getSharedInstance().getVideoList(cb, null, uploads));
        assertNotNull(first[1]);
        // The first page's token fetches the second page, and a null token on the second page
        // means the list ends there.
        Object[] second = load(cb -> VideoDAO.getSharedInstance().getVideoList(cb, (String) first[1], uploads));
        assertNull(second[1]);
        List<VideoItem> videos = (List<VideoItem>) first[0];
        assertEquals(20, videos.size());
        videos.addAll((List<VideoItem>) second[0]);
        // 20 videos on the first page plus 4 on the second gives 24.
        assertEquals(24, videos.size());
        for (int i = 0; i < videos.size(); i++) {
            assertEquals(CHANNEL, videos.get(i).channelID);
            // Every video belongs to the channel, and the dates strictly decrease across both
            // pages.
            assertTrue(i == 0 || videos.get(i - 1).getDate().after(videos.get(i).getDate()));
        }
    }

    @Test
    public void hotListPageGivesTheNextPageNumber() {
        Object[] got = new Object[2];
        HotListDAO.getSharedInstance().getVideoByPage(2, (list, next) -> {
            got[0] = list;
            got[1] = next;
        });
        // Waits on the page number rather than the list; the callback sets both.
        TestApp.waitFor("hot list page 2", () -> got[1] != null);
        assertEquals(10, ((List<?>) got[0]).size());
        // Page 2 holds 10 videos and reports 3 as the next page.
        assertEquals(3, got[1]);
        // the 11th most viewed video opens page 2
        assertEquals("vid00000013", ((List<VideoItem>) got[0]).get(0).getId());
    }

    private static Object[] load(Consumer<VideoDAOCallback> call) {
        Object[] got = new Object[2];
        call.accept((list, token) -> {
            got[0] = list;
            got[1] = token;
        });
        // Only the list is awaited, since the token may be null on a last page; a callback that
        // delivered a null list would never satisfy this wait.
        TestApp.waitFor("videos", () -> got[0] != null);
        return got;
    }
}
