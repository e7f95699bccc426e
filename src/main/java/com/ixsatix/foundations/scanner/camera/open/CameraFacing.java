/*
 * Camera direction values; CameraManager indexes values() with CameraInfo.facing, so declaration
 * order matters.
 */
package com.ixsatix.foundations.scanner.camera.open;

public enum CameraFacing {
  BACK, FRONT
}
