package cache;

import java.util.Map;

/**
 * Map of nodes kept in insertion order; each node links to the entry inserted just before it.
 */
public class EntryMap {
    private Node first;
    private Node last;

    /** Walks the nodes from the first; null when the key is absent. */
    protected Node findNode(Object key) {
        for (Node node = first; node != null; node = node.next) {
            if (node.key.equals(key)) {
                return node;
            }
        }
        return null;
    }

    /** Appends a node for the pair after the last one and returns it. */
    protected Node insertNode(Object key, Object value) {
        Node node = new Node(key, value);
        node.linkedEntry = last;
        if (last == null) {
            first = node;
        } else {
            last.next = node;
        }
        last = node;
        return node;
    }

    /** Returns the value held for the key; otherwise inserts the pair and returns null. */
    public Object getOrCache(Object key, Object value) {
        Node node = findNode(key);
        if (node != null) {
            return node.value;
        }
        insertNode(key, value);
        return null;
    }

    /** Unlinks the key's node and returns its value, or null when the key is absent. */
    public Object removeEntry(Object key) {
        Node node = findNode(key);
        if (node == null) {
            return null;
        }
        Node before = node.linkedEntry;
        if (before == null) {
            first = node.next;
        } else {
            before.next = node.next;
        }
        if (node.next == null) {
            last = before;
        } else {
            node.next.linkedEntry = before;
        }
        return node.value;
    }

    public static class Node implements Map.Entry {
        final Object key;
        Object value;
        Node linkedEntry;
        Node next;

        Node(Object key, Object value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public Object getKey() {
            return key;
        }

        @Override
        public Object getValue() {
            return value;
        }

        @Override
        public Object setValue(Object value) {
            Object old = this.value;
            this.value = value;
            return old;
        }
    }
}
