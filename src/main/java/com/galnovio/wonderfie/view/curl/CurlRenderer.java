package com.galnovio.wonderfie.view.curl;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws CurlView's pages with OpenGL ES 1.0 in an orthographic space where the view spans
 * -ratio..ratio across and 1 (top) to -1 (bottom). Page rect 2 is the shown page, the whole view;
 * page rect 1 is the same size just left of it, where a page turned over lies.
 */
public class CurlRenderer implements GLSurfaceView.Renderer {

    private final SurfaceSizeListener listener;
    private final List<CurlPage> pages = new ArrayList<CurlPage>();
    private final RectF viewRect = new RectF();
    private final RectF leftRect = new RectF();
    private final RectF rightRect = new RectF();
    private int viewWidth, viewHeight;
    private int backgroundColor = Color.TRANSPARENT;
    private boolean recycleTextures;

    public CurlRenderer(SurfaceSizeListener listener) {
        this.listener = listener;
    }

    public final synchronized void addCurlPage(CurlPage page) {
        removeCurlPage(page);
        pages.add(page);
    }

    public final synchronized void removeCurlPage(CurlPage page) {
        while (pages.remove(page)) {
            // removes every occurrence
        }
    }

    /**
     * 1 is the left page rect, 2 the right one.
     */
    public final synchronized RectF getPageRect(int page) {
        return page == 1 ? leftRect : rightRect;
    }

    public final synchronized void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    /**
     * Drops the page textures on the next frame; they are made again from the page bitmaps.
     */
    public final synchronized void recycleTextures() {
        recycleTextures = true;
    }

    /**
     * Back to one page shown over the whole view.
     */
    public final synchronized void resetViewMode() {
        rightRect.set(viewRect);
        leftRect.set(rightRect);
        leftRect.offset(-rightRect.width(), 0);
    }

    /**
     * Turns a point in view pixels into renderer coordinates.
     */
    public final synchronized void translate(PointF pt) {
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }
        pt.x = viewRect.left + viewRect.width() * pt.x / viewWidth;
        pt.y = viewRect.top - (-viewRect.height()) * pt.y / viewHeight;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glShadeModel(GL10.GL_SMOOTH);
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glDepthFunc(GL10.GL_LEQUAL);
        gl.glDisable(GL10.GL_CULL_FACE);
        listener.onSurfaceCreated();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
        float ratio = (float) width / height;
        synchronized (this) {
            viewWidth = width;
            viewHeight = height;
            viewRect.set(-ratio, 1f, ratio, -1f);
            resetViewMode();
        }
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glOrthof(-ratio, ratio, -1f, 1f, -10f, 10f);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        listener.onPageSizeChanged(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        listener.onDrawFrame();
        List<CurlPage> toDraw;
        synchronized (this) {
            if (recycleTextures) {
                recycleTextures = false;
                for (CurlPage page : pages) {
                    page.deleteTexture(gl);
                }
            }
            gl.glClearColor(Color.red(backgroundColor) / 255f, Color.green(backgroundColor) / 255f,
                    Color.blue(backgroundColor) / 255f, Color.alpha(backgroundColor) / 255f);
            toDraw = new ArrayList<CurlPage>(pages);
        }
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        gl.glLoadIdentity();
        for (CurlPage page : toDraw) {
            page.draw(gl);
        }
    }
}
