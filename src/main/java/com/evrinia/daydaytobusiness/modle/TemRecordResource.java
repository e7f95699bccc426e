/*
 * Extends the rid-only record with a template edit record whose content, layouts and info are
 * created eagerly, so a new instance starts with no null nested parts.
 */
package com.evrinia.daydaytobusiness.modle;

import java.util.ArrayList;
import java.util.List;

public class TemRecordResource extends RecordRecource {

    public Content content = new Content();
    public long created;
    public long modified;
    public boolean editState;

    /**
     * Content is a non-static inner class, so it can only be created through an existing
     * TemRecordResource.
     */
    public class Content {

        public List<Layout> layouts = new ArrayList<>();
        public Info info = new Info();

    }

    public static class Layout {
        public List<ImageRecord> images = new ArrayList<>();

        public List<TextRecord> texts = new ArrayList<>();

    }

    public static class Info {
        public int type;
        public long modified_at;
        public int material_id;
        public int platform_id;
        public TemplateDetailsResource.Content content = new TemplateDetailsResource.Content();
    }
}
