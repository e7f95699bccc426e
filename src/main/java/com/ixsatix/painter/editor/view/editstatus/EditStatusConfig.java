/*
 * Holds the look of an element's edit frame (line color, width, path effect), its list of
 * operation buttons, and the keys giving the order in which buttons are laid out. A config is made
 * only through EditStatusConfigBuilder, and build() takes the builder's field references, so
 * config and builder share the same items and keys lists. Each EditStatusItem keeps a current
 * position and offset, which layout code may change, and the defaults given at construction, which
 * reset() restores. Its icon bitmap is decoded lazily from its resource id.
 */
package com.ixsatix.painter.editor.view.editstatus;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PathEffect;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.painter.core.view.ElementViewBase;
import com.ixsatix.painter.editor.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 编辑状态的配置
 */
public class EditStatusConfig {

    private int lineColor;   //拖拽线框的颜色
    private int lineWidth;   //拖拽线框的宽度
    private PathEffect pathEffect; //线框的样式
    private EditStatusConfig fallbackConfig; // 回退配置

    /**
     * Never handed out as null: getItems() creates an empty list on first access.
     */
    private List<EditStatusItem> items;

    /**
     * 根据摆放顺序显示编辑操作按钮
     */
    private List<String> keys;

    /**
     * The lists are taken by reference, not copied, so items added to the builder after build()
     * still show up here.
     */
    private EditStatusConfig(EditStatusConfigBuilder builder) {
        this.items = builder.items;
        this.lineColor = builder.lineColor;
        this.lineWidth = builder.lineWidth;
        this.pathEffect = builder.pathEffect;
        this.fallbackConfig = builder.fallbackConfig;
        this.keys = builder.keys;
    }

    /**
     * 根据key来获取编辑操作按钮
     */
    @Nullable
    EditStatusItem findItem(String key) {
        // Matching uses TextUtils.equals, so a null key matches an item whose key is null; with
        // duplicate keys the item added first wins.
        for (EditStatusItem item : getItems()) {
            if (TextUtils.equals(item.getKey(), key)) {
                return item;
            }
        }
        return null;
    }

    @NonNull
    public List<EditStatusItem> getItems() {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        return items;
    }

    @Nullable
    List<String> getKeys() {
        // Null is passed through so callers can tell that no order was set; otherwise they get a
        // read-only view that still reflects later changes to the builder's list.
        if (this.keys == null) {
            return null;
        }
        return Collections.unmodifiableList(this.keys);
    }

