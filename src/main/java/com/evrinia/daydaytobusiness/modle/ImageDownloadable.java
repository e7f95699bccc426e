/*
 * Declares a type that can report the image URLs it needs downloaded.
 */
package com.evrinia.daydaytobusiness.modle;

import java.util.List;

public interface ImageDownloadable {
    List<String> imageUrls();
}
