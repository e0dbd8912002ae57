package com.zenvotro.nicev;

import scroll.FlingScroller;

import core.DisplayHelper;

import layout.Alignment;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.pdf.PdfRenderer;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.zenvotro.svggraphics.TouchController;

import java.io.File;

/**
 * Canvas Implementation for rendering PDF
 */
public class NicePdfViewer extends View {

    // paints for page backgrounds, the scroll handle and page labels
    protected Paint fillPaint;
    protected Paint textPaint;
    protected int firstVisiblePage;
    protected int lastVisiblePage;

    ////
    //
    // support smooth scrolling
    //
    protected FlingScroller scroller;

    // scrollbar track parameters
    private float handleWidth = 20;      // width of the scroll handle in pixels
    private float edgeMargin = 10;      // margin around scrollbar track
    private int handleColor = Color.argb(200, 51, 51, 51);
    private int handleActiveColor = Color.argb(200,230,74,25);

    private boolean handleDragging = false;
    private boolean scrollbarVisible = false;
    /**
     * Updated on every render; the handle drag maps moves with it.
     */
    private float contentHeight = 0;        // estimated total height of all pages in pixels
    private Handler handler;
    private Runnable hideRunnable;

    /**
     * margin between pages
     */
    protected int pageMargin = 8;

    /**
     * The pdf rendering engine
     */
    protected PdfRenderer pdfRenderer = null;

    /**
     * Page dimensions, in PostScript points (1/72th of an inch)
     */
    protected int pageWidth = 0, pageHeight = 0;

    /**
     * The background/border color
     */
    protected int backgroundColor = Color.LTGRAY;

    /**
     * The background color of the displayed page
     */
    protected int pageColor = Color.WHITE;

    // flags that are set when the top/bottom or left/right edges of the content are reached
    protected boolean atTopEdge = true, atBottomEdge = false, atLeftEdge = false, atRightEdge = false;

    /**
     * Where to position the page on the canvas
     */
    protected Alignment alignment = Alignment.MiddleCenter;

    /**
     * Matrix that stores page panning and zoom levels
     */
    protected Matrix transform = new Matrix();

    /**
     * Gesture detection for swipe/pinch-zoom
     */
    protected TouchController gestureDetector = null;

    /**
     * Touch detector for the scroll bar.
     */
    protected TouchController scrollDetector = null;

    /**
     * Backing bitmap for smooth pan/zoom
     */
    Bitmap pageBitmap = null;

    /**
     * set a max zoom (defaults to unlimited)
     */
    protected float maxZoom = Float.MAX_VALUE;

    protected boolean zoomEnabled = true;

    /**
     * Can the user scroll the page by dragging?
     */
    protected boolean panEnabled = true;

    /**
     * Whether touch events are also passed on to the default View handling
     */
    protected boolean passTouchToParent = true;

    /**
     * Is double tap zoom enabled
     */
    protected boolean zoomOnDoubleTap = true;

    /**
     * Set the UI size for page labels
     */
    protected int labelTextSize = 10;

    /**
     * Kept in [0,1] by renderPages and read by the handle position.
     */
    protected float scrollFraction = 0;

    /**
     * A runnable to call when the page is changed (such as when the user has navigated to a new page)
     */
    protected Runnable onPageChangedEvent = null;

    protected boolean invertColors = false;

    public NicePdfViewer(Context context, AttributeSet attr)
    {
        super(context, attr);
        readStyleAttributes(attr, 0);
        // Style colors are read before initialize builds the paints and detectors.
        initialize();
    }

    ////
    //
    // Utilities and layout helpers
    //
    /**
     * Inverts the RGB channels of every pixel in the bitmap, keeping alpha
     */
    private void invertBitmap(Bitmap bitmap)
    {
        // One int per pixel. Example: 1080 x 1920 is about 2.07M ints, about 8.3 MB per inverted
        // render.
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int size = w * h;
        int[] pixels = new int[size];

        // read existing bitmap
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);

        // go through each pixel and flip each color
        for (int i = 0; i < size; i++)
        {
            // flip only RGB, keep alpha as is
            pixels[i] ^= 0x00FFFFFF;
        }

