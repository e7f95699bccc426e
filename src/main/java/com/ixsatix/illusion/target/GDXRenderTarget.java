/*
 * Common shape of render targets: a native pointer and a way to free it.
 */
package com.ixsatix.illusion.target;

public interface GDXRenderTarget {

    void delete();

    long getNativePtr();

}
