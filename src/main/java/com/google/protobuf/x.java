/*
 * Static helpers for hashing byte ranges, longs and booleans, for null checks, and for UTF-8
 * decoding and validation, plus shared empty-buffer constants and a set of list interfaces. The
 * hash of a byte array is seeded with its length and never returns 0. h presents a list through a
 * converter without copying it.
 */
package com.google.protobuf;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.AbstractList;
import java.util.List;
import java.util.RandomAccess;

public final class x {

    public static final byte[] c;
    public static final ByteBuffer d;
    public static final com.google.protobuf.i e;
    static final Charset b;
    static final Charset a;

    static int a(int h, byte[] bytes, int offset, int length) {
        // Polynomial hash over bytes[offset, offset+length) starting from h. Bytes are signed, so
        // values above 127 add negatively.
        for (int i = offset; i < offset + length; ++i) {
            h = h * 31 + bytes[i];
        }
        return h;
    }

    public static int a(long n) {
        // XORs the high 32 bits into the low 32, the same folding that Long.hashCode uses.
        return (int) (n ^ n >>> 32);
    }

    public static int a(boolean flag) {
        // These are the same values Boolean.hashCode returns.
        return flag ? 1231 : 1237;
    }

    static int a(byte[] bytes, int offset, int length) {
        int h = a(length, bytes, offset, length);
        // Maps a zero hash to 1. For example, bytes {1, 2} start at 2, then become 2*31+1 = 63,
        // then 63*31+2 = 1955.
        return h == 0 ? 1 : h;
    }

    static <T> T a(T o) {
        if (o == null) {
            // throw null raises a NullPointerException with no message.
            throw null;
        } else {
            return o;
        }
    }

    static Object a(Object destination, Object source) {
        // Both arguments must be al instances, or the casts throw ClassCastException.
        return ((al) destination).L().c((al) source).p();
    }

    static <T> T a(T obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        } else {
            return obj;
        }
    }

    public static boolean a(byte[] bytes) {
        return Utf8.a(bytes);
    }

    public static String b(byte[] bytes) {
        // Decodes with field a, which holds UTF-8.
        return new String(bytes, a);
    }

    public static int c(byte[] bytes) {
        return a(bytes, 0, bytes.length);
    }

    static {
        a = Charset.forName("UTF-8");
        b = Charset.forName("ISO-8859-1");
        c = new byte[0];
        d = ByteBuffer.wrap(x.c);
        e = com.google.protobuf.i.a(x.c);
    }

    public interface a_2 extends j<Boolean> {
    }

    public interface b extends j<Double> {
    }

    public interface d<T extends c> {
        T b(int number);
    }

    public interface e {
        boolean a(int number);
    }

    public interface f extends j<Float> {
    }

    public interface g extends j<Integer> {
        void d(int value);

        int c(int index);

        x.g a(int capacity);
    }

    public interface i extends j<Long> {
    }

    public interface c {
        int getNumber();
    }

    public interface j<E> extends List<E>, RandomAccess {
        boolean a();

        void b();

        j<E> e(int capacity);
    }

    public static class h<F, T> extends AbstractList<T> {
        private List<F> a;
        private a_2<F, T> b;

        public h(List<F> fromList, a_2<F, T> converter) {
            this.a = fromList;
            this.b = converter;
        }

        public T get(int index) {
            // Converts on every call, so results are not cached and later changes to the backing
            // list show through.
            return this.b.a(this.a.get(index));
        }

        public int size() {
            return this.a.size();
        }

        public interface a_2<F, T> {
            T a(F from);
        }
    }
}
