/*
 * Declares an empty abstract class with no fields or methods for subclasses to inherit.
 */
package com.ixsatix.foundations.sdk.imageloader;

public abstract class BaseImageLoader {

}
