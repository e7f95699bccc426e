/*
 * Stand-in for Firebase Performance's URLConnection wrapper (firebase-perf, not used): a
 * pass-through that returns the connection unchanged, with no measuring.
 */
package com.google.firebase.perf.network;

import java.io.IOException;

public class FirebasePerfUrlConnection {

    public static Object instrument(Object connection) throws IOException {
        return connection;
    }
}
