package com.ixsatix.xplayer;

/**
 * A 2D affine matrix handed to the player as its six coefficients:
 * x' = a * x + c * y + tx, y' = b * x + d * y + ty. Starts as the identity.
 */
public class XAffineTransform {
    public float a = 1f;
    public float b = 0f;
    public float c = 0f;
    public float d = 1f;
    public float tx = 0f;
    public float ty = 0f;
}
