/*
 * An RxJava Function that holds a font family list and a mapper map; each emitted value is cast to
 * List and passed with both of them to FontUtil.joinFontFamilies, whose result is emitted.
 */
package com.ixsatix.painter.editor.util;

import io.reactivex.functions.Function;

import java.util.List;
import java.util.Map;

public final class JoinFontFamiliesFunction implements Function {

    public final List val$fontFamilies;

    public final Map val$fontMappers;

    public JoinFontFamiliesFunction(List list, Map map) {
        val$fontFamilies = list;
        val$fontMappers = map;
    }

    @Override
    public final Object apply(Object obj) {
        return FontUtil.joinFontFamilies(val$fontFamilies, val$fontMappers, (List) obj);
    }
}
