/*
 * Board material made of a ContentBean, which describes the effect, base color, per-ratio
 * background images, a tile pattern and a gradient, plus a thumbnail URL. imageUrls tells the
 * downloader which images to fetch. The two static getBoardBitmap overloads turn a downloaded tile
 * or a gradient model into a bitmap file cached under the given directory. Both reuse the file
 * when it already exists and return its path either way.
 */
package com.evrinia.daydaytobusiness.modle;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.ixsatix.foundations.sdk.core.HashUtils;
import com.evrinia.daydaytobusiness.DbHelper;
import com.evrinia.daydaytobusiness.refactor.model.mark.common.GradientBitmapColorModel;
import com.evrinia.daydaytobusiness.refactor.util.GradientUtil;
import com.wq.photo.bitmap.BitmapUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BoardResource extends LocalMarkResource implements ImageDownloadable, Serializable {
    private ContentBean content;
    private String thumb;

    public BoardResource(int material_group_id, int id) {
        super(material_group_id, id);
    }

    /**
     * Builds the tiled background at a path derived from the size and the tile URL's hash. The
     * tile is read from the local file DbHelper keeps for that URL. If it cannot be decoded, or is
     * larger than the target in either dimension, nothing is written and the path is still
     * returned.
     */
    public static String getBoardBitmap(String cacheDirPath, int width, int height, ContentBean.TileBackgroundBean bg, String seedId) {
        String filePath = BitmapUtils.buildImagePath(cacheDirPath, width, height, bg.getUrlMd5Str());
        File file = new File(filePath);
        if (!file.exists()) {
            Bitmap tile = BitmapFactory.decodeFile(DbHelper.getImageFilePath(bg.imageUrl));
            if (tile != null && tile.getWidth() != 0 && tile.getHeight() != 0) {
                // Only whole tiles are used, so the result stays within the target.
                // Example: width 1000 with a 200 px tile gives 1000/200 = 5 tiles, 1000 px.
                int i = width / tile.getWidth();
                int j = height / tile.getHeight();
                if (i > 0 && j > 0) {
                    // The canvas is cut to whole tiles, so the file can be smaller than requested:
                    // 1050 x 600 with a 200 x 200 tile gives 5 x 3 tiles, 1000 x 600 px.
                    Bitmap background = Bitmap.createBitmap(i * tile.getWidth(), j * tile.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(background);
                    for (int row = 0; row < j; row++) {
                        for (int col = 0; col < i; col++) {
                            canvas.drawBitmap(tile, col * tile.getWidth(), row * tile.getHeight(), null);
                        }
                    }
                    // The decoded tile is released once drawn; the composed bitmap is saved as
                    // JPEG at quality 100.
                    if (!tile.isRecycled()) {
                        tile.recycle();
                    }
                    file = BitmapUtils.saveBitmap(filePath, background, Bitmap.CompressFormat.JPEG, 100);
                    // The returned path becomes the saved file's absolute path.
                    filePath = file.getAbsolutePath();
                }
            }
        }

        return filePath;
    }

    /**
     * The cache name covers size, colors and angle (getColorsStr appends the angle), so each
     * distinct gradient maps to its own file.
     */
    public static String getBoardBitmap(String cacheDirPath, int width, int height, GradientBitmapColorModel gradient) {
        String filePath = BitmapUtils.buildImagePath(cacheDirPath, width, height, gradient.getColorsStr());
        File localBitmap = new File(filePath);
        if (!localBitmap.exists()) {
            // The gradient fills the full requested size, with no tiling, and is saved as PNG.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Drawable gradientDrawable = GradientUtil.createGradientDrawable(width, height, gradient.getAngle(), gradient.colorInt());
            gradientDrawable.draw(canvas);
            localBitmap = BitmapUtils.saveBitmap(filePath, bitmap, Bitmap.CompressFormat.PNG, 100);
            filePath = localBitmap.getAbsolutePath();
        }
        return filePath;
    }

    @Override
    public String getEffect() {
        // Delegates to content, so content must be set first.
        return getContent().getEffect();
    }

    public ContentBean getContent() {
        return content;
    }

    public String getThumb() {
        return thumb;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    @Override
    public List<String> imageUrls() {
        // The tile URL comes first when present. Then come effect and, when a scale background
        // exists, the three scale images, any of which may be a null entry.
        List<String> list = new ArrayList<>();
        if (content.tileBackground != null && !TextUtils.isEmpty(content.tileBackground.imageUrl)) {
            list.add(content.tileBackground.imageUrl);
        }
        list.add(content.getEffect());
        if (content.getBackground() != null) {
            list.add(content.getBackground().getScale_16_9());
            list.add(content.getBackground().getScale_1_1());
            list.add(content.getBackground().getScale_custom());
        }
        return list;
    }

    public static class ContentBean implements Serializable {
        private TileBackgroundBean tileBackground; // 背景拼图部分

        private String effect;
        private String backgroundColor; // 底色
        private BackgroundBean background; // 底图 16:9 1:1 自定义
        private GradientBitmapColorModel gradientBackground; // 渐变图

        public ContentBean() {
        }

        public String getEffect() {
            return effect;
        }

        public String getBackgroundColor() {
            return backgroundColor;
        }

        public BackgroundBean getBackground() {
            return background;
        }

        public TileBackgroundBean getTileBackground() {
            return tileBackground;
        }

        public GradientBitmapColorModel getGradientBackground() {
            return gradientBackground;
        }

        public void setEffect(String effect) {
            this.effect = effect;
        }

        public void setBackgroundColor(String backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public void setBackground(BackgroundBean background) {
            this.background = background;
        }

        // tile平铺在背景上
        public static class TileBackgroundBean implements Serializable {
            private String imageUrl;
            private String capInset;

            public TileBackgroundBean() {
            }

            public String getCapInset() {
                return capInset;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public void setCapInset(String capInset) {
                this.capInset = capInset;
            }

            public void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
            }

            /**
             * Hashes imageUrl with HashUtils.md5Decimal; getBoardBitmap puts it in the cache file
             * name, so the same tile URL at the same size reuses one file.
             */
            public String getUrlMd5Str() {
                return HashUtils.md5Decimal(imageUrl);
            }
        }

        /**
         * Three image URLs, one for each aspect ratio (16:9, 1:1, custom); imageUrls adds all
         * three whenever this object is present.
         */
        public static class BackgroundBean implements Serializable {
            private String scale_16_9;
            private String scale_1_1;
            private String scale_custom;

            public String getScale_16_9() {
                return scale_16_9;
            }

            public String getScale_1_1() {
                return scale_1_1;
            }

            public String getScale_custom() {
                return scale_custom;
            }

            public void setScale_16_9(String scale_16_9) {
                this.scale_16_9 = scale_16_9;
            }

            public void setScale_1_1(String scale_1_1) {
                this.scale_1_1 = scale_1_1;
            }

            public void setScale_custom(String scale_custom) {
                this.scale_custom = scale_custom;
            }
        }
    }
}
