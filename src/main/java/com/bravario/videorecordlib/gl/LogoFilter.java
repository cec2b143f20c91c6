/*
 * Copies an input 2D texture into its framebuffer, then adds a bitmap logo on top with additive
 * blending. The logo is drawn in a logo-sized viewport 18dp from the left edge and 18dp below the
 * top edge in GL coordinates. setSize builds the framebuffer and uploads the logo texture, and
 * draw runs both passes into the same FBO.
 */
package com.bravario.videorecordlib.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.bravario.videorecordlib.R;
import com.bravario.videorecordlib.util.GlUtils;

public class LogoFilter extends FramebufferFilter {
    /**
     * Decoded once in the constructor and uploaded again on every setSize.
     */
    private Bitmap logoBitmap;
    private int[] logoTexture;
    /**
     * Kept for the display density used by dpToPx.
     */
    private Context context;

    public LogoFilter(Context context) {
        super(context, R.raw.base_vertex, R.raw.base_frag);
        this.context = context;
        logoBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo_bravario);
    }

    @Override
    public void initTexCoords() {
        super.initTexCoords();
    }

    @Override
    public void setSize(int w, int h) {
        super.setSize(w, h);

        // Deletes the previous logo texture so a resize does not keep two.
        if (logoTexture != null) {
            GLES20.glDeleteTextures(1, logoTexture, 0);
        }
        logoTexture = new int[1];
        GlUtils.createTextures(logoTexture);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, logoTexture[0]);
        // Uploads the bitmap at its own pixel size, so the logo viewport later matches it one to
        // one.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, logoBitmap, 0);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    public void release() {
        super.release();
        if (logoTexture != null) {
            GLES20.glDeleteTextures(1, logoTexture, 0);
            logoTexture = null;
        }
        // The bitmap's pixels are freed, so after release this filter cannot be sized again.
        logoBitmap.recycle();
    }

    @Override
    public int draw(int stexture) {
        //第一部分画背景图片，为logo准备的时候画背景
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
        // First pass: the input fills the whole viewport, so every earlier pixel of the FBO is
        // overwritten.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
        GLES20.glUseProgram(program);

        // 1.顶点数据处理
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);

        GLES20.glEnableVertexAttribArray(positionLoc);
        GLES20.glUniformMatrix4fv(positionMatrixLoc, 1, false, matrix, 0);

        // 2.纹理数据处理
        texCoordBuffer.position(0);
        GLES20.glVertexAttribPointer(coordLoc, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);

        GLES20.glEnableVertexAttribArray(coordLoc);

        // 3.激活纹理 + 绑定纹理
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // The input must be a 2D texture, such as CameraFilter's output.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, stexture);
        // 找到与片元着色器的一个关联
        // 关联纹理
        GLES20.glUniform1i(textureLoc, 0);

        // 4.绘制
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // 5.解绑
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        //第二部分就是logo图片画到背景图片上
        drawLogo();

        // The returned texture holds the background with the logo added.
        return textures[0];
    }

    private void drawLogo() {
        GLES20.glEnable(GLES20.GL_BLEND);
        //因为FBO的本质是一张图片，和logo图叠加在一起，你想展示哪些哪些，摆正位置就行了
        // mask：位置   textures[0]位置： 背景区域
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);
        //需要指定我们水印图片，绘制到屏幕的区域
        // 第一个位置是左 + 偏移 = 距离左边一段距离
        // 第二个位置是高度 - logo高度 - 偏移
        GLES20.glViewport(dpToPx(18), viewHeight - logoBitmap.getHeight() - dpToPx(18), logoBitmap.getWidth(), logoBitmap.getHeight());
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
        GLES20.glUseProgram(program);

        // 1.顶点数据处理好
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);

        GLES20.glEnableVertexAttribArray(positionLoc);

        // 2.纹理数据
        texCoordBuffer.position(0);
        GLES20.glVertexAttribPointer(coordLoc, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);

        GLES20.glEnableVertexAttribArray(coordLoc);

        // 3.激活纹理
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, logoTexture[0]);
        GLES20.glUniform1i(textureLoc, 0);
        // 4.绘制
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // 5.解绑
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // Turning blending off stops later draws from being additive.
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    //dp转px
    public int dpToPx(float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds the result, for example 18 * 2.625 = 47.25 becomes
        // 47.
        return (int) (dp * density + 0.5f);
    }
}
