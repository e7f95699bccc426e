/*
 * Immutable record of a camera opened by CameraManager: the android Camera handle plus its id, and
 * the facing and orientation read from CameraInfo. The id is exposed only through toString, e.g.
 * "Camera #0 : BACK,90".
 */
package com.ixsatix.foundations.scanner.camera.open;

import android.hardware.Camera;

public final class OpenCamera {

  private final int cameraId;
  private final Camera camera;
  private final CameraFacing facing;
  private final int orientation;

  public OpenCamera(int cameraId, Camera camera, CameraFacing facing, int orientation) {
    this.cameraId = cameraId;
    this.camera = camera;
    this.facing = facing;
    this.orientation = orientation;
  }

  public Camera getCamera() {
    return camera;
  }

  public CameraFacing getFacing() {
    return facing;
  }

  public int getOrientation() {
    return orientation;
  }

  @Override
  public String toString() {
    return "Camera #" + cameraId + " : " + facing + ',' + orientation;
  }

}
