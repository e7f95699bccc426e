package com.ixsatix.module.ttxs.collage.shadow;

public interface ShadowCollageEditCategory {
}
