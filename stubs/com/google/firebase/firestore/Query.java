// Stand-in for Firebase Firestore's query, which is not served here: the documents of one collection, filtered by equal fields.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

public class Query {
    final FirebaseFirestore db;
    final String path;
    private final Map<String, Object> filters;

    Query(FirebaseFirestore db, String path, Map<String, Object> filters) {
        this.db = db;
        this.path = path;
        this.filters = filters;
    }

    public Query whereEqualTo(String field, Object value) {
        Map<String, Object> more = new HashMap<>(filters);
        more.put(field, FirebaseFirestore.convert(value));
        return new Query(db, path, more);
    }

    public Task<QuerySnapshot> get() {
        // Completes at once with the in-memory result, unlike Firestore, whose get waits on the
        // server or cache.
        return Tasks.forResult(db.query(path, filters));
    }

    public ListenerRegistration addSnapshotListener(Executor executor, EventListener<QuerySnapshot> listener) {
        return db.listen(path, filters, executor, listener);
    }
}
