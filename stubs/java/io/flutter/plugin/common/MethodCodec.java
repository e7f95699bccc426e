/* Stand-in for the Flutter embedding (the engine is not served and needs libflutter.so): turns method calls and their answers into bytes and back. */
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface MethodCodec {

    ByteBuffer encodeMethodCall(MethodCall methodCall);

    MethodCall decodeMethodCall(ByteBuffer methodCall);

    ByteBuffer encodeSuccessEnvelope(Object result);

    ByteBuffer encodeErrorEnvelope(String errorCode, String errorMessage, Object errorDetails);

    /** The result of a success envelope; an error envelope throws FlutterException. */
    Object decodeEnvelope(ByteBuffer envelope);
}
