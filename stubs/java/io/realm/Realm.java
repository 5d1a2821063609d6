// Stand-in for the Realm database library (not the real Realm, which cannot run on the JVM): a small
// in-memory object store. Objects are kept per class, read and written field by field through
// reflection, and the whole store is saved as JSON to "realm-store.json" in the files dir of the
// context given to init, on every commitTransaction.
package io.realm;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    static final String FILE_NAME = "realm-store.json";

    private static Realm instance;
    private static Context context;

    /** Class name to the stored objects of that class, in creation order. */
    private Map<String, List<Object>> store = new LinkedHashMap<>();

    private Realm() {
    }

    /** Keeps the context and replaces the store in memory with the one saved in its files dir. */
    public static synchronized void init(Context ctx) {
        context = ctx;
        getDefaultInstance().store = load(storeFile());
    }

    /** The one shared instance; before init it holds an in-memory store that is never saved. */
    public static synchronized Realm getDefaultInstance() {
        if (instance == null) {
            instance = new Realm();
        }
        return instance;
    }

    public void beginTransaction() {
    }

    /** Writes the whole store to the file (when init has given a context). */
    public void commitTransaction() {
        File file = storeFile();
        if (file != null) {
            save(file);
        }
    }

    /** A new object made with the no-arg constructor and added to the store. */
    public <E extends RealmObject> E createObject(Class<E> clazz) {
        try {
            Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            E object = constructor.newInstance();
            store.computeIfAbsent(clazz.getName(), k -> new ArrayList<>()).add(object);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + clazz.getName(), e);
        }
    }

    /** Removes every stored object of the class. */
    public void delete(Class<? extends RealmObject> clazz) {
        store.remove(clazz.getName());
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz, new LinkedHashMap<>());
    }

    List<Object> objectsOf(Class<?> clazz) {
        List<Object> list = store.get(clazz.getName());
        return list == null ? Collections.emptyList() : list;
    }

    // ---- file ----

    private static File storeFile() {
        return context == null ? null : new File(context.getFilesDir(), FILE_NAME);
    }

    private void save(File file) {
        try {
            JSONObject root = new JSONObject();
            for (Map.Entry<String, List<Object>> entry : store.entrySet()) {
                JSONArray array = new JSONArray();
                for (Object object : entry.getValue()) {
                    JSONObject json = new JSONObject();
                    for (Field f : storedFields(object.getClass())) {
                        Object value = f.get(object);
                        if (value instanceof Date) {
                            value = ((Date) value).getTime();
                        }
                        if (value instanceof Double && !Double.isFinite((Double) value)) {
                            continue;
                        }
                        if (value != null) {
                            json.put(f.getName(), value);
                        }
                    }
                    array.put(json);
                }
                root.put(entry.getKey(), array);
            }
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            Files.write(file.toPath(), root.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("Cannot write " + file, e);
        }
    }

    /** The store saved in the file; an empty store when there is no file or it cannot be read. */
    static Map<String, List<Object>> load(File file) {
        Map<String, List<Object>> result = new LinkedHashMap<>();
        if (file == null || !file.isFile()) {
            return result;
        }
        try {
            JSONObject root = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            Iterator<String> names = root.keys();
            while (names.hasNext()) {
                String name = names.next();
                Class<?> clazz;
                try {
                    clazz = Class.forName(name, false, Realm.class.getClassLoader());
                } catch (ClassNotFoundException e) {
                    continue; // a class the app no longer has
                }
                Constructor<?> constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
                JSONArray array = root.getJSONArray(name);
                List<Object> objects = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.getJSONObject(i);
                    Object object = constructor.newInstance();
                    for (Field f : storedFields(clazz)) {
                        if (json.has(f.getName()) && !json.isNull(f.getName())) {
                            f.set(object, readValue(json, f.getName(), f.getType()));
                        }
                    }
                    objects.add(object);
                }
                result.put(name, objects);
            }
            return result;
        } catch (Exception | LinkageError e) {
            return new LinkedHashMap<>();
        }
    }

    private static Object readValue(JSONObject json, String name, Class<?> type) throws Exception {
        if (type == String.class) return json.getString(name);
        if (type == Date.class) return new Date(json.getLong(name));
        if (type == int.class || type == Integer.class) return json.getInt(name);
        if (type == long.class || type == Long.class) return json.getLong(name);
        if (type == boolean.class || type == Boolean.class) return json.getBoolean(name);
        return json.getDouble(name); // double or Double
    }

    // ---- reflection ----

    private static boolean isStoredType(Class<?> t) {
        return t == String.class || t == Date.class
                || t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == boolean.class || t == Boolean.class || t == double.class || t == Double.class;
    }

    /** Instance fields of a supported type, from the class up to (not including) RealmObject. */
    private static List<Field> storedFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic() && isStoredType(f.getType())) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    private static Field findField(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
                // try the superclass
            }
        }
        throw new IllegalArgumentException("No field '" + name + "' in " + clazz.getName());
    }

    static Object getField(Object object, String name) {
        try {
            return findField(object.getClass(), name).get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
