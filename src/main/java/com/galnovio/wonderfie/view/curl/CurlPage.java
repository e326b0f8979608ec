package com.galnovio.wonderfie.view.curl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * One page on screen: a grid of vertices over its rect that lies flat or is wrapped round a
 * cylinder along the curl line, textured with its CurlMesh's bitmap. A mirrored page shows the
 * bitmap flipped, as the back of a page, with the mesh colour blended over it.
 */
public class CurlPage {

    private static final int GRID = 24;

    private final CurlMesh mesh = new CurlMesh();
    private final RectF rect = new RectF();
    private boolean mirrored;

    /** Flat positions (x, y) of the grid, and the drawn positions (x, y, z). */
    private final float[] flat = new float[(GRID + 1) * (GRID + 1) * 2];
    private final float[] drawn = new float[(GRID + 1) * (GRID + 1) * 3];
    private final FloatBuffer vertexBuffer;
    private final FloatBuffer texBuffer;
    private final ShortBuffer indexBuffer;
    private final int indexCount;

    private int textureId = -1;
    private int loadedVersion = -1;
    private boolean textureValid = false;
    private float texRight = 1f, texBottom = 1f;

    public CurlPage() {
        int vertices = (GRID + 1) * (GRID + 1);
        vertexBuffer = ByteBuffer.allocateDirect(vertices * 3 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        texBuffer = ByteBuffer.allocateDirect(vertices * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        indexCount = GRID * GRID * 6;
        indexBuffer = ByteBuffer.allocateDirect(indexCount * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        for (int row = 0; row < GRID; row++) {
            for (int col = 0; col < GRID; col++) {
                short a = (short) (row * (GRID + 1) + col);
                short b = (short) (a + 1);
                short c = (short) (a + GRID + 1);
                short d = (short) (c + 1);
                indexBuffer.put(a).put(c).put(b).put(b).put(c).put(d);
            }
        }
        indexBuffer.position(0);
        updateTexCoords();
        reset();
    }

    public final CurlMesh getMesh() {
        return mesh;
    }

    public final synchronized void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
        updateTexCoords();
    }

    public final synchronized void setRect(RectF r) {
        rect.set(r);
    }

    /**
     * Lays the page flat over its rect.
     */
    public final synchronized void reset() {
        for (int row = 0; row <= GRID; row++) {
            for (int col = 0; col <= GRID; col++) {
                int i = row * (GRID + 1) + col;
                float x = rect.left + rect.width() * col / GRID;
                // Renderer coordinates grow upwards: row 0 is the top edge.
                float y = rect.top + (rect.bottom - rect.top) * row / GRID;
                flat[i * 2] = x;
                flat[i * 2 + 1] = y;
                drawn[i * 3] = x;
                drawn[i * 3 + 1] = y;
                drawn[i * 3 + 2] = 0f;
            }
        }
        fillVertexBuffer();
    }

    /**
     * Wraps the part of the page behind the curl line (against the unit direction) round a
     * cylinder of the given radius whose axis lies on the line through position; what is wrapped
     * past half a turn lies flat again on top, facing back.
     */
    public final synchronized void curl(PointF position, PointF direction, double radius) {
        for (int i = 0; i < flat.length / 2; i++) {
            float x = flat[i * 2];
            float y = flat[i * 2 + 1];
            double d = (x - position.x) * direction.x + (y - position.y) * direction.y;
            double newD = d;
            double z = 0;
            if (d < 0) {
                double s = -d;
                if (radius > 0 && s < Math.PI * radius) {
                    double angle = s / radius;
                    newD = -radius * Math.sin(angle);
                    z = radius * (1 - Math.cos(angle));
                } else {
                    newD = s - Math.PI * radius;
                    z = 2 * radius;
                }
            }
            drawn[i * 3] = (float) (x + direction.x * (newD - d));
            drawn[i * 3 + 1] = (float) (y + direction.y * (newD - d));
            drawn[i * 3 + 2] = (float) z;
        }
        fillVertexBuffer();
    }

    /**
     * Forgets the texture, as after a new GL context; the bitmap is uploaded again on the next
     * frame.
     */
    public final synchronized void resetTexture() {
        textureValid = false;
        textureId = -1;
        loadedVersion = -1;
    }

    /**
     * Deletes the texture in the current context; it is made again from the bitmap when needed.
     */
    final synchronized void deleteTexture(GL10 gl) {
        if (textureValid && textureId != -1) {
            gl.glDeleteTextures(1, new int[]{textureId}, 0);
        }
        resetTexture();
    }

    final synchronized void draw(GL10 gl) {
        Bitmap bitmap = mesh.getBitmap();
        if (!textureValid || loadedVersion != mesh.getVersion()) {
            if (textureValid && textureId != -1) {
                gl.glDeleteTextures(1, new int[]{textureId}, 0);
            }
            textureId = -1;
            if (bitmap != null && !bitmap.isRecycled()) {
                int[] ids = new int[1];
                gl.glGenTextures(1, ids, 0);
                textureId = ids[0];
                gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
                gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
                gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
                gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
                gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
                // Textures are made power-of-two sized; the page fills the top left part.
                int w = nextPowerOfTwo(bitmap.getWidth());
                int h = nextPowerOfTwo(bitmap.getHeight());
                Bitmap pot = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                new Canvas(pot).drawBitmap(bitmap, 0, 0, null);
                GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, pot, 0);
                pot.recycle();
                texRight = bitmap.getWidth() / (float) w;
                texBottom = bitmap.getHeight() / (float) h;
                updateTexCoords();
            }
            loadedVersion = mesh.getVersion();
            textureValid = true;
        }

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
        if (textureId != -1) {
            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBuffer);
            gl.glColor4f(1f, 1f, 1f, 1f);
        } else {
            gl.glColor4f(1f, 1f, 1f, 1f);
        }
        gl.glDrawElements(GL10.GL_TRIANGLES, indexCount, GL10.GL_UNSIGNED_SHORT, indexBuffer);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisable(GL10.GL_TEXTURE_2D);

        int color = mesh.getColor();
        if (mirrored && Color.alpha(color) != 0) {
            gl.glEnable(GL10.GL_BLEND);
            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
            gl.glColor4f(Color.red(color) / 255f, Color.green(color) / 255f,
                    Color.blue(color) / 255f, Color.alpha(color) / 255f);
            gl.glDrawElements(GL10.GL_TRIANGLES, indexCount, GL10.GL_UNSIGNED_SHORT, indexBuffer);
            gl.glDisable(GL10.GL_BLEND);
        }
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }

    private void fillVertexBuffer() {
        vertexBuffer.position(0);
        vertexBuffer.put(drawn);
        vertexBuffer.position(0);
    }

    private void updateTexCoords() {
        texBuffer.position(0);
        for (int row = 0; row <= GRID; row++) {
            for (int col = 0; col <= GRID; col++) {
                float u = texRight * col / GRID;
                if (mirrored) {
                    u = texRight - u;
                }
                texBuffer.put(u).put(texBottom * row / GRID);
            }
        }
        texBuffer.position(0);
    }

    private static int nextPowerOfTwo(int n) {
        int p = 1;
        while (p < n) {
            p <<= 1;
        }
        return p;
    }
}
