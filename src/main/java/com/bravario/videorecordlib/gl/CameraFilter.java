/*
 * Renders the camera's external OES texture into an offscreen framebuffer, applying the
 * SurfaceTexture transform matrix. It returns the framebuffer's 2D color texture for the next
 * filter. setSize must have created the framebuffer, and setTransformMatrix must have supplied a
 * matrix, before draw.
 */
package com.bravario.videorecordlib.gl;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.bravario.videorecordlib.R;

/**
 * 相机滤镜，其实就是当你采取SurfaceTexture方式采集相机数据的时候
 * 所做的操作处理，里面包含了如何处理纹理坐标等
 */
public class CameraFilter extends FramebufferFilter{

    /**
     * Kept by reference, so later changes to the caller's array affect the next draw.
     */
    private float[] transformMatrix;
    public CameraFilter(Context context) {
        //使用相机专用的着色器
        super(context, R.raw.camera_vertex, R.raw.camera_frag);
    }

    @Override
    public void initTexCoords() {
        texCoordBuffer.clear();
        //需要和BaseFilter中的顶点坐标对应上
        float[] TEX_VERTEX = {0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f, 1.0f};
        texCoordBuffer.put(TEX_VERTEX);
    }

    /**
     * 离屏渲染
     * 1.离屏渲染  FBO
     * 2.绘制数据：数据放到FBO中，而不是显示屏上
     * 3.绘制的图像：此时的textures[0]
     */
    @Override
    public int draw(int stexture) {
        //1.设置离屏渲染   显示的窗口大小
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
        // Binding the FBO sends this draw into textures[0] instead of the screen.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);

        //2.具体的方式画图
        //具体的绘制，使用着色器program
        GLES20.glUseProgram(program);


        //--------处理顶点坐标数据---------
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        //启用顶点属性
        GLES20.glEnableVertexAttribArray(positionLoc);
        GLES20.glUniformMatrix4fv(positionMatrixLoc, 1, false, matrix, 0);

        //-------处理纹理坐标数据--------
        texCoordBuffer.position(0);
        GLES20.glVertexAttribPointer(coordLoc, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        //启用纹理坐标属性
        GLES20.glEnableVertexAttribArray(coordLoc);
        //处理纹理矩阵
        GLES20.glUniformMatrix4fv(matrixLoc, 1, false, transformMatrix, 0);
        //激活纹理
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        //绑定外部纹理到纹理0
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, stexture);
        //将活动的纹理单元传递到着色器里面
        GLES20.glUniform1i(textureLoc, 0);

        //绘制
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        //解绑
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);

        //解绑fbo
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        // Returns a GL_TEXTURE_2D that later filters can bind as an ordinary 2D texture.
        return textures[0];
    }

    public void setTransformMatrix(float[] transformMatrix) {
        this.transformMatrix = transformMatrix;
    }
}
