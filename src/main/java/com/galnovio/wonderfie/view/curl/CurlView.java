/*
 * Draws a page-curl book on an OpenGL surface using three page slots: leftPage, rightPage and
 * turningPage, the one being curled. onTouch picks a turn, swaps slots through changePage and
 * feeds drag positions to updateCurl. A release starts an animation that onDrawFrame advances; at
 * its end it swaps slots again, may move currentPage by one and calls the flip listener.
 * updatePages rebuilds the slots from currentPage and curlState once a provider and a positive
 * size are both set, and refreshPages waits on animationLock until an animation ends.
 */
package com.galnovio.wonderfie.view.curl;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.view.ClickListener;

public class CurlView extends GLSurfaceView implements View.OnTouchListener, SurfaceSizeListener {
    /**
     * Index shown on the right; still pages put currentPage - 1 on the left. It can equal the page
     * count when allowEmptyLastPage is set.
     */
    private int currentPage = 0;
    /**
     * Lets currentPage reach getPageCount(), leaving an empty right side after the last page;
     * lockLastPage clears it.
     */
    private boolean allowEmptyLastPage = true;
    private boolean usePressure;
    private boolean showBackside;
    /**
     * Renderer-reported size; the -1 set in init keeps updatePages idle until onPageSizeChanged
     * runs.
     */
    private int viewWidth;
    private int viewHeight;
    private CurlRenderer renderer;
    private CurlPageProvider pageProvider;
    private CurlPage turningPage;
    private CurlPage leftPage;
    private CurlPage rightPage;
    private boolean animating = false;
    private boolean curlUpward = false;
    private boolean dragStarted = false;
    private long animDuration = 1000;
    private long animStartTime;
    private long touchDownTime = 0;
    private int animDirection;
    /**
     * In changePage, DIRECTION_INC starts a turn back and DIRECTION_DEC a turn forward; as
     * animDirection, they pick the side the turning page is reset onto when the animation ends.
     */
    static final int DIRECTION_INC = 1, DIRECTION_DEC = 2, STILL = 0;
    private PointF dragStart = new PointF();
    private PointF dragTarget = new PointF();
    private PointF curlDirection = new PointF();
    private PointF curlPoint = new PointF();
    /**
     * touchStart is where drag offsets are measured from; touchPoint is the curl's anchor, pinned
     * to an edge of the right page.
     */
    private PointF touchStart = new PointF();
    private PointF touchPoint = new PointF();
    /**
     * TURN_START marks a turn back to the previous page and TURN_END a turn forward; onDrawFrame
     * moves currentPage according to it.
     */
    private int curlState = STILL; // toward left or right
    private final static int EDGE_NONE = 0, EDGE_START = 1, EDGE_END = 2;
    /**
     * Set when a drag tries to go before page 0 or past the allowed last page; the release then
     * reports it instead of curling.
     */
    private int edgeState = EDGE_NONE;
    private static final int TURN_END = 2, TURN_START = 1;
    /**
     * Tested as 1 or 2 in the branches below; init and resetFrontPage set 1.
     */
    private int curlMode;
    /**
     * dragCurl holds each event's translated finger position and, during a release, the animated
     * position. animCurl holds the curl position built from drag offsets, which is where the
     * animation starts.
     */
    private CurlPosition dragCurl = new CurlPosition();
    private CurlPosition animCurl = new CurlPosition();
    private OnPageFlipListener pageFlipListener;
    private OnStateChangeListener stateListener;
    private ClickListener clickListener;
    /**
     * refreshPages waits on this until onDrawFrame ends an animation and calls notifyAll.
     */
    private final Object animationLock = new Object();
    private OnFlipEndListener sizeListener;
    
    public CurlView(Context context) {
        super(context);
        init();
    }

