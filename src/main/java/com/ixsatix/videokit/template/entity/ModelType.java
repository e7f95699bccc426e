/*
 * Defines integer codes for layer resource kinds; LayerResModel starts at UNKNOWN.
 */
package com.ixsatix.videokit.template.entity;

public @interface ModelType {
    int IMAGE = 0;
    int TEXT = 1;
    int SOLID = 2;
    int FREEZE = 3;
    int SHAPE = 4;
    int UNKNOWN = 5;
}
