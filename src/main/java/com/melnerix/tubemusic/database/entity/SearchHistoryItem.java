/*
 * Realm-persisted record of one search keyword and when it was last used; it has only getters and
 * setters, so no deduplication or ordering is done here.
 */
package com.melnerix.tubemusic.database.entity;

import io.realm.RealmObject;

import java.util.Date;

public class SearchHistoryItem extends RealmObject {
    private String keyword;
    private Date lastAccessed;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public Date getLastAccessed() {
        return lastAccessed;
    }

    public void setLastAccessed(Date lastAccessed) {
        this.lastAccessed = lastAccessed;
    }
}