    public CurlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CurlView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }
    
    /**
     * When-dirty rendering draws only after requestRender, so the changes below request it. The
     * left slot starts mirrored and the right unmirrored, matching what changePage and updatePages
     * set for those sides.
     */
    private void init() {
        usePressure = false;
        showBackside = true;
        curlMode = 1;
        renderer = new CurlRenderer(this);
        setRenderer(renderer);
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        setOnTouchListener(this);

        leftPage = new CurlPage();
        rightPage = new CurlPage();
        turningPage = new CurlPage();

        leftPage.setMirrored(true);
        rightPage.setMirrored(false);

        viewWidth = -1;
        viewHeight = -1;
    }
    
    /**
     * Resets to page 0; slots are built now only if the size is already known.
     */
    public final void setPageProvider(CurlPageProvider provider) {
        pageProvider = provider;
        currentPage = 0;
        updatePages();
        requestRender();
    }

    /**
     * The mesh is cleared first, so the provider draws into an empty one at the current size.
     */
    private void fillPage(CurlMesh mesh, int pageIndex) {
        mesh.clear();
        pageProvider.drawPage(mesh, viewWidth, viewHeight, pageIndex);
    }

    /**
     * Re-lays the slots as a turn begins. With DIRECTION_INC, the old left slot (holding
     * currentPage - 1 after a still layout) becomes the turning page, the freed slot is filled
     * with currentPage - 2, and curlState becomes TURN_START; at page 5 that gives left 3, turning
     * 4, right 5. With DIRECTION_DEC, the old right slot (currentPage) turns, the freed slot gets
     * currentPage + 1, and curlState becomes TURN_END.
     */
    private void changePage(int direction) {
        switch (direction) {
            case DIRECTION_INC:
                renderer.removeCurlPage(leftPage);
                renderer.removeCurlPage(rightPage);
                renderer.removeCurlPage(turningPage);

                CurlPage tmp = leftPage;
                leftPage = turningPage;
                turningPage = tmp;

                if (currentPage > 1) {
                    fillPage(leftPage.getMesh(), currentPage - 2);
                    leftPage.setMirrored(true);
                    leftPage.setRect(renderer.getPageRect(1));
                    leftPage.reset();

                    if (showBackside) {
                        renderer.addCurlPage(leftPage);
                    }
                }

                // The right slot keeps its mesh; it is left out when currentPage is the empty slot
                // past the last page.
                if (currentPage < pageProvider.getPageCount()) {
                    rightPage.setMirrored(false);
                    rightPage.setRect(renderer.getPageRect(2));
                    rightPage.reset();
                    renderer.addCurlPage(rightPage);
                }
                
                // curlState still holds its earlier value here, because it is set only after this.
                if (curlMode == 1 || (curlState == TURN_START && curlMode == 2)) {
                    turningPage.setRect(renderer.getPageRect(2));
                    turningPage.setMirrored(false);
                }
                else {
                    turningPage.setRect(renderer.getPageRect(1));
                    turningPage.setMirrored(true);
                }
                
                turningPage.reset();
                renderer.addCurlPage(turningPage);
                curlState = TURN_START;
                break;
            case DIRECTION_DEC:
                renderer.removeCurlPage(leftPage);
                renderer.removeCurlPage(rightPage);
                renderer.removeCurlPage(turningPage);

                tmp = rightPage;
                rightPage = turningPage;
                turningPage = tmp;

                if (currentPage > 0) {
                    leftPage.setMirrored(true);
                    leftPage.setRect(renderer.getPageRect(1));
                    leftPage.reset();

                    if (showBackside) {
                        renderer.addCurlPage(leftPage);
                    }
                }

                // On the last page there is no currentPage + 1, so the right side under the turn
                // stays empty.
                if (currentPage < pageProvider.getPageCount() - 1) {
                    fillPage(rightPage.getMesh(), currentPage + 1);
                    rightPage.setRect(renderer.getPageRect(2));
                    rightPage.setMirrored(false);
                    rightPage.reset();
                    renderer.addCurlPage(rightPage);
                }

                turningPage.setRect(renderer.getPageRect(2));
                turningPage.setMirrored(false);
                turningPage.reset();
                renderer.addCurlPage(turningPage);
                curlState = TURN_END;
                break;
            default:
                break;
        
        }
    }

    /**
     * Still: left currentPage - 1, right currentPage. TURN_START: turning currentPage - 1, left
     * currentPage - 2. TURN_END: turning currentPage, right currentPage + 1, so page 3 gives left
     * 2, turning 3, right 4. A slot is added only when its index lies within 0 to getPageCount() -
     * 1, and all are removed first so none lingers when out of range.
     */
    private void updatePages() {
        if (pageProvider != null && viewWidth > 0 && viewHeight > 0) {
            renderer.removeCurlPage(leftPage);
            renderer.removeCurlPage(rightPage);
            renderer.removeCurlPage(turningPage);

            Logger.debug(getClass(), "mCurlState:" + curlState);
            int index = currentPage, leftIdx = index - 1, rightIdx = index;
            int curlIdx = -1;

            if (curlState == TURN_START) {
                curlIdx = leftIdx--;
            } else if (curlState == TURN_END) {
                curlIdx = rightIdx++;
            }

            if (rightIdx >= 0 && rightIdx < pageProvider.getPageCount()) {
                fillPage(rightPage.getMesh(), rightIdx);
                rightPage.setMirrored(false);
                rightPage.setRect(renderer.getPageRect(2));
                rightPage.reset();
                renderer.addCurlPage(rightPage);
            }

            if (leftIdx >= 0 && leftIdx < pageProvider.getPageCount()) {
                fillPage(leftPage.getMesh(), leftIdx);
                leftPage.setMirrored(true);
                leftPage.setRect(renderer.getPageRect(1));
                leftPage.reset();

                if (showBackside) {
                    renderer.addCurlPage(leftPage);
                }
            }

            if (curlIdx >= 0 && curlIdx < pageProvider.getPageCount()) {
                fillPage(turningPage.getMesh(), curlIdx);

                if (curlState == TURN_END) {
                    turningPage.setMirrored(true);
                    turningPage.setRect(renderer.getPageRect(2));
                } else {
                    turningPage.setMirrored(false);
                    turningPage.setRect(renderer.getPageRect(1));
                }

                turningPage.reset();
                renderer.addCurlPage(turningPage);
            }
        }
    }

    public final void setSizeListener(OnFlipEndListener listener) {
        this.sizeListener = listener;
    }

    /**
     * Size reported from the renderer; the first call with both values positive builds the slots.
     */
    @Override
    public final void onPageSizeChanged(int width, int height) {
        viewWidth = width;
        viewHeight = height;

        updatePages();
        requestRender();
    }

    public final void setClickListener(ClickListener clkListener) {
        this.clickListener = clkListener;
    }
    
    public final void setStateListener(OnStateChangeListener listener) {
        stateListener = listener;
    }

    public final void setFlipListener(OnPageFlipListener listener) {
        pageFlipListener = listener;
    }

    /**
     * The radius comes from pressure: the fixed 0.8 from onTouch gives about 0.2 × pageWidth / 3,
     * roughly 0.067 for width 1.0. The point and direction are then adjusted, clipped to the page,
     * normalized and passed to turningPage.curl, or turningPage is reset.
     */
    private void updateCurl(CurlPosition pos) {
        double radius;
        float ratio = Math.max(1f - pos.pressure, 0f);
        radius = ratio * (double) (renderer.getPageRect(2).width() / 3);
        curlPoint.set(pos.position);

        // dist runs from the anchor touchPoint to the curl point; arcLength is half a turn around
        // a cylinder of this radius.
        if (curlState == TURN_END || (curlState == TURN_START && curlMode == 2)) {
            curlDirection.x = curlPoint.x - touchPoint.x;
            curlDirection.y = curlPoint.y - touchPoint.y;
            float dist = (float) Math.sqrt(curlDirection.x * curlDirection.x + curlDirection.y * curlDirection.y);
            float pageWidth = renderer.getPageRect(2).width();
            double arcLength = Math.PI * radius;
            
            // Shrinks the arc when it no longer fits within two page widths: width 1.0, arc 0.21
            // and dist 1.9 give arc 0.1 and radius about 0.032.
            if (dist > 2 * pageWidth - arcLength) {
                arcLength = Math.max(2 * pageWidth - dist, 0);
                radius = arcLength / Math.PI;
            }
            
            // Beyond the arc, the point moves back toward the anchor by half the excess, (dist -
            // arc) / 2. Mode 1 moves only y and instead caps the radius by the point's distance
            // from the right page's left edge.
            if (dist >= arcLength) {
                double d2 = (dist - arcLength) / 2;
                if (curlMode == 2) {
                    curlPoint.x -= curlDirection.x * d2 / dist;
                } else {
                    radius = Math.max(Math.min(
                        curlPoint.x - renderer.getPageRect(2).left,
                        radius), 0);
                }
                curlPoint.y -= d2 * curlDirection.y / dist;
            } else {
                double d2 = Math.sin(Math.sqrt(dist / arcLength) * Math.PI) * radius;
                curlPoint.x += curlDirection.x * d2 / dist;
                curlPoint.y += d2 * curlDirection.y / dist;
            }
        } else if (curlState == TURN_START) {
            radius = Math.max(Math.min(curlPoint.x - renderer.getPageRect(2).left, radius), 0.0);
            curlPoint.x -= Math.min(renderer.getPageRect(2).right
                - curlPoint.x,
                radius);
            curlDirection.x = curlPoint.x + touchPoint.x;
            curlDirection.y = curlPoint.y - touchPoint.y;
        }

        RectF rect;
        final PointF position = curlPoint;
        final PointF direction = curlDirection;
        
        // Over the right page, a point at or past the right edge lifts nothing, so turningPage is
        // reset and the method returns; a point left of the page is clamped to its left edge.
        if (curlState == TURN_END || (curlState == TURN_START && curlMode == 1)) {
            rect = renderer.getPageRect(2);
            if (position.x >= rect.right) {
                turningPage.reset();
                requestRender();
                return;
            }
            if (position.x < rect.left) {
                position.x = rect.left;
            }
            // x is where the curl line, perpendicular to direction, crosses the left edge. If that
            // falls beyond rect.top or rect.bottom, direction is turned so the line passes through
            // that corner instead.
            if (direction.y != 0) {
                float x = (position.x - rect.left) * direction.x / direction.y + position.y;
                
                if (direction.y < 0 && x < rect.top) {
                    direction.x = position.y - rect.top;
                    direction.y = rect.left - position.x;
                } else if (direction.y > 0 && x > rect.bottom) {
                    direction.x = rect.bottom - position.y;
                    direction.y = position.x - rect.left;
                }
            }
        } else if (curlState == TURN_START) {
            // Mirror case over the left page: the right edge clamps, and at or past the left edge
            // turningPage is reset.
            rect = renderer.getPageRect(1);
            if (position.x <= rect.left) {
                turningPage.reset();
                requestRender();
                return;
            }
            if (position.x > rect.right) {
                position.x = rect.right;
            }
            
            if (direction.y != 0) {
                float x = position.y + (position.x - rect.right) * direction.x / direction.y;
                if (direction.y < 0 && x < rect.top) {
                    direction.x = rect.top - position.y;
                    direction.y = position.x - rect.right;
                } else if (direction.y > 0 && x > rect.bottom) {
                    direction.x = position.y - rect.bottom;
                    direction.y = rect.right - position.x;
                }
            }
        }
        
        // A zero-length direction cannot be normalized, so turningPage is reset instead.
        double curlLength = Math.sqrt(direction.x * direction.x + direction.y * direction.y);
        if (curlLength != 0) {
            direction.x /= curlLength;
            direction.y /= curlLength;
            turningPage.curl(position, direction, radius);
        } else {
            turningPage.reset();
        }
        
        requestRender();
    }
 
    /**
     * Does nothing unless animating. Each step reaches requestRender through updateCurl, which
     * keeps when-dirty frames coming until the end branch.
     */
    @Override
    public final void onDrawFrame() {
        if (animating) {
            Logger.debug(getClass(), "onDrawFrame");
            long currTime = System.currentTimeMillis();
            
            // The end fires 300 ms before animDuration, at 700 ms by default, and the slot swap
            // below replaces the rest of the motion.
            if (currTime >= animStartTime + animDuration - 300) {
                // Turned back: the turning page is reset flat on the right as the new rightPage.
                // The old right slot is removed from the renderer and becomes the spare turning
                // slot, and currentPage drops only for a TURN_START turn.
                if (animDirection == DIRECTION_DEC) {
                    CurlPage tmp = turningPage;
                    CurlPage newTurning = rightPage;
                    tmp.setRect(renderer.getPageRect(2));
                    tmp.setMirrored(false);
                    tmp.reset();
                    renderer.removeCurlPage(newTurning);
                    turningPage = newTurning;
                    rightPage = tmp;
                    
                    if (curlState == TURN_START) {
                        currentPage--;
                    }
                    
                } else if (animDirection == DIRECTION_INC) {
                    CurlPage tmp = turningPage;
                    CurlPage newTurning = leftPage;
                    tmp.setRect(renderer.getPageRect(1));
                    tmp.setMirrored(true);
                    tmp.reset();
                    renderer.removeCurlPage(newTurning);
                    
                    if (!showBackside) {
                        renderer.removeCurlPage(tmp);
                    }
                    
                    turningPage = newTurning;
                    leftPage = tmp;
                    
                    if (curlState == TURN_END) {
                        currentPage++;
                    }
                }
                // Ending the animation before the listener call lets onTouch take input again and
                // frees any refreshPages waiting on the lock.
                curlState = STILL;
                animating = false;
                synchronized (animationLock) {
                    animationLock.notifyAll();
                }
                requestRender();
                
                if (pageFlipListener != null) {
                    pageFlipListener.onPageFlipped(currentPage);
                }
                
                Logger.debug(getClass(), "mAnimate end");
            } else {
                // The position is dragStart + (dragTarget - dragStart) × progress; start x 0.2,
                // target x -1 and progress 0.5 give -0.4.
                dragCurl.position.set(dragStart);
                
                // Both directions use the full duration.
                float x = 1 - ((float) (currTime - animStartTime) / animDuration);
                // Smoothstep: 0 at the start, 1 at the end. A flip at 700 ms gives x = 0.3, so
                // it is 0.935 of the way.
                x = 1 - (3 - 2 * x) * (x * x * x);
                dragCurl.position.x = dragCurl.position.x + (dragTarget.x - dragStart.x) * x;
                dragCurl.position.y = dragCurl.position.y + (dragTarget.y - dragStart.y) * x;
                updateCurl(dragCurl);
            }
        }
    }

    /**
     * No provider or a negative page gives 0. Otherwise the page is capped at the page count, or
     * one less after lockLastPage, so with 10 pages, 15 becomes 10 or 9. curlState is left as is.
     */
    public final void setCurrentPage(int page) {
        if (pageProvider == null || page < 0) {
            currentPage = 0;
        } else {
            if (this.allowEmptyLastPage) {
                currentPage = Math.min(page, pageProvider.getPageCount());
            } else {
                currentPage = Math.min(page, pageProvider.getPageCount() - 1);
            }
        }
        
        updatePages();
        requestRender();
    }

    /**
     * The color goes to the renderer instead of the view background.
     */
    @Override
    public void setBackgroundColor(int color) {
        renderer.setBackgroundColor(color);
        requestRender();
    }

    /**
     * A new surface gets its textures reset for all three slots.
     */
    @Override
    public final void onSurfaceCreated() {
        leftPage.resetTexture();
        rightPage.resetTexture();
        turningPage.resetTexture();
    }
    
    public final int getCurrentPage() {
        return currentPage;
    }
    
    public final void lockLastPage() {
        allowEmptyLastPage = false;
    }
    
    /**
     * Blocks the caller while animating, and only onDrawFrame ends the wait, so this must not be
     * called from the thread running onDrawFrame during an animation. An interrupt is logged and
     * the wait resumes. Afterwards any turn is dropped and still pages are rebuilt from
     * currentPage.
     */
    public final void refreshPages() {
        synchronized (animationLock) {
            while (animating) {
                Logger.debug(getClass(), "wait animation");
                
                try {
                    animationLock.wait();
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }
        
        Logger.debug(getClass(), "start refresh");
        
        curlState = STILL;
        updatePages();
        requestRender();
    }
    
    public final void recycleTextures() {
        renderer.recycleTextures();
    }
    
    public final void resetFrontPage() {
        this.curlMode = 1;
        this.leftPage.setMirrored(true);
        renderer.resetViewMode();
    }
    
    /**
     * Only the state changes; the slots stay as they are until updatePages runs again.
     */
    public final void clearCurlState() {
        curlState = STILL;
    }
    
    /**
     * A view size change reaches sizeListener, such as FlipFinishedListener, which resets the
     * front page and recycles textures.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        requestRender();
        
        if (sizeListener != null) {
            sizeListener.onViewSizeChanged();
        }
    }

    /**
     * Returns false, not consuming the event, while animating or without a provider. Positions
     * pass through renderer.translate first, and the 0.05 thresholds below compare translated
     * values.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (!animating && pageProvider != null) {
            RectF rightRect = renderer.getPageRect(2);
            RectF leftRect = renderer.getPageRect(1);
            dragCurl.position.set(event.getX(), event.getY());
            renderer.translate(dragCurl.position);
            
            if (usePressure) {
                dragCurl.pressure = event.getPressure();
            } else {
                dragCurl.pressure = 0.8f;
            }

            switch (event.getAction()) {
                // A release under 100 ms with under 0.05 movement on both axes is a click.
                // Otherwise a pending edge is reported, EDGE_START as true and EDGE_END as false;
                // failing that, an active turn is animated.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    long clickTime = System.currentTimeMillis() - touchDownTime;
                    Logger.debug(getClass(), "click time:" + clickTime);
                    float offsetX = Math.abs(touchStart.x - dragCurl.position.x);
                    float offsetY = Math.abs(touchStart.y - dragCurl.position.y);
                    boolean isClick = offsetX < 0.05 && offsetY < 0.05;
                    if (clickTime < 100 && clickListener != null && isClick) {
                        Logger.debug(getClass(), "onclick");
                        clickListener.onClick(event);
                    } else if(edgeState != EDGE_NONE) {
                        boolean flag = true;
                        
                        if(edgeState == EDGE_END) {
                            flag = false;
                        }
                        
                        if(stateListener != null) {
                            stateListener.onEdgeReached(flag);
                        }
                    } else if (curlState == TURN_START || curlState == TURN_END) {
                        // Animates from the last curl position to the anchor moved to an outer
                        // edge. A mode 1 TURN_START turn goes right with DIRECTION_DEC; others go
                        // left with DIRECTION_INC.
                        dragStart.set(animCurl.position);
                        animStartTime = System.currentTimeMillis();
                        dragTarget.set(touchPoint);
                        if (!(curlState == TURN_END) && curlMode != 2) {
                            dragTarget.x = rightRect.right;
                            animDirection = DIRECTION_DEC;
                        } else {
                            dragTarget.x = leftRect.left;
                            animDirection = DIRECTION_INC;
                        }
                        animating = true;
                        Logger.debug(getClass(), "mAnimate start");
                        requestRender();
                    }
                    break;
                // Falls through to the move case, so the drag test also runs on the down event;
                // with no elapsed time or offset yet, it normally does not start a drag.
                case MotionEvent.ACTION_DOWN:
                    edgeState = EDGE_NONE;

                    touchDownTime = System.currentTimeMillis();
                    dragStarted = false;
                    touchStart.set(dragCurl.position);
                case MotionEvent.ACTION_MOVE:
                    // A drag starts after 100 ms or a horizontal move over 0.05, and touchStart is
                    // reset to the current position. In mode 1, a start by time alone leaves
                    // offsetX at 0, so no turn is chosen, curlState stays STILL and the gesture
                    // draws no curl.
                    if (!dragStarted) {
                        clickTime = System.currentTimeMillis() - touchDownTime;
                        offsetX = touchStart.x - dragCurl.position.x;
                        offsetY = Math.abs(offsetX);
                        Logger.debug(getClass(), "time:" + clickTime + "," + offsetX);
                        if (clickTime > 100 || offsetY > 0.05) {
                            dragStarted = true;
                            touchStart.set(dragCurl.position);
                            touchPoint.set(dragCurl.position);
                            
                            // Clamps the anchor's y between rect.bottom and rect.top, treating top
                            // as the larger value.
                            if (touchPoint.y > rightRect.top) {
                                touchPoint.y = rightRect.top;
                            } else if (touchPoint.y < rightRect.bottom) {
                                touchPoint.y = rightRect.bottom;
                            }
                            
                            // Mode 2 chooses by side: a touch left of the right page turns back,
                            // otherwise forward. A forward turn that is not allowed returns false.
                            if (curlMode == 2) {
                                if (touchPoint.x < rightRect.left && currentPage > 0) {
                                    touchPoint.x = leftRect.left;
                                    changePage(DIRECTION_INC);
                                } else if (touchPoint.x >= rightRect.left && currentPage < pageProvider.getPageCount()) {
                                    touchPoint.x = rightRect.right;
                                    
                                    if (allowEmptyLastPage || currentPage < pageProvider.getPageCount() - 1) {
                                        changePage(DIRECTION_DEC);
                                    } else {
                                        return false;
                                    }
                                }
                            } else if (curlMode == 1) {
                                // offsetX is touchStart.x minus the current x: negative turns
                                // back, positive turns forward, and at either end edgeState is set
                                // and reported on release. The flip listener hears onFlipStarted
                                // before the slot swap.
                                if (offsetX < 0) {
                                    if (currentPage > 0) {
                                        touchPoint.x = rightRect.left;
                                        
                                        if (pageFlipListener != null) {
                                            pageFlipListener.onFlipStarted();
                                        }
                                        
                                        changePage(DIRECTION_INC);
                                    } else {
                                        edgeState = EDGE_START;
                                    }
                                } else if (offsetX > 0 && currentPage < pageProvider.getPageCount()) {
                                    touchPoint.x = rightRect.right;
                                    
                                    // With lockLastPage and 10 pages, a forward drag on page 9
                                    // sets EDGE_END instead of turning.
                                    if (allowEmptyLastPage || (currentPage < pageProvider.getPageCount() - 1)) {
                                        if (pageFlipListener != null) {
                                            pageFlipListener.onFlipStarted();
                                        }
                                        
                                        changePage(DIRECTION_DEC);
                                    } else {
                                        edgeState = EDGE_END;
                                    }
                                }
                            }
                        }
                    } else if (!(curlState == STILL)) {
                        Logger.debug(getClass(), "actionMove");
                        // The horizontal distance from touchStart sets the curl point's x from the
                        // anchor, toward larger x for TURN_START and smaller x for TURN_END. The
                        // sign of the vertical move pins the anchor to rect.top or rect.bottom and
                        // moves the point away from it.
                        offsetX = Math.abs(touchStart.x - dragCurl.position.x);
                        offsetY = touchStart.y - dragCurl.position.y;
                        
                        if (offsetY > 0) {
                            curlUpward = true;
                            touchPoint.y = rightRect.top;
                        } else {
                            curlUpward = false;
                            touchPoint.y = rightRect.bottom;
                        }
                        
                        offsetY = Math.abs(offsetY);
                        
                        if (curlState == TURN_START) {
                            animCurl.position.x = touchPoint.x + offsetX;
                        } else {
                            animCurl.position.x = touchPoint.x - offsetX;
                        }
                        
                        if (curlUpward) {
                            animCurl.position.y = touchPoint.y - offsetY;
                        } else {
                            animCurl.position.y = touchPoint.y + offsetY;
                        }
                        
                        animCurl.pressure = 0.8f;
                        updateCurl(animCurl);
                    }
                    break;
            }

        } else {
            return false;
        }
        return true;
    }
}
