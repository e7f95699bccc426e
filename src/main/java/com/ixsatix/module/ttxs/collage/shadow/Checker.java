/*
 * Tests whether a possibly null fetched value matches a K value.
 */
package com.ixsatix.module.ttxs.collage.shadow;

import androidx.annotation.Nullable;

interface Checker<T, K> {
    boolean matches(@Nullable T fetch, K l);
}