        // now write our modified pixels back to bitmap
        bitmap.setPixels(pixels, 0,w, 0,0,w,h);
    }

    /** Returns the height of the scroll track in pixels. */
    private float getTrackHeight() {
        // Track length is the view height minus both edge margins minus the handle length of four
        // widths. Example: height 1000, margin 10, width 20 gives 900, so at fraction 1 the handle
        // spans 910 to 990.
        return getHeight() - 2 * edgeMargin - (handleWidth * 4);
    }

    /** Called by the scroller for each fling step. Stops the fling once the top/bottom edge is reached. */
    private void scrollByFling(float dy)
    {
        // Near the end of a fling the hide timer is restarted on every step, so the bar hides 3 s
        // after the last step.
        if (scroller.getProgress() > .8)
            scheduleHide();

        // keep going until we reach the top or bottom
        if (!translateBy(0, dy))
            scroller.stop();
    }

    /** Called when a drag gesture ends. Either starts a fling or schedules the scrollbar to hide. */
    private void onDragEnd() {
        // The gesture's own detector; a handle flick moves the content the other way, scaled as
        // its drag is.
        TouchController detector = handleDragging ? scrollDetector : gestureDetector;
        float scale = handleDragging ? -contentHeight / getTrackHeight() : 1;
        // Cleared before refresh so the handle redraws in its idle color.
        handleDragging = false;
        refresh();
        // a short, fast gesture starts a fling
        if (detector.getGestureDuration() < 500 && Math.abs(detector.getVelocity()) > DisplayHelper.getDensity() * 50) {
            // The speed threshold scales with screen density, so the same physical flick starts a
            // fling on any screen.
            float velocity = detector.getVelocity() * scale;
            // The duration passed on is at least 10 ms.
            int millis = Math.max(10, (int)detector.getGestureDuration());
            scroller.setup(velocity, millis);
            scroller.start();
        } else {
            scheduleHide();
        }
    }

    /**
     * Translates the page by dx,dy, possibly limited by the pan boundaries
     * @return true if page translation was moved some amount, false if we already reached a boundary
     */
    private boolean translateBy(float dx, float dy) {
        // Set before clamping, so even a blocked move shows the scrollbar.
        scrollbarVisible = true;

        // clamp to visible area
        if (dx < minTranslateX)
            dx = minTranslateX;

        // The limits are deltas from the position of the last render, not absolute offsets, so
        // they stay stale until refresh recomputes them.
        if (dx > maxTranslateX)
            dx = maxTranslateX;

        if (dy < minTranslateY)
            dy = minTranslateY;

        if (dy > maxTranslateY)
            dy = maxTranslateY;

        // Both deltas clamped to zero means a limit was hit; scrollByFling relies on this false to
        // stop the fling.
        if (dx == 0 && dy == 0)
            return false;

        transform.postTranslate(dx, dy);
        refresh();
        return true;
    }

    /** Clamps the current scale to maxZoom. */
    private void clampScale() {
        // Writes the X scale into both axes, so the matrix must stay uniformly scaled with no
        // rotation or skew.
        float[] m = new float[9];
        transform.getValues(m);

        // find X scale
        float desiredScale = Math.min(maxZoom, m[Matrix.MSCALE_X]);

        // write back and apply matrix
        m[Matrix.MSCALE_X] = desiredScale;
        m[Matrix.MSCALE_Y] = desiredScale;

        transform.setValues(m);
    }

    /** Returns true if the desired zoom scale factor (relative to current scale) is permitted. */
    private boolean isZoomAllowed(float desiredScale) {
        // Float.MAX_VALUE means no limit.
        if (maxZoom == Float.MAX_VALUE)
            return true;

        float[] m = new float[9];
        transform.getValues(m);
        float currentScale = m[Matrix.MSCALE_X];
        return desiredScale > 1 && currentScale < maxZoom;
    }

    /** Renders all visible pages into a new bitmap and updates panning limits and edge flags. */
    private Bitmap renderPages()
    {
        // to scale line height for all font-dependent UI elements in the view
        float scaleFac = getResources().getDisplayMetrics().density;

        // scale the text to this size
        float textSize = labelTextSize * scaleFac;
        textPaint.setTextSize(textSize);

        int margin = (int) (pageMargin * scaleFac);

        // A full-view ARGB_8888 bitmap is made on every render, the config PdfRenderer.Page.render
        // requires.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        // A zero background leaves the new bitmap fully transparent.
        if (backgroundColor != 0)
            bitmap.eraseColor(backgroundColor);

        Canvas canvas = new Canvas(bitmap);

        int pageCount = pdfRenderer.getPageCount();

        // clipping window in view coordinates
        int screenMargin = margin;
        // The bottom carries no margin, so pages may run to the bottom edge and still count as
        // visible.
        RectF screenRect = new RectF(screenMargin, screenMargin, getWidth() - screenMargin, getHeight());

        Rect rect = new Rect(margin, margin, getWidth() - margin, getHeight());

        RectF destRect = getPageBounds();

        // scale to the calculated dest size
        Matrix pageMatrix = new Matrix();
        // Maps PDF points onto the default-zoom page rectangle. Example: a 612 pt wide page into a
        // 1064 px destRect scales by about 1.739.
        pageMatrix.postScale(destRect.width() / pageWidth, destRect.height() / pageHeight);

        // translate to our boundaries
        pageMatrix.postTranslate(destRect.left, destRect.top);

        int oldLastVisible = lastVisiblePage;
        int oldFirstVisible = firstVisiblePage;
        // Set to -1 so the loop can tell when it meets the first visible page, and so the change
        // check below sees a difference.
        lastVisiblePage = -1;
        firstVisiblePage = -1;

        // we can always scroll all the way until the last page is dead center
        minTranslateY = -destRect.bottom/2;
        // Pages are stacked every destRect.bottom pixels, which is the page height plus the top
        // margin, so the gap between pages equals that margin.
        float totalPageHeight = (pageCount-1)*destRect.bottom;

        int pageToRender = 0;

        while (pageToRender < pageCount) {
            Matrix pm = new Matrix();
            pm.postConcat(pageMatrix);

            // translate page down to correct position
            pm.postTranslate(0, pageToRender * destRect.bottom);

            // apply UI transforms (user panning/zoom)
            pm.postConcat(transform);

            // now figure out the boundaries of the page based on the final concatenated matrix (total of the pdf -> device coords and translations/scaling applied by the code)
            RectF pageRect = new RectF(0,0, pageWidth, pageHeight);
            pm.mapRect(pageRect);

            // Page 0 alone sets the horizontal and top limits, because every page uses the same
            // matrix and the size read from page 0.
            if (pageToRender == 0)
            {
                // are we at the left edge or right edge of the page?
                atLeftEdge = pageRect.left >= destRect.left;
                atRightEdge = pageRect.right <= destRect.right;

                // top/bottom edges, are we close to 1st page or last page of a PDF?
                atTopEdge = pageRect.top >= destRect.top;

                // recalculate boundaries for default page view

                // we can scoot right to the right side
                minTranslateX = destRect.right - pageRect.right;

                // the left side
                maxTranslateX = destRect.left - pageRect.left;

                // recalculate top boundary
                maxTranslateY = destRect.top - pageRect.top;

                // set min X scale
                minScale = destRect.width() / pageRect.width();

                // Rescales the default-zoom stack height to the current zoom (pageRect.height() /
                // destRect.height() is the zoom), then adds half a page so it matches the scroll
                // limit that lets the last page reach mid-view. Example: 10 pages, destRect.bottom
                // 1000 and height 980, zoomed to 1960 gives 9 * 1000 * 2 + 500 = 18500.
                totalPageHeight = totalPageHeight * pageRect.height() / destRect.height() + destRect.bottom/2;

                // set scroller match a rough percentage
                scrollFraction = Math.min(1, Math.max(0, destRect.bottom - pageRect.bottom) / totalPageHeight);
            }

            if(pageToRender == pageCount-1) {

                // Stops upward scrolling when the last page's bottom sits at half of
                // destRect.bottom. This is only reached when the loop gets to the last page;
                // otherwise the default set before the loop caps each step at half a default page.
                minTranslateY = destRect.bottom - pageRect.bottom - destRect.bottom/2;

            }

            // Rewritten on every pass, so it ends true only if the last page is reached and its
            // bottom is inside destRect.
            atBottomEdge = pageToRender == pageCount-1 && pageRect.bottom <= destRect.bottom;

            // Pages run top to bottom, so once a visible run ends the rest are below the view and
            // the loop stops. Pages above the view are still walked, which costs only matrix math.
            if (RectF.intersects(screenRect, pageRect))
            {
                if (firstVisiblePage < 0)
                    firstVisiblePage = pageToRender;

                lastVisiblePage = pageToRender;
                if (pageColor != 0)
                {
                    fillPaint.setStyle(Paint.Style.FILL);
                    fillPaint.setColor(pageColor);
                    canvas.drawRect(pageRect, fillPaint);
                }
                renderPage(bitmap, pageToRender, rect, pm);
                canvas.drawText((pageToRender + 1) + "/" + pageCount, pageRect.left + 10, pageRect.bottom - 10, textPaint);
            }
            else if (lastVisiblePage >= 0)
                break;

            pageToRender++;
        }

        contentHeight = totalPageHeight;

        // draw scroll handle on canvas so it's included in bitmaps
        if (scrollbarVisible)
            drawScrollHandle(canvas);

        // Fires only when the visible range changed; openPdf clears the callback so loading does
        // not trigger it.
        if (lastVisiblePage != oldLastVisible || firstVisiblePage != oldFirstVisible)
        {
            if (onPageChangedEvent != null)
                onPageChangedEvent.run();
        }

        // Done last, so the labels and the scroll handle are inverted too.
        if (invertColors)
            invertBitmap(bitmap);

        return bitmap;
    }

    /** Draws the vertical scroll handle at the appropriate position on the canvas. */
    private void drawScrollHandle(Canvas canvas) {
        RectF handleRect = getHandleRect();
        fillPaint.setColor(handleDragging ? handleActiveColor : handleColor);
        fillPaint.setStyle(Paint.Style.FILL);
        float radius = handleRect.width() / 2;
        canvas.drawRoundRect(handleRect, radius, radius, fillPaint);
    }

    /** Returns the bounding RectF of the scroll handle based on current scrollFraction. */
    private RectF getHandleRect() {
        float viewW = getWidth();
        float trackLen = getTrackHeight();
        // scrollFraction stays in [0,1], so the handle never leaves the track.
        float y = edgeMargin + scrollFraction * trackLen;
        float x = viewW - handleWidth - edgeMargin;
        return new RectF(x, y, x + handleWidth, y + (handleWidth * 4));
    }

    /** Delays hiding of the scrollbar. */
    private void scheduleHide() {
        // Removing first keeps at most one pending hide, so each call restarts the 3 s delay.
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, 3000);
    }

    private void readStyleAttributes(AttributeSet attr, int defStyle) {
        TypedArray a = getContext().obtainStyledAttributes(attr, R.styleable.NicePdfViewer, defStyle, 0);
        try {
            backgroundColor = a.getColor(R.styleable.NicePdfViewer_viewerBackgroundColor, backgroundColor);
            pageColor = a.getColor(R.styleable.NicePdfViewer_pageColor, pageColor);
        } finally {
            a.recycle();
        }
    }

    /**
     * Open a pdf. Note that path should be a local filesystem path
     * @param path
     * @return false when the file could not be opened; the view then stays empty
     */
    public boolean openPdf(String path)
    {
        // Saved here and restored in finally, so the callback comes back even when opening fails.
        Runnable pageChanged = onPageChangedEvent;

        // block 'page changed' trigger
        onPageChangedEvent = null;

        ParcelFileDescriptor fd = null;
        try
        {
            // The previous renderer is closed before the new file is opened.
            if (pdfRenderer != null) {
                pdfRenderer.close();
                pdfRenderer = null;
            }

            File input = new File(path);
            fd = ParcelFileDescriptor.open(input, ParcelFileDescriptor.MODE_READ_ONLY);
            pdfRenderer = new PdfRenderer(fd);
        // Size comes from page 0 only; an empty document keeps the previous dimensions.
        if (pdfRenderer.getPageCount() > 0) {
            PdfRenderer.Page p = pdfRenderer.openPage(0);
            pageWidth = p.getWidth();
            pageHeight = p.getHeight();
            p.close();
        }

        // start out zoom/pan as none
        transform = new Matrix();

        // the view is likely already ready, just paint it
        renderAndInvalidate(true);
        return true;
        }
        catch (Exception ex) {
            // Closes what was opened and leaves the renderer null, so render calls return early
            // until a file opens.
            try {
                if (pdfRenderer != null) pdfRenderer.close();
                if (fd != null) fd.close();
            } catch (Exception ignored) {
            }
            pdfRenderer = null;
            return false;
        }
        finally {
            // re-enable triggers
            setOnPageChangedEvent(pageChanged);
        }
    }

    public void setInvertColors(boolean invertColors)
    {
        this.invertColors = invertColors;
    }

    /**
     * draws a single page onto the bitmap
     *
     * The page matrix maps page coordinates onto the bitmap.
     * @param bitmap
     * @param pageZeroBasedIndex
     * @param clipRect
     */
    public void renderPage(Bitmap bitmap, int pageZeroBasedIndex, Rect clipRect, Matrix pageMatrix) {

        if (pdfRenderer == null) {
            return;
        }

        // An index past the end is ignored.
        if (pageZeroBasedIndex >= pdfRenderer.getPageCount()) {
            return;
        }

        // the pdf pages in a file are numbered 0..pagecount-1
        PdfRenderer.Page p = pdfRenderer.openPage(pageZeroBasedIndex);
        if (p == null)
            return;

        p.render(bitmap, clipRect, pageMatrix, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);

        // PdfRenderer allows one open page at a time, so each page is closed before the next
        // opens.
        p.close();
    }

    /**
     * get the current durably set onPageChanged event
     * @return
     */
    public Runnable getOnPageChangedEvent()
    {
        return this.onPageChangedEvent;
    }

    /**
     * Cancels fling scroll and closes the PDF renderer.
     */
    public void close() {
        scroller.stop();
        if (pdfRenderer != null) {
            pdfRenderer.close();
            pdfRenderer = null;
        }
    }


    /**
     *
     * Force the view to update
     */
    public void refresh() {
        renderAndInvalidate(true);
    }

    /**
     * Guards against re-entry while renderPages runs, for instance when the page-changed callback
     * calls refresh. Repeated requests collapse into one follow-up render.
     */
    private boolean rendering = false;
    private boolean renderPending = false;
    private boolean pendingInvalidate = true;

    /**
     * Renders pages into a bitmap, then draws that bitmap to the screen during onDraw.
     *
     * This method should be called whenever changes to the page occur.
     */
    public void renderAndInvalidate(boolean invalidate)
    {
        if (pdfRenderer == null) {
            return;
        }

        // Before layout the size is 0, and a bitmap of that size cannot be created. onSizeChanged
        // renders once the size is known.
        if (getWidth() < 2 || getHeight() < 2) {
            return;
        }

        if (rendering)
        {
            // The latest request's invalidate flag wins.
            renderPending = true;

            // remember the invalidate flag of the latest pending request
            pendingInvalidate = invalidate;
            return;
        }

        rendering = true;
        pageBitmap = renderPages();

        // postInvalidate may be called off the UI thread; onDraw only copies the stored bitmap.
        if (invalidate)
            postInvalidate();

        rendering = false;

        // if we have a queued render, do it now
        if (renderPending)
        {
            boolean pi = pendingInvalidate;
            renderPending = false;
            pendingInvalidate = false;
            renderAndInvalidate(pi);
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // After detaching, the renderer is null, so nothing renders until openPdf runs again.
        close(); // stop scrolling and release the renderer
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if (pageBitmap != null)
            canvas.drawBitmap(pageBitmap, 0, 0, null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // Re-renders at the new size; this is also the first render when openPdf ran before
        // layout.
        refresh();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (!zoomEnabled && !panEnabled && pdfRenderer == null)
            return passTouchToParent ? super.onTouchEvent(event) : true;

        // Keeps parent scrolling containers from taking over the gesture.
        getParent().requestDisallowInterceptTouchEvent(true);

        float x = event.getX();
        float y = event.getY();
        RectF handleRect = getHandleRect();

        // Once a drag starts on the handle, every event goes to scrollDetector until onDragEnd
        // clears the flag.
        if (handleDragging) {
            scrollDetector.handleTouchEvent(event);
        } else if (event.getAction() == MotionEvent.ACTION_DOWN
                && scrollbarVisible && handleRect.contains(x, y)) {
            handleDragging = true;
            scrollDetector.handleTouchEvent(event);
        } else {
            gestureDetector.handleTouchEvent(event);
        }

        return passTouchToParent ? super.onTouchEvent(event) : true;
    }

    /**
     * Fit the page content to the width of the view.
     */
    public void fitWidth() {
        fitWidthWithMargin(4);
    }

    /**
     * Fit page content to width with the given margin in dp
     * @param margin
     */
    public void fitWidthWithMargin(float margin)
    {
        if (pageWidth <= 0 || pageHeight <= 0)
            return;

        // get existing page bounds
        RectF pageBounds = getPageBounds();

        // scale to match the width of the view
        float widthDiff = getWidth() - pageBounds.width();
        // Converts the dp margin to pixels, once for each side.
        float pixelMargin = margin * getResources().getDisplayMetrics().density * 2;  // two edges so margin x 2

        // hmm we're already there
        if (widthDiff - pixelMargin <= 0) return;

        // Example: a 1080 px view, a 600 px page and a 4 dp margin at density 2 give (1080 - 16) /
        // 600, about 1.773.
        float scaleFac = (getWidth() - pixelMargin) / (pageBounds.width());
        if (scaleFac == 1)
            return;

        // need to adjust positioning based on new matrix
        float diffY = (getHeight() * scaleFac - getHeight()) / 2;
        float pivotX = (getWidth()/2);
        float pivotY = (getHeight()/2);

        transform.postTranslate(-pivotX, -pivotY);
        transform.postScale(scaleFac, scaleFac);
        // Scaling about the center moves the top up by h(s-1)/2; adding diffY brings it back, so
        // the zoom is anchored at the top edge and centered horizontally.
        transform.postTranslate(pivotX, pivotY + diffY);
        renderAndInvalidate(true);
    }

    /**
     * Returns the last visible page in the page stack
     * @return
     */
    public int getLastVisiblePage()
    {
        return lastVisiblePage;
    }

    // smooth scrolling variables (x support)
    private float minTranslateX = 0, maxTranslateX = 0;

    // smooth scrolling variables
    private float minTranslateY = 0, maxTranslateY = 0;

    // min scale factor to use when snapping
    private float minScale = 1;

    /**
     * set a new onPageChangedEvent
     *
     * @param onPageChangedEvent
     */
    public void setOnPageChangedEvent(Runnable onPageChangedEvent)
    {
        this.onPageChangedEvent = onPageChangedEvent;
    }

    /**
     * get the number of pages in the current pdf
     * @return
     */
    public int getPageCount()
    {
        return pdfRenderer == null ? 0 : pdfRenderer.getPageCount();
    }

    /**
     * Returns the rectangle of a page at default zoom, aligned to the top center of the view
     * @return
     */
    protected RectF getPageBounds()
    {
        float scaleFac = getResources().getDisplayMetrics().density;
        int margin = (int) (pageMargin * scaleFac);
        int screenMargin = margin;

        // Fits the page inside the width minus both margins and the height minus the top margin,
        // then offsets it by the margin, so bottom equals page height plus margin.
        RectF destRect = Alignment.fitRect(pageWidth, pageHeight, getWidth() - (2 * screenMargin), getHeight() - screenMargin, Alignment.TopCenter);
        destRect.left += margin;
        destRect.right += margin;
        destRect.top += margin;
        destRect.bottom += margin;

        return destRect;
    }

    /**
     * Scroll to the given page, starting at 0
     * @param pageZeroBased
     */
    public void goToPage(int pageZeroBased)
    {
        if (pdfRenderer == null || pdfRenderer.getPageCount() == 0)
            return;

        // scoot page into bounds
        int page = Math.max(0, Math.min(pageZeroBased, pdfRenderer.getPageCount() - 1));

        // Resets zoom and pan before scrolling down to the page.
        transform = new Matrix();
        RectF pageRect = getPageBounds();
        transform.postTranslate(0, -(page * pageRect.bottom));
        refresh();
    }

    ////
    //
    // initialization code
    //
    protected void initialize()
    {
        fillPaint = new Paint();
        fillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        textPaint = new Paint();
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        textPaint.setColor(Color.DKGRAY);
        textPaint.setStyle(Paint.Style.FILL);

        // Converted to pixels here; edgeMargin stays in raw pixels.
        handleWidth = 20 * getResources().getDisplayMetrics().density;
        // Hides run on the looper of the thread that built the view.
        handler = new Handler(Looper.myLooper());
        hideRunnable = new Runnable() {
            @Override
            public void run() {
                scrollbarVisible = false;
                refresh();
            }
        };

        gestureDetector = new TouchController(this, new TouchController.TouchListener() {
            @Override
            public void onDown(float x, float y) {
                // stop any existing fling
                scroller.stop();
            }

            @Override
            public void onScale(ScaleGestureDetector detector) {
                // pinch-zoom
                if (!zoomEnabled)
                    return;

                // The per-event factor is raised to at least minScale, which is the inverse of the
                // current zoom. Example: at zoom 2, minScale is 0.5, so a 0.4 step becomes 0.5.
                float scale = detector.getScaleFactor();

                // block min scale
                if (scale < minScale)
                    scale = minScale;

                if (!isZoomAllowed(scale))
                    return;

                // A factor of 1 changes nothing, so no render is done.
                if (scale == 1)
                    return;

                // show the scrollbar while zooming
                scrollbarVisible = true;

                // first scale to center
                float fx = getWidth() / 2;
                float fy = getHeight() / 2;

                // translate to center
                transform.postTranslate(-fx, -fy);
                transform.postScale(scale, scale);
                transform.postTranslate(fx, fy);

                // Applied after the centered scale, so the zoom never ends above maxZoom.
                clampScale();
                refresh();
            }

            @Override
            public void onUp(float x, float y) {
                onDragEnd();
            }

            @Override
            public void onTap(float x, float y) {
            }

            @Override
            public void onDrag(float deltaX, float deltaY) {
                // single finger drag
                if (!panEnabled)
                    return;

                translateBy(deltaX, deltaY);
            }

            @Override
            public void onDoubleTap(float x, float y) {
                // reset to default zoom + translate
                transform = new Matrix();
                refresh();
            }
        });

        // Read only once here, so later changes to zoomOnDoubleTap do not reach the detector.
        gestureDetector.setDoubleTapEnabled(zoomOnDoubleTap);

        scrollDetector = new TouchController(this, new TouchController.TouchListener() {
            @Override
            public void onDown(float x, float y) {
                // stop any existing fling
                scroller.stop();
            }

            @Override
            public void onScale(ScaleGestureDetector detector) {
            }

            @Override
            public void onUp(float x, float y) {
                onDragEnd();
            }

            @Override
            public void onTap(float x, float y) {
            }

            @Override
            public void onDrag(float deltaX, float deltaY) {
                // single finger drag:
                // Map vertical drag back to content translation.
                // contentHeight is the total PDF height in pixels; trackHeight is how far the handle can travel.
                handleDragging = true;
                // Dragging the handle down scrolls content up, scaled by content over track
                // length. Example: contentHeight 18500 and track 900, so a 9 px handle drag moves
                // the content -185 px.
                float contentTranslationY = -deltaY * contentHeight / getTrackHeight();
                translateBy(0, contentTranslationY);
            }

            @Override
            public void onDoubleTap(float x, float y) {
            }
        });


        // scroller callback moves the page for each fling step
        scroller = new FlingScroller(y -> scrollByFling(y));
    }
}
