// Stand-in for Firebase Realtime Database's DataSnapshot (com.google.firebase:firebase-database).
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A copy of the data at one location when it was read.
 */
public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    /** The children in the server's key order; none for a leaf or an empty location. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) entry.getKey(), entry.getValue()));
            }
        }
        return children;
    }

    public String getKey() {
        return key;
    }

    /** The data as valueType, mapped by gson; null when nothing is here. */
    public <T> T getValue(Class<T> valueType) {
        if (value == null || valueType.isInstance(value)) {
            return valueType.cast(value);
        }
        return FirebaseDatabase.GSON.fromJson(FirebaseDatabase.toJson(value), valueType);
    }

    /** String, Boolean, Long, Double or a Map of them; null when nothing is here. */
    public Object getValue() {
        return value;
    }

    /** The snapshot at a relative path, empty when nothing is there. */
    public DataSnapshot child(String path) {
        String childKey = key;
        Object node = value;
        // Keys with . # $ [ or ] are not rejected here; the library's child() throws on them.
        for (String name : path.split("/")) {
            if (!name.isEmpty()) {
                childKey = name;
                node = node instanceof Map ? ((Map<?, ?>) node).get(name) : null;
            }
        }
        return new DataSnapshot(childKey, node);
    }
}
