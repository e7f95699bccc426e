/*
 * Opens an android.hardware.Camera and wraps it in an OpenCamera, either by an explicit id or by
 * picking the first back-facing camera. It returns null when the device reports no cameras or an
 * explicit id is out of range.
 */
package com.ixsatix.foundations.scanner.camera.open;

import android.hardware.Camera;
import android.util.Log;

public final class CameraManager {

  private static final String TAG = CameraManager.class.getName();

  private CameraManager() {
  }

  public static OpenCamera openCamera(int preferredCamera) {
    Camera camera;
    Camera.CameraInfo cameraInfo = null;
    int index;
    int numCameras = Camera.getNumberOfCameras();
    if (numCameras == 0) {
      Log.w(TAG, "No cameras!");
      return null;
    }

    // A negative id means no camera was explicitly requested
    boolean explicitRequest = preferredCamera >= 0;
    if (!explicitRequest) {
      // Select first back-facing camera; if there is none, index ends at numCameras
      index = 0;
      while (index < numCameras) {
        cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(index, cameraInfo);
        // Indexing values() by CameraInfo.facing relies on BACK and FRONT being declared in the
        // order of Android's CAMERA_FACING_BACK (0) and CAMERA_FACING_FRONT (1).
        if (CameraFacing.values()[cameraInfo.facing] == CameraFacing.BACK) {
          break;
        }
        index++;
      }
    } else {
      index = preferredCamera;
      if (index < numCameras) {
        cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(preferredCamera, cameraInfo);
      }
    }

    if (index < numCameras) {
      Log.i(TAG, "Opening camera #" + index);
      camera = Camera.open(index);
    } else {
      // An explicit id of numCameras or more opens nothing and leads to a null return, while the
      // automatic path falls back to camera 0.
      if (explicitRequest) {
        Log.w(TAG, "Requested camera does not exist: " + preferredCamera);
        camera = null;
      } else {
        Log.i(TAG, "No camera facing " + CameraFacing.BACK + "; returning camera #0");
        camera = Camera.open(0);
        // cameraInfo still describes the last camera scanned, so it is re-read for camera 0; e.g.
        // with two front cameras the loop leaves index at 2 and camera 0 is opened.
        cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(0, cameraInfo);
        index = 0;
      }
    }

    if (camera == null) {
      return null;
    }
    return new OpenCamera(index, camera, CameraFacing.values()[cameraInfo.facing], cameraInfo.orientation);
  }

}
