/*
 * Draws a texture as a quad that fills the viewport, using a shader program built from two raw
 * shader resources. The constructor fills the vertex and texture-coordinate buffers, compiles the
 * program and looks up the attribute and uniform locations. It then calls the overridable
 * initTexCoords so subclasses can replace the texture coordinates. setSize must come before draw
 * because draw uses the stored size as its viewport.
 */
package com.bravario.videorecordlib.gl;

import android.content.Context;
import android.opengl.GLES20;

import com.bravario.videorecordlib.util.GlUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 *  基本的图片滤镜，包含顶点坐标和纹理坐标、绘制区域的大小以及draw方法的实现
 *  着色器资源ID由创建相应的滤镜时传入
 */
public class BaseFilter {

    /**
     * Raw resource ids that initProgram reads as shader source.
     */
    protected int vertexShaderId;
    protected int fragShaderId;

    protected int program;
    protected int positionLoc;
    protected int coordLoc;

    //着色器中矩阵uniform的位置
    protected int matrixLoc;
    /**
     * A missing uniform name gives -1, and GL ignores uniform calls made at -1.
     */
    protected int positionMatrixLoc;
    protected int textureLoc;

    protected int viewWidth;                        //绘制指定矩形区域的宽度
    protected int viewHeight;                       //绘制指定矩形区域的高度


    /**
     * The vertices are bottom-left, bottom-right, top-left, top-right, the order GL_TRIANGLE_STRIP
     * needs to form two triangles covering clip space.
     */
    protected FloatBuffer vertexBuffer;             //顶点坐标 定义了上下左右4个点的坐标
    /**
     * Paired with the vertices, (0,1),(1,1),(0,0),(1,0) gives the bottom-left vertex t=1, so the
     * image is flipped vertically.
     */
    protected FloatBuffer texCoordBuffer;           //为了采样纹理数据

    //单位矩阵，作为顶点变换矩阵
    protected float[] matrix = new float[]{1, 0, 0, 0,
            0, 1, 0, 0,
            0, 0, 1, 0,
            0, 0, 0, 1};


    /**
     * Each buffer is 4*4*2 = 32 bytes, which holds 8 floats, or 4 (x,y) pairs. Shaders are
     * compiled here, so a GL context must be current on the calling thread.
     */
    public BaseFilter(Context context, int vertexShaderId, int fragShaderId) {
        this.vertexShaderId = vertexShaderId;
        this.fragShaderId = fragShaderId;

        //4个顶点对应8个float，每个float占4字节
        vertexBuffer = ByteBuffer.allocateDirect(4 * 4 * 2).order
                (ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.clear();
        // After put the position is 8, which is why draw resets it to 0 before handing the buffer
        // to GL.
        float[] VERTEX = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};
        vertexBuffer.put(VERTEX);

        //纹理坐标和顶点坐标是一一对应的，有一个顶点坐标，就有一个对应的纹理坐标，四个顶点坐标就是四个纹理坐标一一对应，所以是4个
        texCoordBuffer = ByteBuffer.allocateDirect(4 * 4 * 2).order(ByteOrder.nativeOrder()).asFloatBuffer();
        texCoordBuffer.clear();
        //纹理坐标，决定画面的方向
        float[] TEX_VERTEX = {0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f};
        texCoordBuffer.put(TEX_VERTEX);

        // initTexCoords runs inside this constructor, before any subclass field initializers. The
        // overrides shown only touch texCoordBuffer.
        initProgram(context);
        initTexCoords();
    }

    /**
     * A hook with no body here; subclasses overwrite texCoordBuffer in it.
     */
    public void initTexCoords() {
    }

    //初始化程序及对相应的顶点和纹理属性关联
    protected void initProgram(Context context) {
        String vertexSource = GlUtils.readRawResource(context, vertexShaderId);
        String fragmentSource = GlUtils.readRawResource(context, fragShaderId);
        program = GlUtils.createProgram(vertexSource, fragmentSource);


        positionLoc = GLES20.glGetAttribLocation(program, "vPosition");
        coordLoc = GLES20.glGetAttribLocation(program, "vCoord");
        matrixLoc = GLES20.glGetUniformLocation(program, "vMatrix");
        textureLoc = GLES20.glGetUniformLocation(program, "vTexture");
        positionMatrixLoc = GLES20.glGetUniformLocation(program, "vPositionMatrix");
    }

    /**
     * Only stores the size; no GL objects are made here.
     */
    public void setSize(int w, int h) {
        this.viewWidth = w;
        this.viewHeight = h;
    }

    public void release() {
        GLES20.glDeleteProgram(program);
    }

    /**
     * 绘制方法，返回值stexture就是绘制的纹理
     */
    public int draw(int stexture) {
        //要绘制的区域，视频播放的区域设置
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
        //指向渲染程序
        GLES20.glUseProgram(program);

        //这个很重要，不然无法从头开始，代码里面没有截取顶点数据
        vertexBuffer.position(0);
        //设置顶点的的顶点坐标
        GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        //激活关联顶点坐标数据
        GLES20.glEnableVertexAttribArray(positionLoc);
        //对顶点的放大左右和上下以及远近处理
        GLES20.glUniformMatrix4fv(positionMatrixLoc, 1, false, matrix, 0);

        // Only positionMatrixLoc is set here, not matrixLoc. The input is bound as GL_TEXTURE_2D,
        // so an external OES texture cannot be passed in.
        texCoordBuffer.position(0);
        //设置顶点的的纹理坐标
        GLES20.glVertexAttribPointer(coordLoc, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        //激活关联纹理坐标数据
        GLES20.glEnableVertexAttribArray(coordLoc);

        //激活纹理0
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        //绑定纹理数据，参数stexture为纹理id
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, stexture);

        // 关联纹理单元0和textureLoc
        GLES20.glUniform1i(textureLoc, 0);

        // 绘制 开始画图
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);


        // The quad goes to whatever framebuffer is bound, and the input id is returned unchanged.
        return stexture;
    }
}
