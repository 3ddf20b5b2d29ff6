/*
 * Shared base for GL shapes. It keeps the shader program and attribute/uniform handles, marks when
 * they have been set and holds the vertex array with its GL buffer. Subclasses fill mVertex and
 * turn it into a direct, native-order FloatBuffer through getFloatBufferFromFloatArray.
 */
package com.samsung.android.gearoplugin.activity.clocks;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

abstract class GLBaseShape {
    protected int mProgramHandle;
    protected int mPositionHandle;
    protected int mColorHandle;
    protected int mMVPMatrixHandle;
    /**
     * Lets callers check whether setHandles has run before the handles are used.
     */
    protected boolean mIsHandlesSet = false;

    protected FloatBuffer mVertexBuffer;
    protected float [] mVertex;

    public void setHandles(int program, int position, int color, int mvpMatrix) {
        this.mProgramHandle = program;
        this.mPositionHandle = position;
        this.mColorHandle = color;
        this.mMVPMatrixHandle = mvpMatrix;
        this.mIsHandlesSet = true;
    }

    public boolean isHandlesSet() {
        return this.mIsHandlesSet;
    }

    /**
     * Four bytes per float in a direct, native-order buffer that GL can read; 4320 floats take
     * 17,280 bytes. The position is reset so that reading starts at the first float.
     */
    protected FloatBuffer getFloatBufferFromFloatArray(float array[]) {
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(array.length*4);
        byteBuffer.order(ByteOrder.nativeOrder());
        FloatBuffer floatBuffer = byteBuffer.asFloatBuffer();
        floatBuffer.put(array);
        floatBuffer.position(0);

        return floatBuffer;
    }
}
