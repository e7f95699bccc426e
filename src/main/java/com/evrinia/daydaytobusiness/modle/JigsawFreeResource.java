/*
 * Describes a free-layout jigsaw. Content holds the scale, an image count, a list of layouts and
 * global border and shadow settings. Each layout lists elements with a center, a size string and a
 * rotation in degrees.
 */
package com.evrinia.daydaytobusiness.modle;

import java.util.List;

public class JigsawFreeResource extends JigsawResource {
    public Content content;

    public class Content {
        public String scale;
        public int num;
        public List<Layout> layout;
        public Global global;
    }

    public class Global {
        public int borderWidth;
        public int borderColor;
        public String shadowColor;
        public String shadowOffset;
        public int shadowRadius;
        public int shadowOpacity;
    }

    public class Layout {
        public List<Element> element;
    }

    /**
     * The only static nested type here, so it can be created without an enclosing instance.
     */
    public static class Element{
        public String center;
        public float degree;
        public String size;
    }
}
