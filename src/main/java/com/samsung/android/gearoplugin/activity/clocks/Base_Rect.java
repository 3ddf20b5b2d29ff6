/*
 * Draws a full quad with OpenGL ES 2.0, tinted by a color and textured, using a shader program and
 * attribute and uniform locations that the caller supplies. The constructor packs four interleaved
 * vertices into a direct float buffer once. drawSquare then points the position and
 * texture-coordinate attributes at that one buffer at two offsets, sets the color and matrix
 * uniforms, binds the texture to unit 0 and draws a triangle strip. drawSquare needs a current GL
 * context on the calling thread.
 */
package com.samsung.android.gearoplugin.activity.clocks;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

class Base_Rect {
    private static final int mBytesPerFloat = 4;
    private static final int mPositionDataSize = 3;
    private static final int mPositionOffset = 0;
    /**
     * Each vertex is five floats (x, y, z, u, v), so the stride is 5 × 4 bytes = 20 for both
     * attribute pointers.
     */
    private static final int mStrideBytes = 20;
    /**
     * Float index where u starts inside a vertex, after x, y, z at indices 0 to 2, which is a byte
     * offset of 3 × 4 = 12.
     */
    private int mUVOffset = 3;
    private int mPositionHandle;
    private FloatBuffer mSquareDataBuffer;
    private int mColorHandle;
    private int mMVPMatrixHandle;
    private int mProgramHandle;
    private int mTextureHandle;

    /**
     * The position, texture, matrix and color locations must belong to programHandle, because
     * drawSquare binds only that program before using them.
     */
    public Base_Rect(int programHandle, int positionHandle, int textureHandle, int MVPMatrixHandle, int colorHandle) {
        // Interleaved x, y, z, u, v for a triangle strip quad
        final float[] squareData = new float[]{
                -1.0f, -1.0f, 1.0f, 0.0f, 1.0f,
                -1.0f, 1.0f, 1.0f, 0.0f, 0.0f,
                1.0f, -1.0f, 1.0f, 1.0f, 1.0f,
                1.0f, 1.0f, 1.0f, 1.0f, 0.0f};
        // The buffer is direct and in native byte order because glVertexAttribPointer reads its
        // memory from native code; 20 floats × 4 bytes = 80 bytes.
        this.mSquareDataBuffer = ByteBuffer.allocateDirect(squareData.length * mBytesPerFloat).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) this.mSquareDataBuffer.put(squareData)).position(mPositionOffset);
        this.mProgramHandle = programHandle;
        this.mPositionHandle = positionHandle;
        this.mTextureHandle = textureHandle;
        this.mMVPMatrixHandle = MVPMatrixHandle;
        this.mColorHandle = colorHandle;
    }

    public void drawSquare(float[] MVPMatrix, int textureID, float[] color) {
        GLES20.glUseProgram(this.mProgramHandle);
        ((Buffer) this.mSquareDataBuffer).position(mPositionOffset);
        // The position is reset to 0 first because GL starts reading at the buffer's current
        // position, and the previous draw left it at 3.
        GLES20.glVertexAttribPointer(this.mPositionHandle, Base_Rect.mPositionDataSize, GLES20.GL_FLOAT, false, Base_Rect.mStrideBytes, this.mSquareDataBuffer);
        GLES20.glEnableVertexAttribArray(this.mPositionHandle);
        ((Buffer) this.mSquareDataBuffer).position(this.mUVOffset);
        // With the position at 3 and a 20-byte stride, GL reads u, v from floats 3–4, 8–9, 13–14
        // and 18–19.
        GLES20.glVertexAttribPointer(this.mTextureHandle, 2, GLES20.GL_FLOAT, false, Base_Rect.mStrideBytes, this.mSquareDataBuffer);
        GLES20.glEnableVertexAttribArray(this.mTextureHandle);
        // color must hold at least four floats. MVPMatrix must hold at least 16 floats in
        // column-major order, since transpose is false.
        GLES20.glUniform4fv(this.mColorHandle, 1, color, 0);
        GLES20.glUniformMatrix4fv(this.mMVPMatrixHandle, 1, false, MVPMatrix, 0);
        // textureID goes to texture unit 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureID);
        // The 4 vertices of the GL_TRIANGLE_STRIP, in the order stored above, make two triangles
        // covering the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Only the program is unbound; both attribute arrays stay enabled after the draw.
        GLES20.glUseProgram(0);
    }
}
