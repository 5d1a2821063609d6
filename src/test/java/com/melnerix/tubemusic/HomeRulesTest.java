/*
 * Checks AdManager and CacheManager beneath the started app. The ad tests compare three states of
 * the ad config: what the first config answer gave, what a later load shows before and after its
 * answer, and what a failed load leaves. The cache test runs an empty read, a write and a second
 * read, in that order, on the shared manager.
 */
package com.melnerix.tubemusic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.melnerix.tubemusic.data.cache.CacheListType;
import com.melnerix.tubemusic.data.cache.CacheManager;
import com.melnerix.tubemusic.data.entity.VideoItem;
import com.melnerix.tubemusic.util.ad.AdManager;
import com.melnerix.tubemusic.util.prefs.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Rules beneath the home screen: the ad config and its stored copy, and the hot list cache.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {
    /**
     * Both fields hold the shared singletons, the same objects the app itself uses.
     */
    private final AdManager ads = AdManager.sharedInstance();
    private final PreferenceManager prefs = PreferenceManager.getInstance();

    @Test
    public void adLocationsComeFromStoreFirstThenFromConfig() {
        TestApp.start();
        // After start, the first config answer has set main ads at 3 and 8 and search ads at 2 and
        // 6.
        assertArrayEquals(new int[]{3, 8}, ads.getMainAdLocationList());
        assertArrayEquals(new int[]{2, 6}, ads.getSearchAdLocationList());
        assertEquals(AdManager.ADMODE_NORMAL, ads.currentAdMode());

        // The stored values differ from the config's, so each assertion shows which source a
        // getter read.
        prefs.set("mainList", new int[]{5});
        prefs.set("adMode", AdManager.ADMODE_PREVIEW);
        // The load takes the stored values first and asks for the config asynchronously.
        ads.loadAdLocations();
        // before the answer: what is stored, searchList as the first answer stored it
        assertArrayEquals(new int[]{5}, ads.getMainAdLocationList());
        assertArrayEquals(new int[]{2, 6}, ads.getSearchAdLocationList());
        assertEquals(AdManager.ADMODE_PREVIEW, ads.currentAdMode());
        // Length 2 marks the config's [3, 8] replacing the stored [5]. The answer is also written
        // back over both stored keys.
        TestApp.waitFor("the config again", () -> ads.getMainAdLocationList().length == 2);
        assertArrayEquals(new int[]{3, 8}, prefs.getIntArray("mainList"));
        assertEquals(AdManager.ADMODE_NORMAL, prefs.getInteger("adMode", -1));
    }

    @Test
    public void failedConfigStoresNoLocations() {
        TestApp.start();
        // Until restore, requests to the config host get no answer, so the load fails.
        TestApp.Network network = new TestApp.Network("config-host.example", null);
        try {
            ads.loadAdLocations();
            TestApp.waitFor("the failure", () -> ads.getMainAdLocationList() == null);
        } finally {
            // Restored in finally, so a failed wait does not leave the host failing for later
            // tests.
            network.restore();
        }
        assertNull(ads.getSearchAdLocationList());
        assertEquals(AdManager.ADMODE_UNKNOWN, ads.currentAdMode());
        // A failed load stores no locations, and getters, mode and preferences all stay unset.
        assertNull(prefs.getIntArray("mainList"));
        assertNull(prefs.getIntArray("searchList"));
    }

    @Test
    public void emptyAdLoadGivesNoAd() throws Exception {
        TestApp.start();
        // Reflection swaps the private ad list for an empty one, and finally puts the loaded list
        // back.
        Field adList = AdManager.class.getDeclaredField("adList");
        adList.setAccessible(true);
        Object loaded = adList.get(ads);
        adList.set(ads, new ArrayList<>()); // the ad SDK answered with no ads
        try {
            // With no ads loaded, retrieveAD returns null rather than throwing.
            assertNull(ads.retrieveAD());
        } finally {
            adList.set(ads, loaded);
        }
    }

    @Test
    public void cacheAnswersNothingWithoutFileThenWhatWasStored() {
        TestApp.start();
        List<Object> answers = new ArrayList<>();
        CacheManager cache = CacheManager.sharedInstance();
        // Each answer appends both callback arguments, items then token. No wait follows getCache,
        // so the callback must run before getCache returns.
        cache.getCache(CacheListType.HOT_VIDEOS, (items, token) -> Collections.addAll(answers, items, token));
        assertEquals(2, answers.size());
        // With no cache file, both the list and the page token are null.
        assertNull(answers.get(0));
        assertNull(answers.get(1));

        VideoItem video = new VideoItem();
        video.setId("vid00000004");
        video.setTitle("Top Music Hits of the Year");
        // The token is stored with the list and must come back unchanged.
        cache.updateCache(CacheListType.HOT_VIDEOS, Collections.singletonList(video), "CBQQAA");
        answers.clear();
        cache.getCache(CacheListType.HOT_VIDEOS, (items, token) -> Collections.addAll(answers, items, token));
        assertEquals(2, answers.size());
        List<?> items = (List<?>) answers.get(0);
        assertEquals(1, items.size());
        assertEquals("vid00000004", ((VideoItem) items.get(0)).getId());
        assertEquals("Top Music Hits of the Year", ((VideoItem) items.get(0)).getTitle());
        assertEquals("CBQQAA", answers.get(1));
    }
}
