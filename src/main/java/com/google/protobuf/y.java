/*
 * A z whose value is resolved against a fixed default instance, with equality, hash and text all
 * taken from that resolved value. Its nested types let map entries and iterators hand out resolved
 * values in place of y wrappers, while setValue writes back through z.b.
 */
package com.google.protobuf;

import java.util.Iterator;
import java.util.Map.Entry;

public class y extends z {
    private al b;

    public y(al defaultInstance) {
        this.b = defaultInstance;
    }

    public al a() {
        return this.a(this.b);
    }

    public boolean equals(Object obj) {
        return this.a().equals(obj);
    }

    public int hashCode() {
        // Unlike z, whose hash is constant, this resolves the value first and uses the value's
        // hash.
        return this.a().hashCode();
    }

    public String toString() {
        return this.a().toString();
    }

    static class a_2<K> implements Entry<K, Object> {
        private Entry<K, y> a;

        private a_2(Entry<K, y> entry) {
            this.a = entry;
        }

        public y a() {
            return this.a.getValue();
        }

        public K getKey() {
            return this.a.getKey();
        }

        public Object getValue() {
            y field = this.a.getValue();
            // A null y gives a null value instead of throwing.
            return field == null ? null : field.a();
        }

        public Object setValue(Object value) {
            // Values that are not al instances are rejected with IllegalArgumentException;
            // otherwise the previous value is returned.
            if (!(value instanceof al)) {
                throw new IllegalArgumentException("LazyField now only used for MessageSet, and the value of MessageSet must be an instance of MessageLite");
            } else {
                return this.a.getValue().b((al) value);
            }
        }
    }

    static class b<K> implements Iterator<Object> {
        private Iterator<Entry<K, Object>> a;

        public b(Iterator<Entry<K, Object>> iterator) {
            this.a = iterator;
        }

        public Entry<K, Object> a() {
            Entry<K, Object> entry = (Entry) this.a.next();
            // Entries holding a y are wrapped so that getValue resolves them; all other entries
            // pass through unchanged.
            return (Entry) (entry.getValue() instanceof y ? new y.a_2(entry) : entry);
        }

        public boolean hasNext() {
            return this.a.hasNext();
        }

        public Object next() {
            return this.a();
        }

        public void remove() {
            this.a.remove();
        }
    }
}
