// Stand-in for the Realm library's Sort enum (not the real Realm): the order used by RealmResults.sort.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
