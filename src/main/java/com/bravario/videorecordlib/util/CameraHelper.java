/*
 * Opens one camera by facing id, configures it for NV21 preview into a SurfaceTexture, and hands
 * each preview frame to an optional callback while recycling one preallocated buffer. startPreview
 * opens and configures the camera, release closes it, and switchCamera flips the facing id and
 * runs both on the last texture. The parameters fetched in startPreview are cached for the flash
 * methods, so toggleFlash returns false until a preview has been started.
 */
package com.bravario.videorecordlib.util;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.text.TextUtils;

import java.util.List;

public class CameraHelper implements Camera.PreviewCallback {
    private static final String TAG = "CameraHelper";

    protected Camera.Parameters parameters = null;
    /**
     * Requested size; chooseBestPreviewSize overwrites both fields with the chosen supported size,
     * so a later open, such as the one in switchCamera, aims at that chosen size instead.
     */
    public int previewWidth = 1280;
    public int previewHeight = 720;

    private Camera camera;
    private byte[] previewBuffer;
    private Camera.PreviewCallback previewCallback;

    private SurfaceTexture surfaceTexture;
    private int cameraId;

    public CameraHelper(int cameraId) {
        this.cameraId = cameraId;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public int getCameraId() {
        return cameraId;
    }

    /**
     * Before any startPreview the saved texture is still null, and that null is what gets passed
     * on.
     */
    public void switchCamera() {
        if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
            cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
        } else {
            cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
        }
        release();
        startPreview(surfaceTexture);
    }

    public void release() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void setPreviewCallback(Camera.PreviewCallback previewCallback) {
        this.previewCallback = previewCallback;
    }

    public void startPreview(SurfaceTexture surfaceTexture) {
        this.surfaceTexture = surfaceTexture;

        try {
            // Failures from opening through starting the preview are only printed, so the caller
            // gets no signal.
            camera = Camera.open(cameraId);
            parameters = camera.getParameters();
            parameters.setPreviewFormat(ImageFormat.NV21);

            chooseBestPreviewSize(parameters);

            String focusMode = chooseFocusMode(parameters);
            if (!TextUtils.isEmpty(focusMode)) {
                parameters.setFocusMode(focusMode);
            }

            String stableSupported = parameters.get("video-stabilization-supported");
            if ("true".equals(stableSupported)) {
                parameters.set("video-stabilization", "true");
            }

            if (!DeviceUtils.isModel("GT-N7100", "GT-I9308", "GT-I9300")) {
                parameters.set("cam_mode", 1);
            }

            camera.setParameters(parameters);
            // NV21 uses 12 bits per pixel (a full Y plane plus a half-size interleaved VU plane),
            // so 1280x720 needs 1280*720*3/2 = 1,382,400 bytes; this runs after
            // chooseBestPreviewSize so the buffer matches the size actually chosen.
            previewBuffer = new byte[previewWidth * previewHeight * 3 / 2];
            camera.addCallbackBuffer(previewBuffer);
            camera.setPreviewCallbackWithBuffer(this);
            camera.setPreviewTexture(this.surfaceTexture);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (previewCallback != null) {
            previewCallback.onPreviewFrame(data, camera);
        }
        // Hands the single buffer back after the callback returns, so the callback must be
        // finished with data by then; with-buffer delivery stops once no buffer is queued.
        camera.addCallbackBuffer(previewBuffer);
    }

    /**
     * Picks the supported size whose pixel count is closest to the request. For a 1280x720 target
     * (921,600 pixels), 1920x1080 differs by 1,152,000 and 1280x720 by 0, so 1280x720 wins; ties
     * keep the earlier entry because the comparison is strict. The picture size is set to the same
     * dimensions.
     */
    private void chooseBestPreviewSize(Camera.Parameters parameters) {
        List<Camera.Size> supportedSizes = parameters.getSupportedPreviewSizes();
        Camera.Size bestSize = supportedSizes.get(0);
        int diff = Math.abs(bestSize.width * bestSize.height - previewWidth * previewHeight);
        supportedSizes.remove(0);
        for (Camera.Size size : supportedSizes) {
            int size_diff = Math.abs(size.width * size.height - previewWidth * previewHeight);
            if (size_diff < diff) {
                bestSize = size;
                diff = size_diff;
            }
        }

        previewWidth = bestSize.width;
        previewHeight = bestSize.height;
        parameters.setPreviewSize(previewWidth, previewHeight);
        parameters.setPictureSize(previewWidth, previewHeight);
    }

    /**
     * Prefers continuous-picture for the model names matched below when supported; otherwise
     * returns the first supported of continuous-video and auto, or null so the focus mode is left
     * unchanged.
     */
    private String chooseFocusMode(Camera.Parameters parameters) {
        if (parameters != null) {
            List<String> modes = parameters.getSupportedFocusModes();
            if ((Build.MODEL.startsWith("GT-I950") || Build.MODEL.endsWith("SCH-I959") || Build.MODEL.endsWith("MEIZU MX3"))
                    && containsMode(modes, Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                return Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
            } else if (containsMode(modes, Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                return Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
            } else if (containsMode(modes, Camera.Parameters.FOCUS_MODE_AUTO)) {
                return Camera.Parameters.FOCUS_MODE_AUTO;
            }
        }
        return null;
    }

    /**
     * A null, empty or off mode turns the torch on and any other mode turns it off; false comes
     * back only when nothing is cached or reading the mode throws.
     */
    public boolean toggleFlash() {
        Camera.Parameters params = parameters;
        try {
            if (params != null) {
                String flashMode = parameters.getFlashMode();
                if (TextUtils.isEmpty(flashMode) || Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)) {
                    applyFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                } else {
                    applyFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                }
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    private boolean applyFlashMode(String flashMode) {
        if (parameters != null && camera != null) {
            try {
                if (Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode) || Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)) {
                    parameters.setFlashMode(flashMode);
                    camera.setParameters(parameters);
                }
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    private boolean containsMode(List<String> modes, String mode) {
        return modes != null && modes.contains(mode);
    }
}
