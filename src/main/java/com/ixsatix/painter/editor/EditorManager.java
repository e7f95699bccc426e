/*
 * Lazy-holder singleton that stores an editor name and hands out the Glide-backed bitmap provider.
 * The instance is created when InstanceHolder is first loaded.
 */
package com.ixsatix.painter.editor;

import com.ixsatix.painter.editor.cache.BitmapProvider;
import com.ixsatix.painter.editor.cache.GlideBitmapLoader;

import javax.annotation.Nonnull;

/**
 * 模板编辑器管理类
 */
public class EditorManager {

    private final EditorCallback callback = new DefaultProvider();

    private String name;

    private EditorManager() {
    }

    public static EditorManager getInstance() {
        return InstanceHolder.instance;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BitmapProvider getConfig() {
        return GlideBitmapLoader.getInstance();
    }

    /**
     * Although it is annotated non-null, name stays null until setName has been called, so callers
     * must set it first.
     */
    public @Nonnull
    String getName() {
        return name;
    }

    static class InstanceHolder {
        static EditorManager instance = new EditorManager();
    }

    public static class DefaultProvider implements EditorCallback {

    }

}
