package com.ixlenex.ixlenex_catalogue.vision;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Opens the camera of the chosen facing, shows its preview on a surface and feeds every preview
 * frame to the frame processors. The camera is opened by {@link #start} and closed by
 * {@link #release}; a released source can be started again.
 */
public class CameraSource {

    private final Activity activity;
    private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private VisionImageProcessor[] frameProcessors = new VisionImageProcessor[0];

    private Camera camera;
    private int cameraId;

    /**
     * The overlay is drawn above the preview by the layout; the source draws nothing on it.
     */
    public CameraSource(Activity activity, GraphicOverlay graphicOverlay) {
        this.activity = activity;
    }

    /**
     * Null while the camera is not open.
     */
    public Camera getCamera() {
        return camera;
    }

    /**
     * One of Camera.CameraInfo.CAMERA_FACING_BACK and CAMERA_FACING_FRONT; read on the next start.
     */
    public void setFacing(int facing) {
        this.facing = facing;
    }

    /**
     * Replaces the processors; frames that arrive from now on go to the new ones.
     */
    public void setMachineLearningFrameProcessors(VisionImageProcessor[] processors) {
        this.frameProcessors = processors;
    }

    /**
     * Opens the camera and starts its preview on the surface. Does nothing while the camera is
     * already open.
     */
    public void start(SurfaceHolder surfaceHolder) throws IOException {
        if (camera != null) {
            return;
        }
        cameraId = findCameraId(facing);
        camera = Camera.open(cameraId);
        camera.setPreviewDisplay(surfaceHolder);
        updateRotation();

        Camera.Size previewSize = camera.getParameters().getPreviewSize();
        final int width = previewSize.width;
        final int height = previewSize.height;
        camera.setPreviewCallback((data, cam) -> {
            for (VisionImageProcessor processor : frameProcessors) {
                processor.process(data, width, height);
            }
        });
        camera.startPreview();
    }

    /**
     * Turns the preview to match the screen rotation. Does nothing while the camera is not open.
     */
    public void updateRotation() {
        if (camera == null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // Surface.ROTATION_0, _90, _180 and _270 are 0 to 3.
        int screenDegrees = 90 * activity.getWindowManager().getDefaultDisplay().getRotation();
        int displayOrientation;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front preview is mirrored, so it turns the other way.
            displayOrientation = (360 - (info.orientation + screenDegrees) % 360) % 360;
        } else {
            displayOrientation = (info.orientation - screenDegrees + 360) % 360;
        }
        camera.setDisplayOrientation(displayOrientation);
    }

    /**
     * Stops the preview and frees the camera for other apps.
     */
    public void release() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private static int findCameraId(int facing) throws IOException {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) {
                return id;
            }
        }
        throw new IOException("No camera with facing " + facing);
    }
}
