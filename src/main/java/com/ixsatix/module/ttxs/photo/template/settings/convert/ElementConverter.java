/*
 * Converts one template detail from the new model into the old model, one layout and one element
 * at a time. copyTemplateInfo, copyGlobal and copyLayouts each fill part of the same target, and
 * the mapper runs them in that order. copyLayouts passes every layout to copyLayout, which chooses
 * a copy method by the element's type string. Each copy method starts with copyElementBase for the
 * shared fields. Numbers, URLs and colours become old-model strings through ValueFormatter. When
 * record objects are supplied, image and text records are built beside the converted elements and
 * appended in the same order, so record layouts line up with converted layouts by index.
 */
package com.ixsatix.module.ttxs.photo.template.settings.convert;

import android.graphics.RectF;
import android.text.TextUtils;

import com.ixsatix.shadowinterface.model.TemplateRule;
import com.google.gson.JsonSyntaxException;
import com.evrinia.daydaytobusiness.modle.ImageRecord;
import com.evrinia.daydaytobusiness.modle.TemRecordResource;
import com.evrinia.daydaytobusiness.modle.TemplateDetailsResource;
import com.evrinia.daydaytobusiness.modle.TextRecord;
import com.evrinia.daydaytobusiness.refactor.model.template.NewTemplateDetailResource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Copies fields one-by-one from a {@link NewTemplateDetailResource.Element}
 * into the corresponding {@link TemplateDetailsResource.Element} variant
 * ({@code fixedelement}, {@code imageelement}, or {@code textelement}).
 *
 * <p>Also performs secondary parsing of the {@code category} composite
 * string ({@code "TYPE {jsonMap}"}) to extract {@code specially_effect},
 * {@code share_photo}, and {@code sequence}.
 */
public class ElementConverter {
    // ─── Element base (common fields) ────────────────────────────────────

