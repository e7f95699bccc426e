/*
 * Stand-in for the camera device (there is none under Robolectric), registered in
 * src/test/resources/robolectric.properties. CameraView itself stays the served library; only
 * what needs the device is replaced: the preview is the plain TextureView one (no GL surface),
 * taking a picture delivers a small grey JPEG to the CameraListeners, and a video recording ends
 * as a file with no frames delivered the same way, all through CameraView's own callbacks.
 */
package stubs.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;

import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.VideoResult;
import com.otaliastudios.cameraview.controls.PictureFormat;
import com.otaliastudios.cameraview.controls.Preview;
import com.otaliastudios.cameraview.engine.CameraEngine;
import com.otaliastudios.cameraview.preview.CameraPreview;
import com.otaliastudios.cameraview.preview.TextureCameraPreview;
import com.otaliastudios.cameraview.size.Size;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

@Implements(CameraView.class)
public class ShadowCameraView extends ShadowViewGroup {
    private static final int WIDTH = 64;
    private static final int HEIGHT = 48;

    @RealObject
    private CameraView cameraView;
    private File videoFile;

    @Implementation
    protected CameraPreview instantiatePreview(Preview preview, Context context, ViewGroup container) {
        return new TextureCameraPreview(context, container);
    }

    @Implementation
    protected void takePicture() {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        PictureResult.Stub stub = ReflectionHelpers.callConstructor(PictureResult.Stub.class);
        stub.data = jpeg.toByteArray();
        stub.size = new Size(WIDTH, HEIGHT);
        stub.format = PictureFormat.JPEG;
        stub.facing = cameraView.getFacing();
        callbacks().dispatchOnPictureTaken(stub);
    }

    @Implementation
    protected void takeVideo(File file) {
        videoFile = file;
        callbacks().dispatchOnVideoRecordingStart();
    }

    @Implementation
    protected boolean isTakingVideo() {
        return videoFile != null;
    }

    @Implementation
    protected void stopVideo() {
        if (videoFile == null) {
            return;
        }
        VideoResult.Stub stub = ReflectionHelpers.callConstructor(VideoResult.Stub.class);
        stub.file = videoFile;
        stub.size = new Size(WIDTH, HEIGHT);
        stub.facing = cameraView.getFacing();
        videoFile = null;
        try {
            stub.file.getParentFile().mkdirs();
            stub.file.createNewFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        callbacks().dispatchOnVideoRecordingEnd();
        callbacks().dispatchOnVideoTaken(stub);
    }

    private CameraEngine.Callback callbacks() {
        return ReflectionHelpers.getField(cameraView, "mCameraCallbacks");
    }
}
