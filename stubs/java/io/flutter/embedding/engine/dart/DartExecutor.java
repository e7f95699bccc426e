/*
 * Stand-in for the Flutter embedding (the engine is not served and needs libflutter.so): the engine's messenger. There is no Dart side: a message sent on a channel goes to the
 * handler set for that channel on this same messenger (so the native plugins can be called as
 * Dart would call them, and whoever stands in for Dart can answer native calls), and the
 * answer comes back to the sender; with no handler the answer is null. Delivery is synchronous.
 */
package io.flutter.embedding.engine.dart;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.plugin.common.BinaryMessenger;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class DartExecutor implements BinaryMessenger {

    private final Map<String, BinaryMessageHandler> handlers = new ConcurrentHashMap<>();

    @Override
    public void send(@NonNull String channel, @Nullable ByteBuffer message) {
        send(channel, message, null);
    }

    @Override
    public void send(@NonNull String channel, @Nullable ByteBuffer message, @Nullable BinaryReply callback) {
        BinaryMessageHandler handler = handlers.get(channel);
        if (handler == null) {
            if (callback != null) callback.reply(null);
            return;
        }
        final AtomicBoolean done = new AtomicBoolean();
        handler.onMessage(message == null ? null : message.duplicate(), reply -> {
            if (done.getAndSet(true)) {
                throw new IllegalStateException("Reply already submitted");
            }
            if (callback != null) callback.reply(reply == null ? null : reply.duplicate());
        });
    }

    @Override
    public void setMessageHandler(@NonNull String channel, @Nullable BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }
}
