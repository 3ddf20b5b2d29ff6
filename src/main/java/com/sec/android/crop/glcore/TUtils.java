package com.sec.android.crop.glcore;

import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL11;

/**
 * GL helpers of the root view's object path: the unit quad that every GlObject draws (one vertex
 * buffer per display rotation, corners in fan order left-top, right-top, right-bottom,
 * left-bottom), its texture coordinates, and the shared texture ids.
 */
public class TUtils {
    private static final int BASE_TEXTURE_COUNT = 3;

    /** The quad's corners (x, y, z), centred on the origin with side 1. */
    public final float[] vertices = {
            -0.5f, 0.5f, 0f,
            0.5f, 0.5f, 0f,
            0.5f, -0.5f, 0f,
            -0.5f, -0.5f, 0f};
    public FloatBuffer mVertexBuffer;
    public FloatBuffer mVertexBuffer90;
    public FloatBuffer mVertexBuffer180;
    public FloatBuffer mVertexBuffer270;
    public FloatBuffer mCoordBuffer = getFloatBufferFromFloatArray(new float[]{0f, 0f, 1f, 0f, 1f, 1f, 0f, 1f});
    private final int[] mBaseTextures = new int[BASE_TEXTURE_COUNT];

    public static FloatBuffer getFloatBufferFromFloatArray(float[] array) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(array.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(array).position(0);
        return buffer;
    }

    /**
     * Perspective projection into m: fovX is the field of view in degrees, aspectRatio is width
     * over height.
     */
    public static void glhPerspectivef2(float[] m, float fovX, float aspectRatio, float nearPlane, float farPlane) {
        float yMax = nearPlane * (float) Math.tan(fovX * Math.PI / 360.0);
        float xMax = yMax * aspectRatio;
        Matrix.frustumM(m, 0, -xMax, xMax, -yMax, yMax, nearPlane, farPlane);
    }

    /** The quad with its corners shifted by rotation / 90 places, which turns the texture on it. */
    private FloatBuffer rotatedQuad(int steps) {
        float[] out = new float[12];
        for (int i = 0; i < 4; i++) {
            System.arraycopy(vertices, ((i + steps) % 4) * 3, out, i * 3, 3);
        }
        return getFloatBufferFromFloatArray(out);
    }

    public void setObjectVertex() {
        mVertexBuffer = rotatedQuad(0);
        mVertexBuffer90 = rotatedQuad(1);
        mVertexBuffer180 = rotatedQuad(2);
        mVertexBuffer270 = rotatedQuad(3);
    }

    public void initTexture(GL11 gl) {
        gl.glGenTextures(BASE_TEXTURE_COUNT, mBaseTextures, 0);
    }

    public int getBase(int index) {
        return mBaseTextures[index];
    }

    /** Drops the quad buffers once no object is left; setObjectVertex builds them again. */
    public void clearTexture() {
        mVertexBuffer = mVertexBuffer90 = mVertexBuffer180 = mVertexBuffer270 = null;
    }

    public void finalizeTexture(GL11 gl) {
        if (gl != null && mBaseTextures[0] != 0) {
            gl.glDeleteTextures(BASE_TEXTURE_COUNT, mBaseTextures, 0);
        }
        java.util.Arrays.fill(mBaseTextures, 0);
    }
}
