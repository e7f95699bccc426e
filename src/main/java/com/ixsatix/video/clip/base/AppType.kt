/*
 * Lists the app variants that AppTypeDetector maps package names onto.
 */
package com.ixsatix.video.clip.base

enum class AppType {

    IxsatixDesign,

    IxsatixVideo,

    PelviVia,

    FocoVideo,

}
