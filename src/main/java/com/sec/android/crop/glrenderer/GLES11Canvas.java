package com.sec.android.crop.glrenderer;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.opengl.GLU;
import android.opengl.GLUtils;

import com.sec.android.crop.glcore.GlRootView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL11;

/**
 * GLCanvas on OpenGL ES 1.1: y grows downwards from the top left corner, in pixels. Shapes are
 * drawn from one vertex buffer (unit square as strip and loop, unit circle as fan and loop) that
 * the model-view matrix scales into place; the transform stack is GL's own matrix stack.
 */
public class GLES11Canvas implements GLCanvas {
    private static final int UPLOAD_LIMIT = 100;
    private static final int CIRCLE_SEGMENTS = 64;
    private static final int OFFSET_FILL_RECT = 0;
    private static final int OFFSET_DRAW_RECT = 4;
    private static final int OFFSET_CIRCLE = 8;

    private final GL11 mGL;
    private final GlRootView mRoot;
    private final FloatBuffer mVertices;
    private final ArrayList<Integer> mDeleted = new ArrayList<>();
    private int mHeight;
    private int mUploadCount;

    public GLES11Canvas(GL11 gl, GlRootView root) {
        mGL = gl;
        mRoot = root;
        float[] v = new float[(OFFSET_CIRCLE + CIRCLE_SEGMENTS + 2) * 2];
        float[] square = {0, 0, 1, 0, 0, 1, 1, 1, 0, 0, 1, 0, 1, 1, 0, 1};
        System.arraycopy(square, 0, v, 0, square.length);
        // The circle's centre, then its rim, closing on the first rim point.
        for (int i = 0; i <= CIRCLE_SEGMENTS; i++) {
            double a = 2 * Math.PI * i / CIRCLE_SEGMENTS;
            v[(OFFSET_CIRCLE + 1 + i) * 2] = (float) Math.cos(a);
            v[(OFFSET_CIRCLE + 1 + i) * 2 + 1] = (float) Math.sin(a);
        }
        mVertices = ByteBuffer.allocateDirect(v.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mVertices.put(v).position(0);
        gl.glEnableClientState(GL11.GL_VERTEX_ARRAY);
        gl.glVertexPointer(2, GL11.GL_FLOAT, 0, mVertices);
        gl.glTexCoordPointer(2, GL11.GL_FLOAT, 0, mVertices);
        gl.glEnable(GL11.GL_BLEND);
        gl.glBlendFunc(GL11.GL_ONE, GL11.GL_ONE_MINUS_SRC_ALPHA);
    }

    @Override
    public void setSize(int width, int height) {
        mHeight = height;
        GL11 gl = mGL;
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL11.GL_PROJECTION);
        gl.glLoadIdentity();
        GLU.gluOrtho2D(gl, 0, width, 0, height);
        gl.glMatrixMode(GL11.GL_MODELVIEW);
        gl.glLoadIdentity();
        gl.glTranslatef(0, height, 0);
        gl.glScalef(1, -1, 1);
    }

    @Override
    public void clearBuffer() {
        mGL.glClearColor(0, 0, 0, 1);
        mGL.glClear(GL11.GL_COLOR_BUFFER_BIT);
    }

    @Override
    public void save(int saveFlags) {
        mGL.glPushMatrix();
    }

    @Override
    public void restore() {
        mGL.glPopMatrix();
    }

    @Override
    public void translate(float x, float y) {
        mGL.glTranslatef(x, y, 0);
    }

    @Override
    public void rotate(float angle, float x, float y, float z) {
        mGL.glRotatef(angle, x, y, z);
    }

    /** Sets the colour (ARGB) premultiplied by its alpha, as the blend function expects. */
    private void setColor(int color) {
        float a = (color >>> 24) / 255f;
        mGL.glColor4f(a * ((color >> 16) & 0xFF) / 255f, a * ((color >> 8) & 0xFF) / 255f,
                a * (color & 0xFF) / 255f, a);
    }

    private void drawShape(int mode, int first, int count, float x, float y, float sx, float sy) {
        GL11 gl = mGL;
        gl.glDisable(GL11.GL_TEXTURE_2D);
        gl.glPushMatrix();
        gl.glTranslatef(x, y, 0);
        gl.glScalef(sx, sy, 1);
        gl.glDrawArrays(mode, first, count);
        gl.glPopMatrix();
    }

    @Override
    public void fillRect(float x, float y, float width, float height, int color) {
        if (color == 0) {
            // A transparent fill clears what is below it.
            mGL.glBlendFunc(GL11.GL_ZERO, GL11.GL_ZERO);
            drawShape(GL11.GL_TRIANGLE_STRIP, OFFSET_FILL_RECT, 4, x, y, width, height);
            mGL.glBlendFunc(GL11.GL_ONE, GL11.GL_ONE_MINUS_SRC_ALPHA);
            return;
        }
        setColor(color);
        drawShape(GL11.GL_TRIANGLE_STRIP, OFFSET_FILL_RECT, 4, x, y, width, height);
    }

