/* Stand-in for the Flutter embedding (the engine is not served and needs libflutter.so): the error answer to a method call (code, message, details). */
package io.flutter.plugin.common;

public class FlutterException extends RuntimeException {

    public final String code;
    public final Object details;

    FlutterException(String code, String message, Object details) {
        super(message);
        this.code = code;
        this.details = details;
    }
}