    int getLineColor() {
        return lineColor;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    PathEffect getPathEffect() {
        return pathEffect;
    }

    @NonNull
    EditStatusConfig getFallbackConfig() {
        // Without a fallback, a default config is built once and cached, so every later call
        // returns the same instance.
        if (this.fallbackConfig == null) {
            this.fallbackConfig = new EditStatusConfigBuilder().build();
        }
        return this.fallbackConfig;
    }

    public static class EditStatusConfigBuilder {
        private List<EditStatusItem> items = new ArrayList<EditStatusItem>();
        /**
         * Read when the builder is constructed, so creating a builder needs the application and
         * its resources to be ready.
         */
        private int lineColor = IxsatixApplication.getApplication().getResources().getColor(R.color.editor_template_bounding_box_line_color);
        private int lineWidth = ElementViewBase.DEFAULT_LINE_WIDTH;
        private PathEffect pathEffect;
        private EditStatusConfig fallbackConfig;
        /**
         * Null by default, and with null keys the adjust processor leaves every item where it is.
         */
        private List<String> keys;

        public EditStatusConfigBuilder addItem(@DrawableRes int resourceId, @ItemPosition int position, float offset, String key) {
            return addItem(new EditStatusItem(resourceId, position, offset, key));
        }

        public EditStatusConfigBuilder addItem(@DrawableRes int resourceId, @ItemPosition int position, String key) {
            return addItem(new EditStatusItem(resourceId, position, key));
        }

        /**
         * Same as the offset overload, but with offset 0 and an explicit enabled flag.
         */
        public EditStatusConfigBuilder addItem(@DrawableRes int resourceId, @ItemPosition int position, String key, boolean enabled) {
            return addItem(new EditStatusItem(resourceId, position, 0, key, enabled));
        }

        public EditStatusConfigBuilder setPathEffect(PathEffect pathEffect) {
            this.pathEffect = pathEffect;
            return this;
        }

        public EditStatusConfigBuilder addItem(EditStatusItem item) {
            items.add(item);
            return this;
        }

        public EditStatusConfigBuilder setFallbackConfig(EditStatusConfig fallbackConfig) {
            this.fallbackConfig = fallbackConfig;
            return this;
        }

        public EditStatusConfigBuilder setKeys(List<String> keys) {
            this.keys = keys;
            return this;
        }

        public EditStatusConfig build() {
            return new EditStatusConfig(this);
        }

    }

    //编辑操作按钮实体类
    public static class EditStatusItem {
        private int resourceId; //操作按钮的资源id
        private int position;    //四个角(TopLeft,TopRight,BottomLeft,BottomRight)或四条边中点(TopMiddle,BottomMiddle,LeftMiddle,RightMiddle)
        /**
         * The adjust processor rewrites this when it stacks items on an edge.
         */
        private float offset;
        /**
         * Position and offset as first given; reset() returns the item to them after layout has
         * moved it.
         */
        private int defaultPosition;
        private float defaultOffset;
        /**
         * Free placement, set only by the adjust processor when no edge fits; otherwise null, and
         * cleared again by reset() and at the start of each adjust pass.
         */
        private Float y;
        private Float x;
        private String key;
        /**
         * The item's icon turns with the element instead of staying upright.
         */
        private boolean rotatable;
        /**
         * True unless the builder is told otherwise; the three- and four-argument constructors
         * always enable.
         */
        private boolean enabled;
        /**
         * Cached icon, decoded on demand by getBitmap and dropped when the resource id changes.
         */
        private Bitmap bitmap;

        public EditStatusItem(@DrawableRes int resourceId, @ItemPosition int position, float offset, String key) {
            this(resourceId, position, offset, key, true);
        }

        public EditStatusItem(@DrawableRes int resourceId, @ItemPosition int position, float offset, String key, boolean enabled) {
            this(new EditStatusItemBuilder().setResourceId(resourceId).setPosition(position).setOffset(offset).setKey(key).setEnabled(enabled));
        }

        public EditStatusItem(@DrawableRes int resourceId, @ItemPosition int position, String key) {
            this(resourceId, position, 0, key);
        }

        /**
         * The resource id is set before the bitmap, because setResourceId clears the cached bitmap
         * when the id changes; each default is captured right after its current value is set.
         */
        private EditStatusItem(EditStatusItemBuilder builder) {
            this.setResourceId(builder.resourceId);
            this.setPosition(builder.position);
            this.defaultPosition = this.position;
            this.key = builder.key;
            this.bitmap = builder.bitmap;
            this.setOffset(builder.offset);
            this.defaultOffset = this.offset;
            this.enabled = builder.enabled;
        }

        @DrawableRes
        public int getResourceId() {
            return this.resourceId;
        }

        @ItemPosition
        public int getPosition() {
            return this.position;
        }

        public float getOffset() {
            return this.offset;
        }

        public String getKey() {
            return this.key;
        }

        public boolean isRotatable() {
            return rotatable;
        }

        public void setRotatable(boolean rotatable) {
            this.rotatable = rotatable;
        }

        boolean isEnabled() {
            return this.enabled;
        }

        @Nullable
        public Bitmap getBitmap() {
            // A recycled bitmap can no longer be drawn, so it is decoded again from resourceId
            // just as on first use; the result can still be null if decoding fails.
            if (this.bitmap == null || this.bitmap.isRecycled()) {
                this.bitmap = BitmapFactory.decodeResource(IxsatixApplication.getContext().getResources(), this.resourceId);
            }
            return this.bitmap;
        }

        public void setPosition(@ItemPosition int position) {
            this.position = position;
        }

        void setX(Float x) {
            this.x = x;
        }

        void setY(Float y) {
            this.y = y;
        }

        public void setOffset(float offset) {
            this.offset = offset;
        }

        @ItemPosition
        int getDefaultPosition() {
            return this.defaultPosition;
        }

        float getDefaultOffset() {
            return this.defaultOffset;
        }

        Float getX() {
            return this.x;
        }

        Float getY() {
            return this.y;
        }

        public void setResourceId(@DrawableRes int resourceId) {
            // A new id drops the cached bitmap so the next getBitmap decodes the new icon; setting
            // the same id keeps it.
            if (this.resourceId != resourceId) {
                this.bitmap = null;
            }
            this.resourceId = resourceId;
        }

        /**
         * Undoes a layout pass: position and offset go back to their defaults and any free x/y
         * placement is cleared.
         */
        void reset() {
            this.setPosition(this.getDefaultPosition());
            this.setOffset(this.getDefaultOffset());
            this.setX(null);
            this.setY(null);
        }

        public static final class EditStatusItemBuilder {
            @DrawableRes
            private int resourceId;
            @ItemPosition
            private int position;
            private float offset;
            private String key;
            private boolean enabled = true;
            private Bitmap bitmap;

            public EditStatusItemBuilder() {
            }

            public EditStatusItemBuilder setOffset(float offset) {
                this.offset = offset;
                return this;
            }

            public EditStatusItemBuilder setResourceId(int resourceId) {
                this.resourceId = resourceId;
                return this;
            }

            public EditStatusItemBuilder setKey(String key) {
                this.key = key;
                return this;
            }

            public EditStatusItemBuilder setEnabled(boolean enabled) {
                this.enabled = enabled;
                return this;
            }

            public EditStatusItemBuilder setPosition(@ItemPosition int position) {
                this.position = position;
                return this;
            }

        }

    }

    /**
     * Eight anchor points numbered clockwise from the top-left corner. Source retention means the
     * values are checked only by tooling and are plain ints at run time.
     */
    @IntDef(value = {ItemPosition.TopLeft, ItemPosition.TopMiddle, ItemPosition.TopRight, ItemPosition.RightMiddle,
            ItemPosition.BottomRight, ItemPosition.BottomMiddle, ItemPosition.BottomLeft, ItemPosition.LeftMiddle})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ItemPosition {
        int TopLeft = 0;
        int TopMiddle = 1;
        int TopRight = 2;
        int RightMiddle = 3;
        int BottomRight = 4;
        int BottomMiddle = 5;
        int BottomLeft = 6;
        int LeftMiddle = 7;
    }


}