    @Override
    public void drawRect(float x, float y, float width, float height, GLPaint paint) {
        setColor(paint.getColor());
        mGL.glLineWidth(paint.getLineWidth());
        drawShape(GL11.GL_LINE_LOOP, OFFSET_DRAW_RECT, 4, x, y, width, height);
    }

    @Override
    public void drawCircle(float cx, float cy, float radius, GLPaint paint, GLPaint fill, Rect clip) {
        if (clip != null) {
            mGL.glEnable(GL11.GL_SCISSOR_TEST);
            mGL.glScissor(clip.left, mHeight - clip.bottom, clip.width(), clip.height());
        }
        if (fill != null) {
            setColor(fill.getColor());
            drawShape(GL11.GL_TRIANGLE_FAN, OFFSET_CIRCLE, CIRCLE_SEGMENTS + 2, cx, cy, radius, radius);
        }
        setColor(paint.getColor());
        mGL.glLineWidth(paint.getLineWidth());
        drawShape(GL11.GL_LINE_LOOP, OFFSET_CIRCLE + 1, CIRCLE_SEGMENTS, cx, cy, radius, radius);
        if (clip != null) {
            mGL.glDisable(GL11.GL_SCISSOR_TEST);
        }
    }

    /**
     * Binds the texture, uploading it first when needed; false when it has no pixels or this
     * frame's upload limit is reached (the root then draws another frame).
     */
    private boolean bind(BasicTexture texture) {
        if (!texture.isLoaded()) {
            if (mUploadCount++ >= UPLOAD_LIMIT) {
                return false;
            }
            Bitmap bitmap = texture.onGetBitmap();
            if (bitmap == null) {
                return false;
            }
            int[] ids = new int[1];
            mGL.glGenTextures(1, ids, 0);
            mGL.glBindTexture(GL11.GL_TEXTURE_2D, ids[0]);
            GLUtils.texImage2D(GL11.GL_TEXTURE_2D, 0, bitmap, 0);
            mGL.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
            mGL.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
            mGL.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL11.GL_CLAMP_TO_EDGE);
            mGL.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL11.GL_CLAMP_TO_EDGE);
            texture.setSize(bitmap.getWidth(), bitmap.getHeight());
            texture.onFreeBitmap(bitmap);
            texture.setLoaded(this, ids[0]);
            mRoot.getAllTextures().put(texture, null);
        }
        mGL.glEnable(GL11.GL_TEXTURE_2D);
        mGL.glBindTexture(GL11.GL_TEXTURE_2D, texture.getId());
        return true;
    }

    @Override
    public void drawTexture(BasicTexture texture, int x, int y, int width, int height) {
        if (width <= 0 || height <= 0 || !bind(texture)) {
            return;
        }
        GL11 gl = mGL;
        gl.glColor4f(1, 1, 1, 1);
        gl.glEnableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
        gl.glPushMatrix();
        gl.glTranslatef(x, y, 0);
        gl.glScalef(width, height, 1);
        gl.glDrawArrays(GL11.GL_TRIANGLE_STRIP, OFFSET_FILL_RECT, 4);
        gl.glPopMatrix();
        gl.glDisableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
    }

    @Override
    public void deleteTexture(BasicTexture texture) {
        synchronized (mDeleted) {
            mDeleted.add(texture.getId());
        }
    }

    @Override
    public void yieldAllTextures() {
        for (BasicTexture texture : mRoot.getAllTextures().keySet().toArray(new BasicTexture[0])) {
            if (texture.isLoaded()) {
                deleteTexture(texture);
            }
            texture.yield();
        }
    }

    /** After a new GL context the old ids are gone: every texture is uploaded again. */
    @Override
    public void invalidateAllTextures() {
        for (BasicTexture texture : mRoot.getAllTextures().keySet().toArray(new BasicTexture[0])) {
            texture.yield();
        }
    }

    @Override
    public void deleteRecycledResources() {
        synchronized (mDeleted) {
            if (mDeleted.isEmpty()) {
                return;
            }
            int[] ids = new int[mDeleted.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = mDeleted.get(i);
            }
            mDeleted.clear();
            mGL.glDeleteTextures(ids.length, ids, 0);
        }
    }

    @Override
    public void resetUploadLimit() {
        mUploadCount = 0;
    }

    @Override
    public boolean uploadLimitReached() {
        return mUploadCount > UPLOAD_LIMIT;
    }
}
