/* Stand-in for the Flutter embedding (the engine is not served and needs libflutter.so): a method call on a MethodChannel: the method name and its arguments (often a map). */
package io.flutter.plugin.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

public final class MethodCall {

    public final String method;
    public final Object arguments;

    public MethodCall(@NonNull String method, @Nullable Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T arguments() {
        return (T) arguments;
    }

    /** A value of the map arguments; null when the arguments are null. */
    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T argument(@NonNull String key) {
        if (arguments == null) {
            return null;
        } else if (arguments instanceof Map) {
            return (T) ((Map<?, ?>) arguments).get(key);
        }
        throw new ClassCastException();
    }

    public boolean hasArgument(@NonNull String key) {
        if (arguments == null) {
            return false;
        } else if (arguments instanceof Map) {
            return ((Map<?, ?>) arguments).containsKey(key);
        }
        throw new ClassCastException();
    }
}
