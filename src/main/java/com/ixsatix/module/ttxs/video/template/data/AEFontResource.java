/*
 * Holds the font list for a template. Each entry gets its family, name, style and weight from its
 * constructor, and a file path that is filled in later through setfPath.
 */
package com.ixsatix.module.ttxs.video.template.data;

import java.io.Serializable;
import java.util.List;

public class AEFontResource implements Serializable {

    public List<Fonts> list;

    public AEFontResource(List<Fonts> list) {
        this.list = list;
    }

    /**
     * Fonts is an inner, non-static class, so each instance needs an enclosing AEFontResource to
     * be created.
     */
    public class Fonts implements Serializable {

        public String fFamily;
        public String fName;
        public String fStyle;
        public String fWeight;
        public String fPath;

        public Fonts(String fFamily, String fName, String fStyle, String fWeight) {
            this.fFamily = fFamily;
            this.fName = fName;
            this.fStyle = fStyle;
            this.fWeight = fWeight;
        }

        public String getfPath() {
            return fPath;
        }

        public void setfPath(String fPath) {
            this.fPath = fPath;
        }
    }

}
