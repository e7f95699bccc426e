/*
 * A stateless RxJava Function shared through INSTANCE; it casts each emitted value to String and
 * emits FontUtil.parseFontList's result.
 */
package com.ixsatix.painter.editor.util;

import io.reactivex.functions.Function;

public final class ParseFontListFunction implements Function {

    public static final ParseFontListFunction INSTANCE = new ParseFontListFunction();

    private ParseFontListFunction() {
    }

    @Override
    public final Object apply(Object obj) {
        return FontUtil.parseFontList((String) obj);
    }
}
