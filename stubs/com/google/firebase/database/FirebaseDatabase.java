// Stand-in for the Firebase Realtime Database client (not served by a public registry): a small
// in-process database, one per process. a() is the instance, b() its root reference.
package com.google.firebase.database;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private final DatabaseReference root = new DatabaseReference(null);

    public static synchronized FirebaseDatabase a() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference b() {
        return root;
    }
}
