/*
 * Places the preview SurfaceView, added first so it lies under any layout children, and starts the
 * camera source through startIfReady(). That method runs only when start() has set startRequested
 * and the surface callback has set surfaceAvailable. stop() releases the camera but leaves the
 * surface flag alone, and the request flag is already cleared, so the camera opens again only
 * after another start() call.
 */
package com.ixlenex.ixlenex_catalogue.views.scanner;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.ixlenex.ixlenex_catalogue.vision.CameraSource;
import com.ixlenex.ixlenex_catalogue.vision.GraphicOverlay;

import java.io.IOException;

/**
 * Shows the camera preview on a surface that fills this view; children from the layout, such as
 * the graphic overlay, lie above it. The camera source starts once both start was called and the
 * surface exists, whichever comes last.
 */
public class CameraSourcePreview extends ViewGroup {

    private static final String TAG = "CameraSourcePreview";

    private final SurfaceView surfaceView;
    private CameraSource cameraSource;
    private boolean startRequested;
    private boolean surfaceAvailable;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceAvailable = true;
                try {
                    startIfReady();
                } catch (IOException e) {
                    Log.e(TAG, "Could not start camera source.", e);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // The camera is not released here; a start() made while no surface exists waits
                // until surfaceCreated fires again.
                surfaceAvailable = false;
            }
        });
        addView(surfaceView);
    }

    public void start(CameraSource cameraSource, GraphicOverlay overlay) throws IOException {
        this.cameraSource = cameraSource;
        startRequested = true;
        startIfReady();
    }

    /**
     * Closes the camera; a later start opens it again.
     */
    public void stop() {
        if (cameraSource != null) {
            cameraSource.release();
        }
    }

    private void startIfReady() throws IOException {
        if (startRequested && surfaceAvailable) {
            // The flag is cleared before starting, so a recreated surface does not reopen the
            // camera by itself, and a start that throws is not retried.
            startRequested = false;
            // CameraSource.start returns at once while its camera is already open.
            cameraSource.start(surfaceView.getHolder());
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        // Each child is measured and laid out at this view's full size, so the overlay covers the
        // preview pixel for pixel.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            child.layout(0, 0, width, height);
        }
    }
}
