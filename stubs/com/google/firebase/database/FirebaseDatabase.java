// Stand-in for the Firebase Realtime Database client and its server: one in-memory tree for the app.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class FirebaseDatabase {
    static final Gson GSON = new Gson();
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private final JsonObject root = new JsonObject();
    private final List<Listening> listenings = new ArrayList<>();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, split(path));
    }

    static List<String> split(String path) {
        List<String> parts = new ArrayList<>(Arrays.asList(path.split("/")));
        parts.removeIf(String::isEmpty);
        return parts;
    }

    JsonElement node(List<String> path) {
        JsonElement node = root;
        for (String part : path) {
            node = node instanceof JsonObject ? ((JsonObject) node).get(part) : null;
        }
        return node;
    }

    /** Stores value at path (null removes it), then tells the listeners. */
    void write(List<String> path, JsonElement value) {
        JsonObject parent = root;
        for (String part : path.subList(0, path.size() - 1)) {
            if (!(parent.get(part) instanceof JsonObject)) {
                if (value == null) {
                    return;
                }
                parent.add(part, new JsonObject());
            }
            parent = parent.getAsJsonObject(part);
        }
        String last = path.get(path.size() - 1);
        if (value == null || value.isJsonNull()) {
            parent.remove(last);
        } else {
            parent.add(last, value);
        }
        // Listeners hear of a write at once, on the thread that writes, whereas the Firebase
        // client delivers value events later on the main thread.
        for (Listening listening : new ArrayList<>(listenings)) {
            listening.check();
        }
    }

    void listen(Query query, ValueEventListener listener) {
        Listening listening = new Listening(query, listener);
        listenings.add(listening);
        // The first value is delivered inside addValueEventListener, before it returns; Firebase
        // delivers it later.
        listening.fire(query.view());
    }

    /** One listener on one reference or query, with what it was last told. */
    private static class Listening {
        final Query query;
        final ValueEventListener listener;
        JsonElement seen;

        Listening(Query query, ValueEventListener listener) {
            this.query = query;
            this.listener = listener;
        }

        void check() {
            JsonElement now = query.view();
            if (!Objects.equals(now, seen)) {
                fire(now);
            }
        }

        void fire(JsonElement now) {
            seen = now;
            listener.onDataChange(new DataSnapshot(now));
        }
    }
}
