/* Stand-in for the Flutter embedding (the engine is not served and needs libflutter.so): sends binary messages on named channels and delivers them to the handler set for a channel. */
package io.flutter.plugin.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.ByteBuffer;

public interface BinaryMessenger {

    void send(@NonNull String channel, @Nullable ByteBuffer message);

    void send(@NonNull String channel, @Nullable ByteBuffer message, @Nullable BinaryReply callback);

    void setMessageHandler(@NonNull String channel, @Nullable BinaryMessageHandler handler);

    interface BinaryReply {
        /** A null reply means no handler answered the message. */
        void reply(@Nullable ByteBuffer reply);
    }

    interface BinaryMessageHandler {
        void onMessage(@Nullable ByteBuffer message, @NonNull BinaryReply reply);
    }
}
