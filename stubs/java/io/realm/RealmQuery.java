// Stand-in for the Realm library's RealmQuery (not the real Realm): collects equalTo conditions on
// one class of the in-memory store and finds the matching stored objects.
package io.realm;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class RealmQuery<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final Map<String, Object> conditions;

    RealmQuery(Realm realm, Class<E> clazz, Map<String, Object> conditions) {
        this.realm = realm;
        this.clazz = clazz;
        this.conditions = conditions;
    }

    public RealmQuery<E> equalTo(String field, String value) {
        conditions.put(field, value);
        return this;
    }

    public E findFirst() {
        List<E> found = run();
        return found.isEmpty() ? null : found.get(0);
    }

    public RealmResults<E> findAll() {
        // The results keep their own copy of the conditions and run them again on each read.
        return new RealmResults<>(new RealmQuery<>(realm, clazz, new LinkedHashMap<>(conditions)), null, null);
    }

    /** The stored objects of the class that match every condition, in store order. */
    List<E> run() {
        List<E> found = new ArrayList<>();
        for (Object o : realm.objectsOf(clazz)) {
            boolean match = true;
            for (Map.Entry<String, Object> c : conditions.entrySet()) {
                if (!Objects.equals(Realm.getField(o, c.getKey()), c.getValue())) {
                    match = false;
                    break;
                }
            }
            if (match) {
                found.add(clazz.cast(o));
            }
        }
        return found;
    }
}
