// Stand-in for Realm: a small in-memory/file replacement written for this project, because Realm's
// native engine cannot load on a desktop JVM. Rows are the live model objects, kept per model
// class under their @PrimaryKey value; every commit saves all rows as JSON (Gson) to the
// configuration's file in the app's files folder, and the first instance for a file reads it back.
package io.realm;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class Realm {

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private static File filesDir;
    private static RealmConfiguration defaultConfiguration;
    // One Realm per file, shared by every getDefaultInstance call in the process.
    private static final Map<File, Realm> instances = new HashMap<>();
    // Managed object -> the Realm holding it, by identity, so models carry no extra field.
    private static final Map<RealmObject, Realm> owners = new IdentityHashMap<>();
    // Objects deleted from a Realm, held weakly, which RealmObject.isValid reports invalid.
    private static final Map<RealmObject, Boolean> deleted = new WeakHashMap<>();

    private final File file;
    // Model class name -> rows under their primary key value, in insertion order.
    private final Map<String, LinkedHashMap<Object, RealmObject>> tables = new LinkedHashMap<>();
    // Managed object -> its key in its table (a fresh Object when the model has no @PrimaryKey).
    private final Map<RealmObject, Object> keys = new IdentityHashMap<>();

    private Realm(File file) {
        this.file = file;
    }

    // Called once as the app's process starts: stores loaded by an earlier start are read again
    // from their files, as a fresh process would.
    public static synchronized void init(Context context) {
        filesDir = context.getFilesDir();
        instances.clear();
    }

    static synchronized File filesDir() {
        return filesDir;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        Realm realm = instances.get(defaultConfiguration.file);
        if (realm == null) {
            realm = new Realm(defaultConfiguration.file);
            realm.load();
            instances.put(defaultConfiguration.file, realm);
        }
        return realm;
    }

    static synchronized Realm ownerOf(RealmObject object) {
        return owners.get(object);
    }

    private static synchronized void setOwner(RealmObject object, Realm realm) {
        if (realm == null) {
            owners.remove(object);
        } else {
            owners.put(object, realm);
        }
    }

    // Rows are changed in place, so a transaction has nothing to prepare; the commit saves them.
    public void beginTransaction() {
    }

    public synchronized void commitTransaction() {
        JsonObject root = new JsonObject();
        for (Map.Entry<String, LinkedHashMap<Object, RealmObject>> table : tables.entrySet()) {
            JsonArray rows = new JsonArray();
            for (RealmObject row : table.getValue().values()) {
                rows.add(GSON.toJsonTree(row));
            }
            root.add(table.getKey(), rows);
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            GSON.toJson(root, writer);
        } catch (IOException e) {
            throw new RuntimeException("Could not write " + file, e);
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public synchronized <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        E object;
        try {
            object = clazz.getDeclaredConstructor().newInstance();
            primaryKeyField(clazz).set(object, primaryKeyValue);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        put(object);
        return object;
    }

    public synchronized <E extends RealmObject> E copyToRealm(E object) {
        return copyToRealmOrUpdate(object);
    }

    // A managed object is already stored; an unmanaged one is copied in, replacing the row with
    // the same primary key.
    public synchronized <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        if (keys.containsKey(object)) {
            return object;
        }
        E copy = detachedCopy(object);
        put(copy);
        return copy;
    }

    public synchronized void insertOrUpdate(RealmObject object) {
        copyToRealmOrUpdate(object);
    }

    public synchronized <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add(detachedCopy(object));
        }
        return copies;
    }

    public synchronized void delete(Class<? extends RealmObject> clazz) {
        LinkedHashMap<Object, RealmObject> table = tables.remove(clazz.getName());
        if (table != null) {
            for (RealmObject row : table.values()) {
                forget(row);
                markDeleted(row);
            }
        }
    }

    public synchronized void deleteAll() {
        for (LinkedHashMap<Object, RealmObject> table : tables.values()) {
            for (RealmObject row : table.values()) {
                forget(row);
                markDeleted(row);
            }
        }
        tables.clear();
    }

    // A snapshot of the rows of one class, in insertion order.
    @SuppressWarnings("unchecked")
    synchronized <E extends RealmObject> List<E> rows(Class<E> clazz) {
        LinkedHashMap<Object, RealmObject> table = tables.get(clazz.getName());
        return table == null ? new ArrayList<>() : new ArrayList<>((Collection<E>) (Collection<?>) table.values());
    }

    synchronized void remove(RealmObject object) {
        Object key = keys.get(object);
        if (key != null) {
            tables.get(object.getClass().getName()).remove(key);
            forget(object);
            markDeleted(object);
        }
    }

    private void put(RealmObject row) {
        Field primaryKey = primaryKeyField(row.getClass());
        Object key;
        try {
            key = primaryKey == null ? new Object() : primaryKey.get(row);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        LinkedHashMap<Object, RealmObject> table = tables.get(row.getClass().getName());
        if (table == null) {
            table = new LinkedHashMap<>();
            tables.put(row.getClass().getName(), table);
        }
        RealmObject previous = table.put(key, row);
        if (previous != null && previous != row) {
            forget(previous);
        }
        keys.put(row, key);
        setOwner(row, this);
    }

    private void forget(RealmObject row) {
        keys.remove(row);
        setOwner(row, null);
    }

    private static synchronized void markDeleted(RealmObject row) {
        deleted.put(row, true);
    }

    static synchronized boolean isDeleted(RealmObject object) {
        return deleted.containsKey(object);
    }

    private void load() {
        if (!file.exists()) {
            return;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            JsonObject root = GSON.fromJson(reader, JsonObject.class);
            for (Map.Entry<String, JsonElement> table : root.entrySet()) {
                Class<?> clazz = Class.forName(table.getKey());
                for (JsonElement row : table.getValue().getAsJsonArray()) {
                    put((RealmObject) GSON.fromJson(row, clazz));
                }
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new RuntimeException("Could not read " + file, e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <E extends RealmObject> E detachedCopy(E object) {
        return (E) GSON.fromJson(GSON.toJsonTree(object), object.getClass());
    }

    private static Field primaryKeyField(Class<?> clazz) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(io.realm.annotations.PrimaryKey.class)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }

    // The value of the named Java field of a model object.
    static Object read(Object object, String fieldName) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        throw new IllegalArgumentException("Field '" + fieldName + "' not found in " + object.getClass().getName());
    }
}
