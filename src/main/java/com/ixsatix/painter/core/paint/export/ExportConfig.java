/*
 * Export settings, namely an output path, an alpha flag and a cover flag, created only through
 * Builder and read through getters. build copies the builder's current values, so one builder can
 * produce several configs. Flags that are never set default to false and the path defaults to
 * null.
 */
package com.ixsatix.painter.core.paint.export;

/**
 * 该输出配置项提供一些输出配置
 */
public class ExportConfig {
    /**
     * 输出的文件
     */
    private String filePath;

    /**
     * 透明通道
     */
    private boolean withAlpha;

    /**
     * 遮罩
     */
    private boolean withCover;

    public boolean isWithAlpha() {
        return withAlpha;
    }

    public boolean isWithCover() {
        return withCover;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Private, so every instance comes from Builder.build.
     */
    private ExportConfig(Builder builder) {
        this.filePath = builder.filePath;
        this.withAlpha = builder.withAlpha;
        this.withCover = builder.withCover;
    }

    public static final class Builder {
        private String filePath;
        /**
         * 透明通道
         */
        private boolean withAlpha;

        /**
         * 遮罩
         */
        private boolean withCover;

        public Builder() {
        }

        public Builder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder setWithAlpha(boolean withAlpha) {
            this.withAlpha = withAlpha;
            return this;
        }

        /**
         * Later setter calls on this builder do not affect configs it has already built.
         */
        public ExportConfig build() {
            return new ExportConfig(this);
        }

        public Builder setWithCover(boolean withCover) {
            this.withCover = withCover;
            return this;
        }
    }
}
