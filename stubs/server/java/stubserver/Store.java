/*
 * Part of the replacement API server (stubs/server): what users save during a run (comments, notes,
 * sign-ups, follows, subscriptions, orders, logs...), kept in memory by kind and read back by the
 * list endpoints. Records are JSON objects; those of a user carry his "uid".
 */
package stubserver;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Store {

    private final Map<String, List<ObjectNode>> kinds = new HashMap<>();
    private long nextId = 900001;

    /** A new id, unique for the run (far above the ids in the data files). */
    public synchronized String nextId() {
        return String.valueOf(nextId++);
    }

    /** Saves a record; when idField is given, the record gets a new id there first. */
    public synchronized ObjectNode add(String kind, String idField, ObjectNode record) {
        if (idField != null) {
            record.put(idField, nextId());
        }
        kinds.computeIfAbsent(kind, k -> new ArrayList<>()).add(record);
        return record;
    }

    /** The records of a kind in the order they were saved (a copy of the list; the records are live). */
    public synchronized List<ObjectNode> list(String kind) {
        return new ArrayList<>(kinds.getOrDefault(kind, List.of()));
    }

    public synchronized List<ObjectNode> list(String kind, Predicate<ObjectNode> filter) {
        List<ObjectNode> found = new ArrayList<>();
        for (ObjectNode record : kinds.getOrDefault(kind, List.of())) {
            if (filter.test(record)) {
                found.add(record);
            }
        }
        return found;
    }

    /** The first record of a kind whose field has the value; null when none. */
    public synchronized ObjectNode find(String kind, String field, String value) {
        List<ObjectNode> found = list(kind, r -> value != null && value.equals(r.path(field).asText(null)));
        return found.isEmpty() ? null : found.get(0);
    }

    /** Removes the matching records; returns how many went. */
    public synchronized int remove(String kind, Predicate<ObjectNode> filter) {
        List<ObjectNode> records = kinds.getOrDefault(kind, new ArrayList<>());
        int before = records.size();
        records.removeIf(filter);
        return before - records.size();
    }

    /** Moves every record of one user to another (a guest's saved posts after his login). */
    public synchronized int mergeUid(String fromUid, String toUid) {
        int moved = 0;
        for (List<ObjectNode> records : kinds.values()) {
            for (ObjectNode record : records) {
                if (fromUid.equals(record.path("uid").asText(null))) {
                    record.put("uid", toUid);
                    moved++;
                }
            }
        }
        return moved;
    }

    public synchronized void reset() {
        kinds.clear();
    }
}
