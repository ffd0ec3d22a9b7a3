// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database): one in-memory
// JSON tree for the whole app, no server.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds the tree. Nodes are maps kept in the server's key order; leaves are String, Long, Double
 * or Boolean. Empty nodes are not kept, as on the server.
 */
public class FirebaseDatabase {

    /** Keys that parse as a 32-bit integer come first, numerically; the others follow as strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer x = asInt(a);
        Integer y = asInt(b);
        if (x != null && y != null) {
            return x.compareTo(y);
        }
        if (x != null || y != null) {
            return x != null ? -1 : 1;
        }
        return a.compareTo(b);
    };

    static final Gson GSON = new Gson();

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /** The whole database; null when empty. */
    private static Object root;

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(new ArrayList<>());
    }

    /** A copy of the value at path, or null when nothing is stored there. */
    static synchronized Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return copy(node);
    }

    /** Stores a tree (see toTree) at path; null removes the node and any parent left empty. */
    static synchronized void write(List<String> path, Object tree) {
        root = put(root, path, 0, tree);
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) {
            return value;
        }
        if (value == null && !(node instanceof Map)) {
            return node;
        }
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : new TreeMap<>(KEY_ORDER);
        String key = path.get(index);
        Object child = put(map.get(key), path, index + 1, value);
        if (child == null) {
            map.remove(key);
        } else {
            map.put(key, child);
        }
        return map.isEmpty() ? null : map;
    }

    @SuppressWarnings("unchecked")
    static Object copy(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> map = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<String, Object> entry : ((Map<String, Object>) node).entrySet()) {
            map.put(entry.getKey(), copy(entry.getValue()));
        }
        return map;
    }

    /** A bean, map or plain value as a tree, through gson: whole numbers become Long. */
    static Object toTree(Object value) {
        return value == null ? null : fromJson(GSON.toJsonTree(value));
    }

    private static Object fromJson(JsonElement element) {
        Map<String, Object> map = new TreeMap<>(KEY_ORDER);
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : ((JsonObject) element).entrySet()) {
                putChild(map, entry.getKey(), fromJson(entry.getValue()));
            }
            return map.isEmpty() ? null : map;
        }
        if (element.isJsonArray()) {
            // stored as a node keyed "0", "1", ..., as the server stores arrays
            JsonArray array = (JsonArray) element;
            for (int i = 0; i < array.size(); i++) {
                putChild(map, String.valueOf(i), fromJson(array.get(i)));
            }
            return map.isEmpty() ? null : map;
        }
        if (element.isJsonNull()) {
            return null;
        }
        JsonPrimitive primitive = (JsonPrimitive) element;
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isString()) {
            return primitive.getAsString();
        }
        BigDecimal number = primitive.getAsBigDecimal();
        try {
            return number.longValueExact();
        } catch (ArithmeticException notWhole) {
            return number.doubleValue();
        }
    }

    /** A tree as JSON for gson; a node keyed mostly "0", "1", ... reads back as an array, as from the server. */
    static JsonElement toJson(Object tree) {
        if (!(tree instanceof Map)) {
            return GSON.toJsonTree(tree);
        }
        Map<?, ?> map = (Map<?, ?>) tree;
        Integer last = asInt((String) ((TreeMap<?, ?>) map).lastKey());
        Integer first = asInt((String) ((TreeMap<?, ?>) map).firstKey());
        if (last != null && first >= 0 && last < 2 * map.size()) {
            JsonArray array = new JsonArray();
            for (int i = 0; i <= last; i++) {
                array.add(toJson(map.get(String.valueOf(i))));
            }
            return array;
        }
        JsonObject object = new JsonObject();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            object.add((String) entry.getKey(), toJson(entry.getValue()));
        }
        return object;
    }

    private static void putChild(Map<String, Object> map, String key, Object child) {
        if (child != null) {
            map.put(key, child);
        }
    }

    private static Integer asInt(String key) {
        if (!key.matches("-?(0|[1-9][0-9]{0,9})")) {
            return null;
        }
        long value = Long.parseLong(key);
        return value == (int) value ? (int) value : null;
    }

    /** Callbacks come on the main looper, as a server's answers do. */
    static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
