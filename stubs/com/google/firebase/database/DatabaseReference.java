// Stand-in for the Firebase Realtime Database client and its server: one in-memory tree for the app.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference extends Query {
    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, null, null);
    }

    public DatabaseReference child(String path) {
        List<String> joined = new ArrayList<>(this.path);
        joined.addAll(FirebaseDatabase.split(path));
        return new DatabaseReference(database, joined);
    }

    public void setValue(Object value) {
        database.write(path, FirebaseDatabase.GSON.toJsonTree(value));
    }

    public void removeValue() {
        database.write(path, null);
    }
}