    /**
     * Copies common fields plus secondary category-parsing and filter/transform
     * pass-through into an already-allocated {@code target}.
     */
    static void copyElementBase(NewTemplateDetailResource.Element src, TemplateDetailsResource.Element target) {
        target.type = src.type;
        // The frame is "left,top,width,height", with padding added to the size rather than to
        // right or bottom: left 10, top 20, width 100, height 50 and padding {5,5,5,5} give
        // "10px,20px,110px,60px". Each value is rounded, and a negative size becomes 0.
        target.frame = ValueFormatter.formatFrame(src, null);

        if (!TextUtils.isEmpty(src.category)) {
            // Only a category with exactly one space is parsed. "TEXT {json}" splits into a type
            // and a map. A plain "LOGO", or JSON that contains spaces, gives another count and
            // leaves target.category, specially_effect, share_photo and sequence untouched here.
            String[] categorySplit = src.category.split(" ");
            if (categorySplit.length == 2) {
                target.category = categorySplit[0];
                Map<String, Object> map = null;
                try {
                    // A malformed map only prints a stack trace: map stays null and the three
                    // extra fields are skipped, but target.category has already been set.
                    map = com.ixsatix.foundations.sdk.json.DefaultJsonHelper.getInstance().fromJsonToMap(categorySplit[1]);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (map != null) {
                    if (map.containsKey("speciallyEffect")) {
                        Object e = map.get("speciallyEffect");
                        // Only a Double value is taken, and it is truncated, so 2.9 gives 2; a
                        // value of any other type leaves specially_effect as it was.
                        if (e instanceof Double) {
                            target.specially_effect = ((Double) e).intValue();
                        }
                    }
                    if (map.containsKey("sharePhoto")) {
                        Object s = map.get("sharePhoto");
                        if (s instanceof Double) {
                            double d = ((Double) s).doubleValue();
                            target.share_photo = ((int) d);
                        }
                    }
                    if (map.containsKey("sequence")) {
                        Object seq = map.get("sequence");
                        // The value is stored through toString, so a Double 3.0 is stored as
                        // "3.0", not "3".
                        target.sequence = seq.toString();
                    }
                }
            }
        }

        // Filter and transform are copied into new objects only when present; when absent, the
        // target keeps whatever it already held.
        if (src.filter != null) {
            target.filter = new TemplateDetailsResource.Filter();
            target.filter.brightness = src.filter.brightness;
            target.filter.gaussianBlur = src.filter.gaussianBlur;
            target.filter.hueRotate = src.filter.hueRotate;
            target.filter.saturate = src.filter.saturate;
        }
        if (src.transform != null) {
            target.transform = new TemplateDetailsResource.Transform();
            target.transform.a = src.transform.a;
            target.transform.b = src.transform.b;
            target.transform.c = src.transform.c;
            target.transform.d = src.transform.d;
            target.transform.tx = src.transform.tx;
            target.transform.ty = src.transform.ty;
        }
    }

    // ─── fixedelement ─────────────────────────────────────────────────────

    static void copyFixedElement(NewTemplateDetailResource.Element src, TemplateDetailsResource.Fixedelement target) {
        copyElementBase(src, target);
        target.background_image = ValueFormatter.toHttps(src.url);
        // Compares the raw category, so a plain "LOGO" matches while "LOGO {...}" does not.
        target.is_logo = TextUtils.equals(src.category, "LOGO") ? 1 : 0;
        // When isGif is false, a null url counts as not a gif.
        target.is_gif = src.isGif || (src.url != null && src.url.endsWith(".gif")) ? 1 : 0;
        target.opacity = src.opacity;
    }

    // ─── imageelement ─────────────────────────────────────────────────────

    static void copyImageElement(NewTemplateDetailResource.Element src, TemplateDetailsResource.Imageelement target) {
        copyElementBase(src, target);
        target.svgContent = src.content;
        target.colors = src.colors;
        target.filling_image = src.url;
    }

    static void copyImageElementWithRecord(NewTemplateDetailResource.Element src, TemplateDetailsResource.Imageelement target,
                                           ImageRecord recordImage) {
        copyElementBase(src, target);

        String fillingImage = src.url;
        // Reads target.category, which copyElementBase sets only from the "TYPE {json}" form, so
        // QRCODE is recognised only when the category carried a map.
        boolean isQrcode = TextUtils.equals(target.category, "QRCODE");
        boolean isEmpty = TextUtils.isEmpty(fillingImage);
        // A url ending in the editor placeholder path counts as having no image, so filling_image
        // becomes null rather than the placeholder.
        boolean placeHolder = !isEmpty && fillingImage.endsWith("/editor/place.png");
        if (!isEmpty) {
            if (placeHolder) {
                fillingImage = null;
            }
            if (isQrcode && fillingImage != null) {
                // Replaces every ".svg" in the URL, not only a trailing extension.
                fillingImage = fillingImage.replace(".svg", ".png");
            }
        }

        String overlapImage = ValueFormatter.toHttps(src.mask);
        // A fractional radius strictly between 0 and 1 drops the mask image; a radius of 0, 1 or
        // larger keeps it.
        if (src.borderRadius > 0 && src.borderRadius < 1) {
            overlapImage = null;
        }

        if (src.filter != null && src.filter.gaussianBlur > 0) {
            // Reached only for a positive blur. The int cast truncates, so a blur of 0.5 sets
            // specially_effect to 0 and 2.3 sets it to 1, overwriting any value taken from the
            // category map.
            target.specially_effect = ((int) src.filter.gaussianBlur > 0) ? 1 : 0;
        }

        target.filling_image = fillingImage;
        target.overlap_image = overlapImage;
        // Plain concatenation keeps the float form, so a radius of 8 becomes "8.0px", unlike
        // toPixels, which gives "8px".
        target.border_radius = src.borderRadius + "px";
        target.border_width = ValueFormatter.toPixels(src.borderWidth);
        target.border_color = "";
        target.is_qrcode = isQrcode ? "1" : "0";
        target.colors = src.colors;

        if (recordImage != null) {
            // The record keeps the raw url, even when it is the placeholder that filling_image
            // dropped.
            recordImage.originImageURL = src.url;
            NewTemplateDetailResource.Transform image_transform = src.imageTransform;
            // An identity transform leaves matrixValues unset, so only a real image transform is
            // recorded.
            if (image_transform != null && !NewTemplateDetailResource.Transform.equalsIdentity(image_transform)) {
                // Matrix 3×3 row-major: [a c tx / b d ty / 0 0 1]
                recordImage.matrixValues = image_transform.a + "," + image_transform.c + "," + image_transform.tx + "," + image_transform.b + "," + image_transform.d
                        + "," + image_transform.ty + "," + 0 + "," + 0 + "," + 1;
            }
        }
    }

    // ─── textelement ──────────────────────────────────────────────────────

    static void copyTextElement(NewTemplateDetailResource.Element src, TemplateDetailsResource.Textelement target,
                                TextRecord recordText) {
        copyElementBase(src, target);

        // src.content must be non-null. Only <br>, <br/> and &nbsp; are replaced; other entities
        // stay.
        target.content = src.content.replaceAll("<br>", "\n")
                .replaceAll("<br/>", "\n")
                .replaceAll("&nbsp;", " ");
        target.frame = ValueFormatter.formatFrame(src, null);

        if (src.padding != null) {
            // padding must hold at least four values; they are written in the order padding[0],
            // padding[3], padding[2], padding[1], each rounded to px.
            target.content_inset = ValueFormatter.formatFrame(src, new RectF(src.padding[0], src.padding[3], src.padding[2], src.padding[1]));
        }
        target.auto_size = src.resize == 7 ? 1 : 0;
        // A colour that is not rgba, such as "#333333", is stored unchanged, and an empty colour
        // gives "".
        target.font_color = ValueFormatter.toHexColor(src.color);
        target.font_size = ValueFormatter.toPixels(src.fontSize);
        target.font_name = src.fontFamily;
        target.kernSpacing = ValueFormatter.toPixels(src.letterSpacing);
        // line_height is the raw multiplier as text, for example "1.5", with no px suffix.
        target.line_height = src.lineHeight + "";
        // Spacing is a third of the extra height the line height adds: font size 20 and line
        // height 1.5 give (30 - 20) / 3 = 3.33, stored as "3px".
        target.lineSpacing = ValueFormatter.toPixels((src.fontSize * src.lineHeight - src.fontSize) / 3.0f);
        target.writing_mode = TextUtils.equals(src.writingMode, "vertical-rl") ? "tb-lr" : "lr-tb";
        target.text_align = src.textAlign;
        // Only "middle" is renamed to "center"; every other value, including null, is copied as it
        // is.
        target.vertical_align = TextUtils.equals(src.verticalAlign, "middle") ? "center" : src.verticalAlign;

        if (src.textShadow != null) {
            target.shadow_color = ValueFormatter.toHexColor(src.color);
            target.shadow_offset = ValueFormatter.toPixels(src.textShadow.offsetX) + ","
                    + ValueFormatter.toPixels(src.textShadow.offsetY);
        }

        // A non-empty gifColors marks the text as a gif and copies each frame's colour and count
        // in order; null or empty leaves is_gif and gif_colors untouched.
        if (src.gifColors != null && src.gifColors.length > 0) {
            target.is_gif = 1;
            List<TemplateDetailsResource.GifColor> list = new ArrayList<>();
            for (NewTemplateDetailResource.GifColor it : src.gifColors) {
                TemplateDetailsResource.GifColor out = new TemplateDetailsResource.GifColor();
                out.font_color = it.font_color;
                out.frame_count = it.frame_count;
                list.add(out);
            }
            target.gif_colors = list;
        }

        if (recordText != null) {
            recordText.fontName = src.fontFamily;
            // An empty or null category is recorded as "", so the record never holds null here.
            recordText.category = !TextUtils.isEmpty(target.category) ? target.category : "";
            // inputValue takes the converted content, so it holds newlines and spaces instead of
            // <br> and &nbsp;.
            recordText.inputValue = target.content;
            recordText.fontColor = ValueFormatter.toHexColor(src.color);
            recordText.lineHeight = String.valueOf(src.lineHeight);
            recordText.textAlign = src.textAlign;
        }
    }

    // ─── Layout-level conversion ──────────────────────────────────────────

    static void copyLayout(NewTemplateDetailResource.Layout src, TemplateDetailsResource.Layout target,
                           TemRecordResource.Layout recordLayout) {
        target.height = "" + src.height;
        target.background_color = ValueFormatter.toHexColor(src.backgroundColor);
        target.background_image = src.backgroundImage;
        target.background_repeat = "0";
        // background_repeat becomes "1" when either repeatId or repeatGroup is non-empty, and
        // stays "0" otherwise.
        if (!TextUtils.isEmpty(src.repeatId) && src.repeatId.length() > 0) {
            target.background_repeat = "1";
        } else if (!TextUtils.isEmpty(src.repeatGroup) && src.repeatGroup.length() > 0) {
            target.background_repeat = "1";
        }
        target.bAdded = src.userAdded;
        target.effect_image = src.effectImage;

        // src.elements must be non-null. z_index is the 1-based position among all elements, so an
        // element of an unrecognised type leaves a gap: types svg, other, text give z_index 1 and
        // 3.
        for (int i = 0; i < src.elements.size(); i++) {
            NewTemplateDetailResource.Element element = src.elements.get(i);
            if (TextUtils.equals(element.type, "image")) {
                TemplateDetailsResource.Fixedelement v = new TemplateDetailsResource.Fixedelement();
                v.z_index = i + 1;
                copyFixedElement(element, v);
                target.fixedelement.add(v);
            } else if (TextUtils.equals(element.type, "svg")) {
                TemplateDetailsResource.Imageelement v = new TemplateDetailsResource.Imageelement();
                v.z_index = i + 1;
                copyImageElement(element, v);
                target.imageelement.add(v);
            } else if (TextUtils.equals(element.type, "mask")) {
                TemplateDetailsResource.Imageelement v = new TemplateDetailsResource.Imageelement();
                v.z_index = i + 1;
                ImageRecord record = null;
                // A record is built only when a record layout is supplied; "image" and "svg"
                // elements never produce one.
                if (recordLayout != null) {
                    record = new ImageRecord();
                }
                copyImageElementWithRecord(element, v, record);
                target.imageelement.add(v);
                if (recordLayout != null) {
                    recordLayout.images.add(record);
                }
            } else if (TextUtils.equals(element.type, "text")) {
                TemplateDetailsResource.Textelement v = new TemplateDetailsResource.Textelement();
                v.z_index = i + 1;
                TextRecord recordText = null;
                if (recordLayout != null) {
                    recordText = new TextRecord();
                }
                copyTextElement(element, v, recordText);
                target.textelement.add(v);
                // Text records are appended only when the layout's text list exists, while image
                // records are appended whenever recordLayout is given.
                if (recordLayout != null && recordLayout.texts != null) {
                    recordLayout.texts.add(recordText);
                }
            }
        }

        // num counts only image elements ("svg" and "mask"), not fixed or text elements.
        target.num = target.imageelement.size();
    }

    // ─── Data-level metadata conversion ──────────────────────────────────

    static void copyTemplateInfo(NewTemplateDetailResource src, TemplateDetailsResource target) {
        target.data.material_id = src.material_id;
        if (src.rule != null) {
            target.data.rule = new TemplateRule.RuleInfo();
            target.data.rule.credit = src.rule.credit;
            target.data.rule.grade = src.rule.grade;
            target.data.rule.rule_id = src.rule.rule_id;
        }
        target.data.platformId = src.platform_id;
        target.credit = src.credit;
        target.grade = src.grade;
        target.modified_at = src.modified_at;
        target.data.type = src.type;
        if (src.content != null) {
            // A missing content type defaults to "poster"; version is always "0.0.1".
            target.data.content.type = (TextUtils.isEmpty(src.content.type)) ? "poster" : src.content.type;
            target.data.content.version = "0.0.1";
            if (src.content.layouts != null && src.content.layouts.size() > 0) {
                // The first layout's size seeds preview_info; a non-null src.preview_info below
                // overwrites width and height and adds the url.
                NewTemplateDetailResource.Layout oldLayout = src.content.layouts.get(0);
                target.data.preview_info = new TemplateRule.PreviewInfo();
                target.data.preview_info.width = oldLayout.width;
                target.data.preview_info.height = oldLayout.height;
            }
        }
        if (src.preview_info != null) {
            if (target.data.preview_info == null) {
                target.data.preview_info = new TemplateRule.PreviewInfo();
            }
            target.data.preview_info.url = src.preview_info.url;
            target.data.preview_info.width = src.preview_info.width;
            target.data.preview_info.height = src.preview_info.height;
        }
    }

    static void copyLayouts(NewTemplateDetailResource src, TemplateDetailsResource target, TemRecordResource mRecord) {
        // src.content must be non-null here, because it is read before the layouts check; a null
        // layout list adds nothing.
        if (src.content.layouts == null) {
            return;
        }
        for (NewTemplateDetailResource.Layout oldLayout : src.content.layouts) {
            TemplateDetailsResource.Layout v = new TemplateDetailsResource.Layout();
            TemRecordResource.Layout recordLayout = null;
            if (mRecord != null) {
                recordLayout = new TemRecordResource.Layout();
            }
            copyLayout(oldLayout, v, recordLayout);
            target.data.content.layout.add(v);
            // Each converted layout gets its record layout at the same index in
            // mRecord.content.layouts.
            if (mRecord != null) {
                mRecord.content.layouts.add(recordLayout);
            }
        }
    }

    static void copyGlobal(NewTemplateDetailResource src, TemplateDetailsResource target) {
        NewTemplateDetailResource.Global oldGlobal = src.content.global;
        NewTemplateDetailResource.Layout oldMainLayout = null;
        if (src.content.layouts != null && src.content.layouts.size() > 0) {
            oldMainLayout = src.content.layouts.get(0);
        }
        // The global object is always replaced and typed "poster"; with no layouts, scale, size
        // and background stay unset.
        target.data.content.global = new TemplateDetailsResource.Global();
        target.getGlobal().type = "poster";
        if (oldMainLayout != null) {
            // scale is "1:1" only when the first layout is square, and "" otherwise.
            target.getGlobal().scale = oldMainLayout.width == oldMainLayout.height ? "1:1" : "";
            target.getGlobal().width = oldMainLayout.width;
            target.getGlobal().height = oldMainLayout.height;
            target.getGlobal().background_color = ValueFormatter.toHexColor(oldMainLayout.backgroundColor);
            target.getGlobal().background_image = oldMainLayout.backgroundImage;
        }
    }
}
