/*
 * Static OpenGL ES 2.0 helpers: load shader text from a raw resource, compile and link it into a
 * program, and create texture names with sampling parameters. The GL calls act on the context
 * current on the calling thread, so createProgram and createTextures must run on the thread that
 * owns the GL context.
 */
package com.bravario.videorecordlib.util;

import android.content.Context;
import android.opengl.GLES20;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class GlUtils {

    /**
     * Appends a newline after every line so the shader keeps its line structure for preprocessor
     * directives and compile-log line numbers; a read error is printed and the text read so far is
     * returned.
     */
    public static String readRawResource(Context context, int resourceId) {
        final InputStream inputStream = context.getResources().openRawResource(resourceId);
        final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String nextLine;
        StringBuilder body = new StringBuilder();
        try {
            while ((nextLine = bufferedReader.readLine()) != null) {
                body.append(nextLine);
                body.append("\n");
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }

        try {
            bufferedReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return body.toString();
    }

    /**
     * Compiles the vertex shader, then the fragment shader, then links them, throwing
     * IllegalStateException with the driver's info log at the first step that fails. The
     * one-element array is reused for both compile statuses and the link status. Deleting the
     * shaders after linking only marks them in GL; they are freed along with the program.
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShaderId = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
        GLES20.glShaderSource(vertexShaderId, vertexSource);
        GLES20.glCompileShader(vertexShaderId);
        int[] compileResult = new int[1];
        GLES20.glGetShaderiv(vertexShaderId, GLES20.GL_COMPILE_STATUS, compileResult, 0);
        if (compileResult[0] != GLES20.GL_TRUE) {
            throw new IllegalStateException("load vertex shader:" + GLES20.glGetShaderInfoLog(vertexShaderId));
        }

        int fragShaderId = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
        GLES20.glShaderSource(fragShaderId, fragmentSource);
        GLES20.glCompileShader(fragShaderId);
        GLES20.glGetShaderiv(fragShaderId, GLES20.GL_COMPILE_STATUS, compileResult, 0);
        if (compileResult[0] != GLES20.GL_TRUE) {
            throw new IllegalStateException("load fragment shader:" + GLES20.glGetShaderInfoLog(fragShaderId));
        }

        int programId = GLES20.glCreateProgram();
        GLES20.glAttachShader(programId, vertexShaderId);
        GLES20.glAttachShader(programId, fragShaderId);
        GLES20.glLinkProgram(programId);
        GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS, compileResult, 0);
        if (compileResult[0] != GLES20.GL_TRUE) {
            throw new IllegalStateException("link program:" + GLES20.glGetProgramInfoLog(programId));
        }

        GLES20.glDeleteShader(vertexShaderId);
        GLES20.glDeleteShader(fragShaderId);

        return programId;
    }

    /**
     * Fills the array with new texture names and gives each nearest filtering and repeat wrapping,
     * unbinding each afterwards. No storage is allocated, so image data must be uploaded before
     * sampling.
     */
    public static void createTextures(int[] textures) {
        GLES20.glGenTextures(textures.length, textures, 0);

        for (int i = 0; i < textures.length; i++) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);

            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);

            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
    }

}
