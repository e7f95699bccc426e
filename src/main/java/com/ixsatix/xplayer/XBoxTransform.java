package com.ixsatix.xplayer;

/**
 * Where the player draws an element: a box of width x height at left/top in view units, moved by
 * transform; the element's image is placed in the box by imageTransform and cut to the box when
 * bClip is set.
 */
public class XBoxTransform {
    public float left;
    public float top;
    public float width;
    public float height;
    public boolean bClip;
    public XAffineTransform transform = new XAffineTransform();
    public XAffineTransform imageTransform = new XAffineTransform();
}
