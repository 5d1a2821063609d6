/*
 * Stores search keywords in the default Realm and reads them back newest first. addOrUpdateKeyword
 * keeps one record per keyword and refreshes its timestamp when the keyword is searched again.
 * recentKeywords returns every record sorted by that timestamp, and clearKeywords deletes them
 * all. The shared instance holds no state of its own, and each call goes through
 * Realm.getDefaultInstance().
 */
package com.melnerix.tubemusic.database.helper;

import com.melnerix.tubemusic.database.entity.SearchHistoryItem;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.Date;

public class SearchHistoryDBHelper {
    private static SearchHistoryDBHelper sharedInstance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static SearchHistoryDBHelper getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new SearchHistoryDBHelper();
        }
        return sharedInstance;
    }

    public void addOrUpdateKeyword(String keyword) {
        Realm.getDefaultInstance().beginTransaction();
        // The lookup runs inside the open transaction, so the check and the create happen
        // together. A keyword that is already stored only has lastAccessed moved to now, so
        // searching the same word twice leaves one row.
        SearchHistoryItem existKeyword = Realm.getDefaultInstance()
                .where(SearchHistoryItem.class)
                .equalTo("keyword", keyword)
                .findFirst();
        if (existKeyword != null) {
            existKeyword.setLastAccessed(new Date());
        } else {
            SearchHistoryItem searchHistoryItem = Realm.getDefaultInstance().createObject(SearchHistoryItem.class);
            searchHistoryItem.setKeyword(keyword);
            searchHistoryItem.setLastAccessed(new Date());
        }

        Realm.getDefaultInstance().commitTransaction();
    }

    public RealmResults<SearchHistoryItem> recentKeywords() {
        RealmQuery<SearchHistoryItem> query = Realm.getDefaultInstance().where(SearchHistoryItem.class);
        // Sorting by lastAccessed descending puts the most recently searched keyword at index 0.
        RealmResults<SearchHistoryItem> result = query.findAll().sort("lastAccessed", Sort.DESCENDING);
        return result;
    }

    public void clearKeywords() {
        Realm.getDefaultInstance().beginTransaction();
        Realm.getDefaultInstance().delete(SearchHistoryItem.class);
        Realm.getDefaultInstance().commitTransaction();
    }
}
