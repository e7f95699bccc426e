package com.ixsatix.painter.core.model;

/**
 * A model that hands out its own copy through {@link #clone()}.
 */
public interface CloneableModel extends Cloneable {
    CloneableModel clone();
}
