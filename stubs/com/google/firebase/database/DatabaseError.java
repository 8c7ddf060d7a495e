// Stand-in for the Firebase Realtime Database client and its server: one in-memory tree for the app.
package com.google.firebase.database;

public class DatabaseError {
}
