/*
 * Finds colours in SVG text with one regex and replaces them, and turns SVG text or files into
 * bitmaps. applyColors uses listColors to number the distinct colours so that index keys can point
 * at them, and sends each new value through normalizeSvgColor. render, renderBitmap and
 * renderToBitmap all end in draw, which works out the output size from SvgRenderOptions and the
 * document and then paints into a new ARGB_8888 bitmap. No state is kept between calls.
 */
package com.ixsatix.painter.core.svg;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;
import com.ixsatix.painter.core.geometry.ColorConverter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SVG 渲染（androidsvg）和换色
 */
public class SvgRenderer2 {
    /**
     * fill、stroke、stop-color 等属性或样式里的颜色值
     */
    private static final Pattern COLOR = Pattern.compile(
            "((?:fill|stroke|stop-color|color)\\s*[=:]\\s*[\"']?)(#[0-9a-fA-F]{3,8}|rgba?\\([^)]*\\))");

    /**
     * 替换 SVG 内容中的颜色。key 是颜色值时替换该颜色；key 是数字 i 时替换文档中出现的第 i 个不同颜色。
     * 新颜色按 Android 的 #AARRGGBB 写法给出，写入前转成 SVG 的 #RRGGBBAA。
     */
    public static String applyColors(String content, @Nullable Map<String, String> colors) {
        // Null or empty content, and a null or empty map, return the input unchanged.
        if (TextUtils.isEmpty(content) || colors == null || colors.isEmpty()) {
            return content;
        }
        // The list index is the number an index key refers to. Its entries are lower-case and in
        // first-seen order.
        List<String> distinct = new ArrayList<>(listColors(content));
        StringBuffer result = new StringBuffer();
        Matcher matcher = COLOR.matcher(content);
        while (matcher.find()) {
            String origin = matcher.group(2);
            String replacement = null;
            // The first entry that matches wins. Entries with a null key or an empty value are
            // skipped, and map iteration order decides which of several matching keys applies.
            for (Map.Entry<String, String> entry : colors.entrySet()) {
                String key = entry.getKey();
                if (key == null || TextUtils.isEmpty(entry.getValue())) {
                    continue;
                }
                // Both branches compare without regard to case. For example, with fill="#FFF"
                // stroke="#000" fill="#fff", the distinct list is [#fff, #000]. Key "0" then
                // replaces both fill values, and key "1" replaces the stroke.
                boolean match = key.matches("\\d+")
                        ? Integer.parseInt(key) < distinct.size() && distinct.get(Integer.parseInt(key)).equalsIgnoreCase(origin)
                        : key.equalsIgnoreCase(origin);
                if (match) {
                    replacement = normalizeSvgColor(ColorConverter.normalizeColorString(entry.getValue()));
                    break;
                }
            }
            // group(1) keeps the attribute name and any opening quote. quoteReplacement stops '$'
            // and '\' in the colour from being read as replacement syntax, and colours with no
            // match are written back in their original case.
            matcher.appendReplacement(result, Matcher.quoteReplacement(matcher.group(1) + (replacement != null ? replacement : origin)));
        }
        // Copies the text after the last match, so everything outside colour values stays byte for
        // byte the same.
        matcher.appendTail(result);
        return result.toString();
    }

    /**
     * 文档中出现的不同颜色，按出现顺序
     */
    public static Set<String> listColors(String content) {
        Set<String> colors = new LinkedHashSet<>();
        Matcher matcher = COLOR.matcher(content);
        while (matcher.find()) {
            // Lower-casing with Locale.ROOT folds "#FFF" and "#fff" into one entry. "#fff" and
            // "#ffffff" stay separate, because the text is compared, not the colour.
            colors.add(matcher.group(2).toLowerCase(Locale.ROOT));
        }
        return colors;
    }

    /**
     * #AARRGGBB 转成 SVG 的 #RRGGBBAA，其他写法不变
     */
    public static String normalizeSvgColor(String color) {
        // Only a '#' followed by eight more characters is converted. For example, "#80FF0000" is
        // converted, while "#FF0000" or an rgba(...) value is returned as is, and so is null.
        if (color != null && color.startsWith("#") && color.length() == 9) {
            return ColorConverter.convertARGB2RGBA(color);
        }
        return color;
    }

    /**
     * 渲染 SVG 内容，解析失败返回 null
     */
    @Nullable
    public static Bitmap render(String content, @Nullable SvgRenderOptions options) {
        try {
            return renderBitmap(content, options);
        } catch (SVGParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap renderBitmap(String content, @Nullable SvgRenderOptions options) throws SVGParseException {
        return draw(SVG.getFromString(content), options);
    }

    /**
     * 渲染 SVG 文件；文件读不到或内容无法解析时抛出 SVGParseException
     */
    public static Bitmap renderToBitmap(String path, @Nullable SvgRenderOptions options) throws SVGParseException {
        String content = readSvgFile(path);
        // An unreadable file becomes empty text, so the failure surfaces as the parse exception
        // instead of a null result.
        return renderBitmap(content != null ? content : "", options);
    }

    /**
     * 读取 SVG 文件内容，读不到返回 null
     */
    @Nullable
    public static String readSvgFile(String path) {
        // Null, empty, missing or directory paths return null before any stream is opened.
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        try (InputStream input = new FileInputStream(path)) {
            // The buffer is sized from the file length at the moment of reading, and the loop
            // fills it in chunks because a single read may return fewer bytes.
            byte[] bytes = new byte[(int) new File(path).length()];
            int read = 0;
            while (read < bytes.length) {
                int n = input.read(bytes, read, bytes.length - read);
                if (n < 0) break;
                read += n;
            }
            // Decodes only the bytes actually read, so a file that shrank during reading gives
            // shorter text, not trailing zeros.
            return new String(bytes, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Bitmap draw(SVG svg, @Nullable SvgRenderOptions options) {
        RectF viewBox = svg.getDocumentViewBox();
        // The explicit document size is preferred, then the viewBox size, then 0.
        float docWidth = svg.getDocumentWidth() > 0 ? svg.getDocumentWidth() : (viewBox != null ? viewBox.width() : 0);
        float docHeight = svg.getDocumentHeight() > 0 ? svg.getDocumentHeight() : (viewBox != null ? viewBox.height() : 0);
        float width = options != null ? options.getWidth() : 0;
        float height = options != null ? options.getHeight() : 0;
        if (width <= 0 && height <= 0) {
            width = docWidth;
            height = docHeight;
        } else if (width <= 0) {
            // When only one side is given, the other follows the document's aspect ratio. For
            // example, a 100x50 document with width 200 gets height 200 * 50 / 100 = 100. With no
            // document height, the missing side copies the given one, which makes the output
            // square.
            width = docHeight > 0 ? height * docWidth / docHeight : height;
        } else if (height <= 0) {
            height = docWidth > 0 ? width * docHeight / docWidth : width;
        }
        // Rounds to whole pixels and never goes below 1, so a document with no size and no options
        // still gives a 1x1 bitmap, not an exception.
        int w = Math.max(1, Math.round(width));
        int h = Math.max(1, Math.round(height));
        // Without a viewBox, changing the document width and height would resize the viewport but
        // not scale the drawing. Adding a viewBox of the original size makes the content stretch
        // to w by h.
        if (viewBox == null && docWidth > 0 && docHeight > 0) {
            svg.setDocumentViewBox(0, 0, docWidth, docHeight);
        }
        svg.setDocumentWidth(w);
        svg.setDocumentHeight(h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        svg.renderToCanvas(new Canvas(bitmap));
        return bitmap;
    }
}
