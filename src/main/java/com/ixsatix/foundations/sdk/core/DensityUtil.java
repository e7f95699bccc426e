package com.ixsatix.foundations.sdk.core;

/**
 * The name some callers use for {@link DensityUtils}.
 */
public final class DensityUtil extends DensityUtils {

    private DensityUtil() {
    }
}
