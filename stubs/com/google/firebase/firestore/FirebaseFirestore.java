// Stand-in for Firebase Firestore, which is not served here: an in-memory database of documents by path
// ("users/uid/transactions/t1") with snapshot listeners, seeded from the JSON file named by the system
// property "gamekeys.firestore.data" ({"<collection path>": {"<doc id>": {fields}}}, {"_seconds": N} = Timestamp).
package com.google.firebase.firestore;

import com.google.firebase.Timestamp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.Executor;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;

    private final TreeMap<String, Map<String, Object>> documents = new TreeMap<>();
    private final List<Registration<?>> registrations = new ArrayList<>();
    private FirebaseFirestoreSettings settings;

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
            // Seeding from a file named by a system property happens only in this stub;
            // FirebaseFirestore.getInstance reads no such property and starts from its cache and
            // server.
            String file = System.getProperty("gamekeys.firestore.data");
            if (file != null) {
                instance.load(file);
            }
        }
        return instance;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }

    public void setFirestoreSettings(FirebaseFirestoreSettings settings) {
        // The settings are stored, but nothing here reads them, so persistence and cache options
        // have no effect, unlike in Firestore, which applies them.
        this.settings = settings;
    }

    private void load(String file) {
        try {
            JSONObject root = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
            for (Iterator<String> paths = root.keys(); paths.hasNext(); ) {
                String path = paths.next();
                JSONObject docs = root.getJSONObject(path);
                for (Iterator<String> ids = docs.keys(); ids.hasNext(); ) {
                    String id = ids.next();
                    write(path + "/" + id, (Map<String, Object>) fromJson(docs.getJSONObject(id)));
                }
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot load Firestore data " + file, e);
        }
    }

    private static Object fromJson(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            if (object.length() == 1 && object.has("_seconds")) {
                return new Timestamp(object.getLong("_seconds"), 0);
            }
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    /** Converts a value to the types Firestore stores: Long, Double, Timestamp, and maps and lists of them. */
    static Object convert(Object value) {
        if (value instanceof Integer || value instanceof Long || value instanceof Short) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float || value instanceof Double) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Date) {
            return new Timestamp((Date) value);
        }
        if (value instanceof Map) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(entry.getKey()), convert(entry.getValue()));
            }
            return map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) {
                list.add(convert(item));
            }
            return list;
        }
        return value;
    }

    private static String parent(String path) {
        return path.substring(0, Math.max(path.lastIndexOf('/'), 0));
    }

    private static boolean matches(Map<String, Object> filters, Map<String, Object> data) {
        if (data == null) {
            return false;
        }
        for (Map.Entry<String, Object> filter : filters.entrySet()) {
            if (!data.containsKey(filter.getKey()) || !Objects.equals(data.get(filter.getKey()), filter.getValue())) {
                return false;
            }
        }
        return true;
    }

    synchronized DocumentSnapshot read(String path) {
        return new DocumentSnapshot(path.substring(path.lastIndexOf('/') + 1), documents.get(path));
    }

    synchronized QuerySnapshot query(String path, Map<String, Object> filters) {
        List<QueryDocumentSnapshot> found = new ArrayList<>();
        // Sorted by path, so a collection's documents come in id order.
        for (Map.Entry<String, Map<String, Object>> doc : documents.tailMap(path + "/").entrySet()) {
            if (!doc.getKey().startsWith(path + "/")) {
                break;
            }
            if (parent(doc.getKey()).equals(path) && matches(filters, doc.getValue())) {
                found.add(new QueryDocumentSnapshot(doc.getKey().substring(path.length() + 1), doc.getValue()));
            }
        }
        return new QuerySnapshot(found);
    }

    void write(String path, Map<String, Object> data) {
        List<Runnable> events = new ArrayList<>();
        synchronized (this) {
            Map<String, Object> fresh = (Map<String, Object>) convert(data);
            Map<String, Object> old = documents.put(path, fresh);
            for (Registration<?> registration : registrations) {
                boolean affected = registration.filters == null ? registration.path.equals(path)
                        : parent(path).equals(registration.path)
                        && (matches(registration.filters, old) || matches(registration.filters, fresh));
                if (affected) {
                    events.add(registration.event());
                }
            }
        }
        for (Runnable event : events) {
            // The snapshots are handed to each listener's executor during the write call itself,
            // so with a direct executor the listeners run inside set(); Firestore delivers them
            // later from its own worker.
            event.run();
        }
    }

    <T> ListenerRegistration listen(String path, Map<String, Object> filters, Executor executor, EventListener<T> listener) {
        Registration<T> registration = new Registration<>(path, filters, executor, listener);
        Runnable first;
        synchronized (this) {
            registrations.add(registration);
            first = registration.event();
        }
        // The first snapshot comes after the caller's current main-thread work, as Firestore's does.
        new android.os.Handler(android.os.Looper.getMainLooper()).post(first);
        return registration;
    }

    /** One snapshot listener: a document (filters null) or a collection query. */
    private final class Registration<T> implements ListenerRegistration {
        final String path;
        final Map<String, Object> filters;
        private final Executor executor;
        private final EventListener<T> listener;
        private volatile boolean removed;

        Registration(String path, Map<String, Object> filters, Executor executor, EventListener<T> listener) {
            this.path = path;
            this.filters = filters;
            this.executor = executor;
            this.listener = listener;
        }

        /** Takes the snapshot now (under the database lock) and returns the delivery to the executor. */
        Runnable event() {
            final T snapshot = (T) (filters == null ? read(path) : query(path, filters));
            return () -> executor.execute(() -> {
                if (!removed) {
                    listener.onEvent(snapshot, null);
                }
            });
        }

        @Override
        public void remove() {
            removed = true;
            synchronized (FirebaseFirestore.this) {
                registrations.remove(this);
            }
        }
    }
}
