/*
 * Stand-in for the Flutter embedding (the engine is not served and needs libflutter.so): the
 * engine's start-up, which loads libflutter and extracts the Dart assets; there is nothing of
 * that here, so it does nothing.
 */
package io.flutter.view;

import android.content.Context;

import androidx.annotation.NonNull;

public class FlutterMain {

    public static void startInitialization(@NonNull Context applicationContext) {
    }
}
