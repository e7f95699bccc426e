/*
 * Stand-in for the Flutter embedding (the engine is not served and needs libflutter.so): the view a Flutter page is drawn in. Nothing renders here, so it is an empty FrameLayout
 * that knows the engine it is attached to.
 */
package io.flutter.embedding.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterView extends FrameLayout {

    public enum RenderMode {
        surface,
        texture
    }

    private FlutterEngine flutterEngine;

    public FlutterView(@NonNull Context context) {
        super(context);
    }

    public FlutterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void attachToFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        this.flutterEngine = flutterEngine;
    }

    public void detachFromFlutterEngine() {
        this.flutterEngine = null;
    }

    @Nullable
    public FlutterEngine getAttachedFlutterEngine() {
        return flutterEngine;
    }
}
