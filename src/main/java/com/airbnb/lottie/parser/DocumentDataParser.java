/*
 * Lottie 2.8.0's DocumentDataParser (Apache License 2.0), patched for the modified Lottie of this app: the text box size "sz" and position "ps" go into DocumentData.bounds and paddingPosition.
 */
package com.airbnb.lottie.parser;

import android.graphics.PointF;
import android.graphics.RectF;
import android.util.JsonReader;

import com.airbnb.lottie.model.DocumentData;

import java.io.IOException;

public class DocumentDataParser implements ValueParser<DocumentData> {
  public static final DocumentDataParser INSTANCE = new DocumentDataParser();

  private DocumentDataParser() {}

  /**
   * Reads the text document object key by key and skips any other key with skipValue, so extra
   * keys in the JSON do not stop parsing. A key that is absent keeps the default declared above:
   * zero for numbers and colours, null text and font, stroke drawn over fill, and null bounds and
   * padding position.
   */
  @Override public DocumentData parse(JsonReader reader, float scale) throws IOException {
    String text = null;
    String fontName = null;
    double size = 0;
    int justification = 0;
    int tracking = 0;
    double lineHeight = 0;
    double baselineShift = 0;
    int fillColor = 0;
    int strokeColor = 0;
    double strokeWidth = 0;
    boolean strokeOverFill = true;
    RectF bounds = null;
    PointF paddingPosition = null;

    reader.beginObject();
    while (reader.hasNext()) {
      switch (reader.nextName()) {
        case "t":
          text = reader.nextString();
          break;
        case "f":
          fontName = reader.nextString();
          break;
        case "s":
          size = reader.nextDouble();
          break;
        case "j":
          justification = reader.nextInt();
          break;
        case "tr":
          tracking = reader.nextInt();
          break;
        case "lh":
          lineHeight = reader.nextDouble();
          break;
        case "ls":
          baselineShift = reader.nextDouble();
          break;
        case "fc":
          fillColor = JsonUtils.jsonToColor(reader);
          break;
        case "sc":
          strokeColor = JsonUtils.jsonToColor(reader);
          break;
        case "sw":
          strokeWidth = reader.nextDouble();
          break;
        case "of":
          strokeOverFill = reader.nextBoolean();
          break;
        case "sz":
          // The box size becomes a rect anchored at the origin, for example [300, 120] gives
          // bounds (0, 0, 300, 120). It is read at scale 1f, so the scale passed to parse does not
          // change it, and the same holds for "ps".
          PointF size2 = JsonUtils.jsonToPoint(reader, 1f);
          bounds = new RectF(0, 0, size2.x, size2.y);
          break;
        case "ps":
          paddingPosition = JsonUtils.jsonToPoint(reader, 1f);
          break;
        default:
          reader.skipValue();
      }
    }
    // Consuming the closing brace leaves the shared reader just past this object, where the caller
    // expects it.
    reader.endObject();

    // The constructor takes only the stock fields, so bounds and paddingPosition are assigned
    // afterwards and stay null when "sz" or "ps" was missing.
    DocumentData documentData = new DocumentData(text, fontName, size, justification, tracking,
        lineHeight, baselineShift, fillColor, strokeColor, strokeWidth, strokeOverFill);
    documentData.bounds = bounds;
    documentData.paddingPosition = paddingPosition;
    return documentData;
  }
}
