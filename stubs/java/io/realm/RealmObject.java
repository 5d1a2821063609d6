// Stand-in for the Realm library's RealmObject (not the real Realm): the empty base class of the
// models kept by the stand-in store (see Realm).
package io.realm;

public abstract class RealmObject {
}
