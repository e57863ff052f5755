// Stand-in for the Firebase Realtime Database's DatabaseReference: a node of the in-process
// database. child(String) is a child, addValueEventListener adds a listener that hears the node's
// current value and each later change on the main looper, until removeEventListener.
// setValue(Object) is how the host (the start, tests) fills the database, as an admin fills the
// real one.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference {

    private final String key;

    private final Map<String, DatabaseReference> children = new HashMap<>();

    private final List<ValueEventListener> listeners = new ArrayList<>();

    private Object value;

    DatabaseReference(String key) {
        this.key = key;
    }

    public synchronized DatabaseReference child(String path) {
        DatabaseReference child = children.get(path);
        if (child == null) {
            child = new DatabaseReference(path);
            children.put(path, child);
        }
        return child;
    }

    public synchronized ValueEventListener addValueEventListener(ValueEventListener listener) {
        listeners.add(listener);
        dispatch(listener, new DataSnapshot(key, value));
        return listener;
    }

    public synchronized void removeEventListener(ValueEventListener listener) {
        listeners.remove(listener);
    }

    public synchronized void setValue(Object value) {
        this.value = value;
        DataSnapshot snapshot = new DataSnapshot(key, value);
        for (ValueEventListener listener : listeners) {
            dispatch(listener, snapshot);
        }
    }

    private static void dispatch(final ValueEventListener listener, final DataSnapshot snapshot) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }
}
