/*
 * The constructor sets up EGL in a fixed order: display, a recordable config, a context sharing
 * the given one, and a window surface on the codec's Surface. It then makes that context current
 * on the calling thread, so drawFrame and stop belong on that same thread. drawFrame draws through
 * a PassThroughFilter sized to the frame. stop releases the filter while the context is still
 * current, then unbinds and destroys the EGL objects.
 */
package com.bravario.videorecordlib.encode;

import android.annotation.TargetApi;
import android.content.Context;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.os.Build;
import android.view.Surface;

import com.bravario.videorecordlib.gl.PassThroughFilter;

/**
 * An EGL window surface on the codec's input surface, in a context that shares the renderer's
 * textures: each frame draws the texture, stamps its presentation time and swaps it to the codec.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class SurfaceEncoder {

    private EGLDisplay display;
    private EGLContext eglContext;
    private EGLSurface eglSurface;
    private PassThroughFilter filter;

    public SurfaceEncoder(Context context, int width, int height, Surface surface, EGLContext shared) {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        EGL14.eglInitialize(display, version, 0, version, 1);
        // EGL_RECORDABLE_ANDROID asks for a config whose buffers a video encoder can consume; only
        // the first matching config is used.
        int[] attribs = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGLExt.EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, count, 0);
        eglContext = EGL14.eglCreateContext(display, configs[0], shared,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        eglSurface = EGL14.eglCreateWindowSurface(display, configs[0], surface,
                new int[]{EGL14.EGL_NONE}, 0);
        // The context must be current here because the filter created next sets up its GL objects
        // in it.
        EGL14.eglMakeCurrent(display, eglSurface, eglSurface, eglContext);
        filter = new PassThroughFilter(context);
        filter.setSize(width, height);
    }

    public void drawFrame(int textureId, long timestampNs) {
        filter.draw(textureId);
        // The presentation time must be set before the swap; the codec takes it as the frame's
        // timestamp in nanoseconds.
        EGLExt.eglPresentationTimeANDROID(display, eglSurface, timestampNs);
        EGL14.eglSwapBuffers(display, eglSurface);
    }

    public void stop() {
        // The filter is freed before the context is unbound, since its GL objects live in that
        // context.
        filter.release();
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroySurface(display, eglSurface);
        EGL14.eglDestroyContext(display, eglContext);
        EGL14.eglReleaseThread();
        EGL14.eglTerminate(display);
    }
}
