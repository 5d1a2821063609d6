/*
 * Drives one AccountManager through three stored states in order: no token, an unexpired token,
 * then the same token past its expiry. Each callback value is appended to one list, so the list's
 * order checks the order of the answers.
 */
package com.melnerix.tubemusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;

import com.melnerix.tubemusic.data.network.CommonNAO;
import com.melnerix.tubemusic.youtube.account.AccountCallback;
import com.melnerix.tubemusic.youtube.account.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * getAccessTokenIfNeedRefresh: signed out and refresh failures give null, a valid token comes
 * back without a request. The expired-and-refreshed branch runs in SubscriptionTest.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {
    @Test
    public void tokenBranches() {
        Context app = RuntimeEnvironment.getApplication();
        // Both shared singletons need the application context before use; AccountManager reads its
        // preferences through it.
        CommonNAO.getSharedInstance().setContext(app);
        AccountManager manager = AccountManager.getSharedInstance();
        manager.setContext(app);
        List<String> tokens = new ArrayList<>();
        AccountCallback callback = tokens::add;

        // The preferences start empty, so this call answers null at once without any request.
        manager.getAccessTokenIfNeedRefresh(callback);
        SharedPreferences account = app.getSharedPreferences("account", 0);
        account.edit().putString("access_token", "ya29.valid").putString("refresh_token", "1r_unknown")
                .putLong("expires_at", System.currentTimeMillis() + 60000).commit();
        // An expiry one minute ahead keeps the token valid, so the callback runs synchronously
        // with it.
        manager.getAccessTokenIfNeedRefresh(callback);
        assertEquals(Arrays.asList(null, "ya29.valid"), tokens);

        // Setting the expiry a second into the past forces the refresh request. The test expects
        // the endpoint to give no access token for this refresh token.
        account.edit().putLong("expires_at", System.currentTimeMillis() - 1000).commit();
        manager.getAccessTokenIfNeedRefresh(callback);
        // The refresh answer comes asynchronously, so the test waits for the third entry.
        TestApp.waitFor("the refresh answer", () -> tokens.size() == 3);
        assertNull(tokens.get(2));
    }
}
