// Stand-in for the Firebase Realtime Database client and its server: one in-memory tree for the app.
package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.List;
import java.util.Map;

public class Query {
    final FirebaseDatabase database;
    final List<String> path;
    private final String orderBy;
    private final String equalTo;

    Query(FirebaseDatabase database, List<String> path, String orderBy, String equalTo) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
        this.equalTo = equalTo;
    }

    public Query orderByChild(String key) {
        return new Query(database, path, key, null);
    }

    /**
     * Takes strings only; Firebase also has equalTo for numbers and booleans.
     */
    public Query equalTo(String value) {
        return new Query(database, path, orderBy, value);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(this, listener);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        // Calls back at once, before this method returns; Firebase answers later on the main
        // thread.
        listener.onDataChange(new DataSnapshot(view()));
    }

    /** What this reference or query sees now, as a copy, or null where nothing is stored. */
    JsonElement view() {
        JsonElement node = database.node(path);
        if (orderBy == null) {
            return node == null ? null : node.deepCopy();
        }
        if (!(node instanceof JsonObject)) {
            return null;
        }
        JsonObject matches = new JsonObject();
        for (Map.Entry<String, JsonElement> child : ((JsonObject) node).entrySet()) {
            JsonElement key = child.getValue().isJsonObject() ? child.getValue().getAsJsonObject().get(orderBy) : null;
            if (new JsonPrimitive(equalTo).equals(key)) {
                matches.add(child.getKey(), child.getValue().deepCopy());
            }
        }
        return matches.size() == 0 ? null : matches;
    }
}
