/*
 * Preview data for a user template: a flag, template and reference ids, and a nested reference
 * with its preview image. The inner classes nest in order: RefInfoBean holds a PreviewBean, which
 * holds the image URL and its size. Every field is private, with a plain getter and setter for
 * each.
 */
package com.ixsatix.module.ttxs.webview.modle;

public class UserTempletPreviewBean {

    /**
     * The getter and setter are named isUserTemplatePreview and setUserTemplatePreview, without a
     * second "is".
     */
    private boolean isUserTemplatePreview;
    private int templet_id;
    private int ref_type;
    private RefInfoBean ref_info;

    public boolean isUserTemplatePreview() {
        return isUserTemplatePreview;
    }

    public void setUserTemplatePreview(boolean userTemplatePreview) {
        isUserTemplatePreview = userTemplatePreview;
    }

    public int getTemplet_id() {
        return templet_id;
    }

    public void setTemplet_id(int templet_id) {
        this.templet_id = templet_id;
    }

    public int getRef_type() {
        return ref_type;
    }

    public void setRef_type(int ref_type) {
        this.ref_type = ref_type;
    }

    public RefInfoBean getRef_info() {
        return ref_info;
    }

    public void setRef_info(RefInfoBean ref_info) {
        this.ref_info = ref_info;
    }

    /**
     * Static nested class, so instances need no outer bean.
     */
    public static class RefInfoBean {

        private int id;
        /**
         * Held as an int, unlike the long timestamp in Module.
         */
        private int updated_at;
        private PreviewBean preview;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getUpdated_at() {
            return updated_at;
        }

        public void setUpdated_at(int updated_at) {
            this.updated_at = updated_at;
        }

        public PreviewBean getPreview() {
            return preview;
        }

        public void setPreview(PreviewBean preview) {
            this.preview = preview;
        }

        /**
         * Image address with its width and height in int units.
         */
        public static class PreviewBean {

            private String url;
            private int width;
            private int height;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public int getWidth() {
                return width;
            }

            public void setWidth(int width) {
                this.width = width;
            }

            public int getHeight() {
                return height;
            }

            public void setHeight(int height) {
                this.height = height;
            }
        }
    }
}
