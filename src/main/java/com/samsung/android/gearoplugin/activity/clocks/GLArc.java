/*
 * Builds a ring as a triangle strip and draws a part of it with OpenGL ES 2.0, its length set by
 * the time within the current minute. makeVertex fills the vertex buffer, setColor the RGBA
 * uniform and setStartAngle the step the sweep is measured from. The GL handles come from the base
 * class's setHandles. drawByMillis turns the stored millisecond time into a step count and passes
 * it to draw. draw needs the handles, vertices and color to be set first.
 */
package com.samsung.android.gearoplugin.activity.clocks;

import com.samsung.android.gearoplugin.watchface.common.WFLog;
import android.graphics.Point;
import android.opengl.GLES20;

import java.util.Calendar;

public class GLArc extends GLBaseShape{

    /**
     * One step per degree; the vertex array covers two full turns, which is 720 steps.
     */
    public static final int DIVIDE_COUNT = 360;
    /**
     * Three floats of 4 bytes each per vertex, giving 12 bytes between vertices.
     */
    private final int STRIDE = 12;
    private Point mCenterLocation;
    private int mStartPosition;
    private float[] mColor;

    private String mId;

    private int mInterval;
    private long mPrevMillis;

    public GLArc() {
        mPrevMillis = -1;
        mCenterLocation = new Point();
    }
    public void setCenterLocation(int x, int y) {
        mCenterLocation.x = x;
        mCenterLocation.y = y;
    }

    public Point getCenterLocation() {
        return mCenterLocation;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public void setCenterLocation(String x, String y) {
        setCenterLocation(ClockUtils.tryParse(x, 180), ClockUtils.tryParse(y, 180));
    }

    public void makeVertex(String startAngle, String radius, String thickness, String screenWidth) {
        makeVertex(ClockUtils.tryParse(startAngle, 0d), ClockUtils.tryParse(radius, 0f),
                ClockUtils.tryParse(thickness, 360f), ClockUtils.tryParse(screenWidth, 360f));
    }

    /**
     * Uses sin for x and cos for y, so step 0 points along +y and higher steps turn clockwise.
     * Coordinates are divided by screenWidth; radius 150, thickness 20 and width 360 give an outer
     * radius of 160/360 ≈ 0.444 and an inner of 140/360 ≈ 0.389.
     */
    public void makeVertex(double startAngle, float radius, float thickness, float screenWidth) {
        // two vertices (outer and inner edge) of three coordinates per step
        mVertex = new float[(DIVIDE_COUNT * 2) * 6];

        double angle = Math.PI * startAngle / 180.0f;
        float upperRadius = radius + (thickness / 2);
        float downRadius = radius - (thickness / 2);

        // Step j adds j degrees to the start angle, and each step writes an outer vertex and then
        // an inner one.
        for (int j = 0; j < DIVIDE_COUNT * 2; j++) {
            mVertex[6 * j + 0] = (float) Math.sin(angle + (Math.PI / 180.0 * j)) * upperRadius / screenWidth;
            mVertex[6 * j + 1] = (float) Math.cos(angle + (Math.PI / 180.0 * j)) * upperRadius / screenWidth;
            mVertex[6 * j + 2] = 0.0f;
            mVertex[6 * j + 3] = (float) Math.sin(angle + (Math.PI / 180.0 * j)) * downRadius / screenWidth;
            mVertex[6 * j + 4] = (float) Math.cos(angle + (Math.PI / 180.0 * j)) * downRadius / screenWidth;
            mVertex[6 * j + 5] = 0.0f;
        }

        // The GL buffer is a snapshot of mVertex, so any later change to the vertices needs a new
        // buffer.
        mVertexBuffer = getFloatBufferFromFloatArray(mVertex);
    }

    /**
     * Each channel is divided by 255 to move it from 0-255 into the shader's 0.0-1.0 range; for
     * example 128 becomes about 0.502.
     */
    public void setColor(String r, String g, String b, String a) {
        setColor(new float[]{
                ClockUtils.tryParse(r, 255f) / 255.0f,
                ClockUtils.tryParse(g, 255f) / 255.0f,
                ClockUtils.tryParse(b, 255f) / 255.0f,
                ClockUtils.tryParse(a, 255f) / 255.0f
        });
    }
    public void setColor(float[] color) {
        mColor = color;
    }

    public void setStartAngle(String startAngle) {
        setStartAngle(ClockUtils.tryParse(startAngle, 0f));
    }
    /**
     * Converts degrees to a step index by truncating; 45.7 degrees becomes step 45.
     */
    public void setStartAngle(float startAngle) {
        mStartPosition = (int)(DIVIDE_COUNT * startAngle / 360f);
        WFLog.i("GLArc", "setStartAngle : " + startAngle + " / startPosition : " +mStartPosition);
    }

    public int getInterval() {
        return mInterval;
    }

    public void setInterval(String interval) {
        setInterval(ClockUtils.tryParse(interval, 0));
    }

    public void setInterval(int interval) {
        mInterval = interval;
    }

    public long getPrevMillis() {
        return mPrevMillis;
    }
    public void setPrevMillis(long prevMillis) {
        mPrevMillis = prevMillis;
    }

    public void drawByMillis(float[] mvpMatrix) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(mPrevMillis);
        int currentSecond = c.get(Calendar.SECOND);
        int currentMillis = c.get(Calendar.MILLISECOND);

        // Milliseconds into the minute are scaled to 0-359 steps; 30,500 ms gives 30500 * 360 /
        // 60000 = 183.
        long length = (currentSecond * 1000 + currentMillis);
        length = length*DIVIDE_COUNT/60000;

        // With a start position of 90 and 93 elapsed steps, the length is (360 - 90 + 93) % 360 = 3. It
        // stays within the 720 built steps while the start position is between 0 and 360.
        length = ((DIVIDE_COUNT) - mStartPosition + length) % DIVIDE_COUNT;

        draw((int)length, mvpMatrix);
    }

    /**
     * Each step has two vertices, so length steps draw length * 2 vertices, and 0 draws nothing.
     * The strip zig-zags between the outer and inner edges, and the program is unbound afterwards.
     */
    public void draw(int length, float[] mvpMatrix) {
        GLES20.glUseProgram(mProgramHandle);
        GLES20.glVertexAttribPointer(mPositionHandle, 3, GLES20.GL_FLOAT, false, STRIDE, mVertexBuffer);
        GLES20.glEnableVertexAttribArray(mPositionHandle);
        GLES20.glUniform4fv(mColorHandle, 1, mColor, 0);
        GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mvpMatrix, 0);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, length * 2);
        GLES20.glUseProgram(0);
    }
}
