/*
 * Renders the camera preview through OpenGL and feeds each rendered frame to a RecordSession. On
 * the GL thread, onSurfaceCreated creates the camera texture, its SurfaceTexture, three filters
 * and the session, handing it the current EGL context. Each new camera frame requests a render,
 * and onDrawFrame runs the texture through the filter chain, draws the result and passes that
 * texture with the camera timestamp to the session. The other public methods forward recording and
 * camera control to the session and CameraHelper.
 */
package com.bravario.videorecordlib.encode;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Build;

import com.bravario.videorecordlib.gl.CameraFilter;
import com.bravario.videorecordlib.gl.LogoFilter;
import com.bravario.videorecordlib.gl.PassThroughFilter;
import com.bravario.videorecordlib.util.CameraHelper;
import com.bravario.videorecordlib.view.RecordGLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class VideoRenderer implements SurfaceTexture.OnFrameAvailableListener, GLSurfaceView.Renderer {
    /**
     * opengl 直接管理一个surfacetexture.
     */
    private SurfaceTexture surfaceTexture;
    private RecordSession recordSession;
    /**
     * The single texture name wrapped by surfaceTexture.
     */
    private int[] textureIds;
    /**
     * 4x4 transform from the SurfaceTexture, refreshed each frame.
     */
    private float[] transformMatrix = new float[16];
    private CameraHelper cameraController;
    private ProgressListener listener;
    private RecordGLSurfaceView view;
    private CameraFilter textureFilter;
    private LogoFilter imageFilter;
    private PassThroughFilter overlayFilter;
    private ClipListener timeListener;

    public VideoRenderer(RecordGLSurfaceView view) {
        this.view = view;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {

        cameraController = new CameraHelper(0);
        textureIds = new int[1];
        GLES20.glGenTextures(textureIds.length, textureIds, 0);
        // 使用opengl 生成的textureid 创建一个surfacetexture
        surfaceTexture = new SurfaceTexture(textureIds[0]);
        surfaceTexture.setOnFrameAvailableListener(this);
        textureFilter = new CameraFilter(view.getContext());
        imageFilter = new LogoFilter(view.getContext());
        overlayFilter = new PassThroughFilter(view.getContext());
        // Must be read here on the GL thread; elsewhere eglGetCurrentContext has no current
        // context to return.
        EGLContext eglContext = EGL14.eglGetCurrentContext();
        // 使用opengl 的共享的上下文
        recordSession = new RecordSession(view.getContext(), eglContext);
        // 录制时长的监听
        recordSession.setTimeListener(timeListener);
        // 录制视频的监听
        recordSession.setListener(listener);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // 开始预览
        cameraController.startPreview(surfaceTexture);
        textureFilter.setSize(width, height);
        imageFilter.setSize(width, height);
        overlayFilter.setSize(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Latches the newest camera frame into the texture; this must happen on the GL thread,
        // where onDrawFrame runs.
        surfaceTexture.updateTexImage();
        // 获取textrue 矩阵
        surfaceTexture.getTransformMatrix(transformMatrix);
        // 将矩阵传入到处理滤镜的filter中
        textureFilter.setTransformMatrix(transformMatrix);
        // Each draw's returned texture id feeds the next filter; the logo filter's output is both
        // drawn by the last filter and encoded.
        int textureId = textureFilter.draw(textureIds[0]);
        int logoId = imageFilter.draw(textureId);
        overlayFilter.draw(logoId);
        // getTimestamp is in nanoseconds, matching encodeFrame's presentationTimeNs; RecordSession
        // drops the frame while paused.
        recordSession.encodeFrame(logoId, surfaceTexture.getTimestamp());
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Asks the GL thread to draw, which runs onDrawFrame for this frame.
        view.requestRender();
    }

    public void startRecording() {
        // Uses the preview size as the encoder size; must come after onSurfaceCreated, which
        // creates recordSession.
        recordSession.start(cameraController.getPreviewWidth(), cameraController.getPreviewHeight());
    }

    public void stopRecording() {
        recordSession.stop();
    }

    public void pauseRecording() {
        recordSession.pause();
    }

    public void resumeRecording() {
        recordSession.resume();
    }

    /**
     * Ends a recording in progress (its encoders finish their files and free the codecs, the muxer
     * and the encoder's EGL surface), closes the camera and frees its SurfaceTexture. The filters'
     * GL objects go with the render thread's context.
     */
    public void release() {
        recordSession.stop();
        closeCamera();
        surfaceTexture.release();
    }

    public void openCamera() {
        cameraController.switchCamera();
    }

    public void closeCamera() {
        cameraController.release();
    }

    public void setTimeListener(ClipListener timeListener) {
        this.timeListener = timeListener;
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    public void updateCameraState() {
        // Flash toggles only when getCameraId() differs from CAMERA_FACING_FRONT.
        if (cameraController.getCameraId() != Camera.CameraInfo.CAMERA_FACING_FRONT) {
            cameraController.toggleFlash();
        }
    }

}
