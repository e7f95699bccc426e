/*
 * Serializable holder of a text record: an rid string and a nested content bean that carries a
 * parseType and a style string. The nested class defines the two parseType values "text" and
 * "text_stick". Nothing here checks that parseType holds one of them or reads the style.
 */
package com.ixsatix.module.ttxs.imageedit.text;

import java.io.Serializable;

public class TextRecordBean implements Serializable {

    private TextContentBean content;
    private String rid;

    public TextContentBean getContent() {
        return content;
    }

    public String getRid() {
        return rid;
    }

    public void setContent(TextContentBean content) {
        this.content = content;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    /**
     * Also Serializable, so a TextRecordBean can be serialized together with its content.
     */
    public static class TextContentBean implements Serializable {

        public static final String PARSE_TYPE_TEXT = "text";

        public static final String PARSE_TYPE_TEXT_STICK = "text_stick";

        private String parseType;
        private String style;

        public String getParseType() {
            return parseType;
        }

        public String getStyle() {
            return style;
        }

        public void setParseType(String parseType) {
            this.parseType = parseType;
        }

        public void setStyle(String style) {
            this.style = style;
        }
    }
}
