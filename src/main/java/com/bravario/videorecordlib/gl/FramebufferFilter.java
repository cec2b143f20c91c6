/*
 * Adds one offscreen framebuffer whose color attachment is an RGBA texture sized to the view.
 * setSize creates both, and each later call recreates them. Subclasses draw into framebuffers[0]
 * and return textures[0]. release deletes the program and these buffers.
 */
package com.bravario.videorecordlib.gl;

import android.content.Context;
import android.opengl.GLES20;

import com.bravario.videorecordlib.util.GlUtils;

/**
 * 基础的FBO滤镜，如果使用FBO相关的滤镜，就继承这个类
 * 比如 logo 滤镜
 */
public class FramebufferFilter extends BaseFilter {

    protected int[] framebuffers; //FBO对象数组
    protected int[] textures;     //纹理数组

    public FramebufferFilter(Context context, int vertexShaderId, int fragShaderId) {
        super(context, vertexShaderId, fragShaderId);
    }

    @Override
    public void setSize(int w, int h) {
        super.setSize(w, h);
        // Deletes the old objects before a resize creates new ones.
        if (framebuffers != null) {
            deleteBuffers();
        }

        framebuffers = new int[1];
        GLES20.glGenFramebuffers(framebuffers.length, framebuffers, 0);

        textures = new int[1];
        GlUtils.createTextures(textures);   //创建纹理对象
        // glTexImage2D with null data allocates viewWidth x viewHeight RGBA storage without
        // uploading pixels.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        //就绑定成FBO对象，只能是FBO对应的纹理数据，不能是外部扩展纹理，不能GLES11Ext.GL_TEXTURE_EXTERNAL_OES
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, viewWidth, viewHeight,
                0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
        // Attaches the texture as color attachment 0, so drawing into this FBO writes the texture.
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, textures[0], 0);

        // Unbinding both means later draws go to the default framebuffer unless another one is
        // bound.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * Nulls each array after deleting it, so a second call deletes nothing.
     */
    public void deleteBuffers() {
        if (textures != null) {
            GLES20.glDeleteTextures(1, textures, 0);
            textures = null;
        }
        if (framebuffers != null) {
            GLES20.glDeleteFramebuffers(1, framebuffers, 0);
            framebuffers = null;
        }
    }

    @Override
    public void release() {
        super.release();
        deleteBuffers();
    }
    @Override
    public void initTexCoords() {
        texCoordBuffer.clear();
        // Bottom-left pairs with (0,0) and top-right with (1,1), with no flip, unlike BaseFilter's
        // default.
        float[] TEX_VERTEX = {0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};
        texCoordBuffer.put(TEX_VERTEX);
    }
}
