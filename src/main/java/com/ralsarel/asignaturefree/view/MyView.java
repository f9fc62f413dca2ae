/*
 * Captures a handwritten signature as a custom view. Each finger stroke is built into a Path while
 * the finger moves. On release the stroke is drawn onto an off-screen ARGB bitmap and appended to
 * a path of all strokes, so the strokes can be repainted when the background changes. onDraw
 * stacks a fill colour, an optional stretched background image, the stroke bitmap, and then the
 * stroke still in progress. initView must run before any touch or background call, because it
 * creates the bitmap, canvas, paths and paint. onSizeChanged supplies the size used for clamping,
 * clearing and saving.
 */
package com.ralsarel.asignaturefree.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class MyView extends View {

    /**
     * Minimum movement in pixels along either axis before touch_move adds a segment, so finger
     * jitter smaller than this is dropped.
     */
    private static final float TOUCH_TOLERANCE = 4;

    private Bitmap mBitmap;// 签名
    private Canvas mCanvas;
    private Path mPath;
    private Path allPath;// 所有签名点的路径集合
    private Paint mPaint;
    private Paint mBitmapPaint;

    /**
     * Last accepted touch point; it becomes the control point of the next quadratic segment.
     */
    private float mX, mY;

    private static final int PUREBACKGROUND = 1;// 纯色
    private static final int BITMAPBACKGROUND = 2;// 图片

    // 用来记录用户选中的图片相关参数
    private boolean isBitmapSelected = false;
    /**
     * A touch-down inside the rectangle given by these fields drags it instead of drawing.
     */
    private float bitmapMiddleX, bitmapMiddleY;
    private float bitmapLeft, bitmapTop;
    private int bitmapWidth, bitmapHeight;

    // 控件高宽
    private int parentHeight, parentWidth;

    /**
     * Painted beneath everything in onDraw and getBitmapForSave; only initView sets it.
     */
    private int drawBgColor;

    // 是否正在涂鸦
    private boolean isDrawing = false;

    // 用来存放当前背景图或纯色背景
    private Bitmap currentBgBitmap = null;
    /**
     * Opaque grey that is restored whenever an image background is chosen.
     */
    private int defaultBgColor = 0xffaaaaaa;
    private int currentBgColor = defaultBgColor;

    // 手写签名是否已经保存 true表示已经保存，false表示未保存
    private boolean isSaved = false;

    // 默认样式为纯色style1， 图片为style2
    private int bgStyle = PUREBACKGROUND;

    private static final float MINP = 0.25f;
    private static final float MAXP = 1 - MINP;

    public MyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Passes only the context on; the paint and size take effect only through initView.
     */
    public MyView(Context context, Paint paint, int width, int height) {
        super(context);
    }

    public void initView(Context c, Bitmap paintBitmap, Paint paint, int bgColor,
                         int width, int height) {
        // Sized from the arguments, not from the view; clearAll later recreates it at the
        // onSizeChanged size.
        mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
        mPath = new Path();
        allPath = new Path();
        mPaint = paint;
        mBitmapPaint = new Paint(Paint.DITHER_FLAG);
        drawBgColor = bgColor;
        isSaved = false;

        // 初始化 选中图片相关参数
        bitmapLeft = bitmapTop = bitmapWidth = bitmapHeight = 0;
        // With left, top, width and height all reset to 0, both midpoints come out as 0.
        bitmapMiddleX = (bitmapLeft + bitmapWidth) / 2;
        bitmapMiddleY = (bitmapTop + bitmapHeight) / 2;

        Log.e("getWidth111", "getWidth111=" + getWidth());
        Log.e("getHeight111", "getHeight111=" + getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 设定宽高
        parentWidth = w;
        parentHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Layer order matters: each later draw covers the earlier ones.
        canvas.drawColor(drawBgColor);
        if (currentBgBitmap != null) {
            // The image is stretched to the full view, ignoring its own aspect ratio.
            RectF r = new RectF(0, 0, parentWidth, parentHeight);
            canvas.drawBitmap(currentBgBitmap, null, r, null);
        }
        canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
        // The unfinished stroke is drawn directly so it is visible before touch_up commits it to
        // mBitmap.
        canvas.drawPath(mPath, mPaint);
    }

    private void touchBitmap_start() {
        isBitmapSelected = true;
    }

    private void touchBitmap_move(float x, float y) {
        // Clamps the centre so the rectangle stays inside the view. Integer halving applies: with
        // width 100 and parentWidth 500, x is limited to 50..450, so x=20 gives a centre of 50 and
        // bitmapLeft 0.
        if (x <= bitmapWidth / 2)
            x = bitmapWidth / 2;
        else if (x >= parentWidth - bitmapWidth / 2)
            x = parentWidth - bitmapWidth / 2;
        if (y <= bitmapHeight / 2)
            y = bitmapHeight / 2;
        else if (y >= parentHeight - bitmapHeight / 2)
            y = parentHeight - bitmapHeight / 2;
        bitmapMiddleX = x;
        bitmapMiddleY = y;
        bitmapLeft = bitmapMiddleX - bitmapWidth / 2;
        bitmapTop = bitmapMiddleY - bitmapHeight / 2;
    }

    /**
     * Applies the same clamping as touchBitmap_move, then clears the selection so the next gesture
     * draws again.
     */
    private void touchBitmap_up(float x, float y) {
        if (x <= bitmapWidth / 2) {
            x = bitmapWidth / 2;
        } else if (x >= parentWidth - bitmapWidth / 2) {
            x = parentWidth - bitmapWidth / 2;
        }

        if (y <= bitmapHeight / 2) {
            y = bitmapHeight / 2;
        } else if (y >= parentHeight - bitmapHeight / 2) {
            y = parentHeight - bitmapHeight / 2;
        }

        bitmapMiddleX = x;
        bitmapMiddleY = y;
        bitmapLeft = bitmapMiddleX - bitmapWidth / 2;
        bitmapTop = bitmapMiddleY - bitmapHeight / 2;

        isBitmapSelected = false;
    }

    private void touch_start(float x, float y) {
        // Discards any stroke that was never committed.
        mPath.reset();
        mPath.moveTo(x, y);
        mX = x;
        mY = y;
    }

    private void touch_move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        // Example: moves of 3 px on both axes are skipped, and mX/mY stay put, so small moves add
        // up until one axis reaches 4.
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            // Smooths the line by using the previous point as the control point and the midpoint
            // as the end. From mX=10 to x=20, the curve ends at 15.
            mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;
        }
    }

    private void touch_up(float x, float y) {
        // Closes the curve to the last accepted point; the up coordinates themselves are not used.
        mPath.lineTo(mX, mY);
        // Kept so changeBgColor and changeBgBitmap can repaint every committed stroke after they
        // overwrite mBitmap.
        allPath.addPath(mPath);
        // 将path中的路径绘制到mCanvas管理的bitmap后,mPath重置
        mCanvas.drawPath(mPath, mPaint);
        mPath.reset();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 暂时设定true为手写状态；false为暂停状态
        setIsDrawing(true);

        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Bounds are inclusive on all four edges.
                if ((x >= bitmapLeft && x <= (bitmapLeft + bitmapWidth))
                        && (y >= bitmapTop && y <= (bitmapTop + bitmapHeight))) {
                    touchBitmap_start();
                } else {
                    touch_start(x, y);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (isBitmapSelected) {
                    touchBitmap_move(x, y);
                } else {
                    touch_move(x, y);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (isBitmapSelected) {
                    touchBitmap_up(x, y);
                } else {
                    touch_up(x, y);
                }
                invalidate();
                break;
        }
        // Returning true on ACTION_DOWN is what makes Android deliver the MOVE and UP events that
        // follow; other actions change nothing.
        return true;
    }

    // 设置签名的背景纯色
    public void changeBgColor(int i) {
        isDrawing = true;
        currentBgColor = i;
        // Filling mBitmap erases all strokes, and because mBitmap is drawn over the background
        // image it also hides that image; allPath is then repainted on top.
        mCanvas.drawColor(currentBgColor);
        mCanvas.drawPath(allPath, mPaint);
        mCanvas.save(Canvas.ALL_SAVE_FLAG);
        mCanvas.restore();
        currentBgBitmap = null;
        invalidate();
    }

    // 设置签名的背景图片
    public void changeBgBitmap(Bitmap b) {
        isDrawing = true;
        currentBgBitmap = b;
        // Resetting the colour means a later clearAll in plain style fills with the default grey.
        currentBgColor = defaultBgColor;
        // A colour that changeBgColor filled mBitmap with would hide the image, so only the strokes stay.
        mBitmap.eraseColor(Color.TRANSPARENT);
        mCanvas.drawPath(allPath, mPaint);
        invalidate();
    }

    public int getViewHeight() {
        return parentHeight;
    }

    public int getViewWidth() {
        return parentWidth;
    }

    public boolean getIsSaved() {
        return isSaved;
    }

    public void setIsSaved(boolean isSaved) {
        this.isSaved = isSaved;
    }

    // 为保存操作获取Bitmap对象
    public Bitmap getBitmapForSave() {
        Canvas cv;

        // Uses the size from onSizeChanged; before layout this is 0, and createBitmap rejects a
        // zero size with an IllegalArgumentException.
        Bitmap forSavedBitmap = Bitmap.createBitmap(parentWidth, parentHeight,
                Bitmap.Config.ARGB_8888);
        cv = new Canvas(forSavedBitmap);
        cv.drawColor(drawBgColor);

        if (currentBgBitmap != null) {
            RectF r = new RectF(0, 0, parentWidth, parentHeight);
            cv.drawBitmap(currentBgBitmap, null, r, null);
        }

        // Mirrors onDraw's layers but leaves out mPath, so a stroke whose finger has not lifted is
        // not saved.
        cv.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
        cv.save(Canvas.ALL_SAVE_FLAG);
        cv.restore();

        return forSavedBitmap;
    }

    // 清空画布
    public void clearAll() {
        mBitmap = null;
        // A new bitmap starts transparent; only plain style paints it with currentBgColor. Image
        // style keeps currentBgBitmap visible.
        mBitmap = Bitmap.createBitmap(parentWidth, parentHeight,
                Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
        if (bgStyle == PUREBACKGROUND) {
            currentBgBitmap = null;
            mCanvas.drawColor(currentBgColor);
        }

        // Emptied so a later background change does not bring the cleared strokes back.
        allPath = new Path();
        invalidate();
    }

    public void changeBackgroundStyle(int style) {
        // Only records state and does not invalidate; the change shows on the next clearAll or
        // repaint. Values other than 1 and 2 match neither branch.
        bgStyle = style;
        if (bgStyle == PUREBACKGROUND) {
            currentBgBitmap = null;
        } else if (bgStyle == BITMAPBACKGROUND) {
            currentBgColor = defaultBgColor;
        }
    }

    public void setIsDrawing(boolean drawStyle) {
        this.isDrawing = drawStyle;
    }

    public boolean getIsDrawing() {
        return isDrawing;
    }
}
