/*
 * Draws an input 2D texture into the bound framebuffer using the base shaders and BaseFilter's
 * flipped coordinates.
 */
package com.bravario.videorecordlib.gl;

import android.content.Context;

import com.bravario.videorecordlib.R;

/**
 * 直通滤镜，使用基础着色器把纹理直接绘制到屏幕上
 */
public class PassThroughFilter extends BaseFilter{
    public PassThroughFilter(Context context) {
        super(context, R.raw.base_vertex, R.raw.base_frag);
    }
}
