/*
 * Paints finger strokes. onTouchEvent builds the current stroke in drawPath, and onDraw shows the
 * kept bitmap with that pending stroke on top. On finger up the stroke is drawn into canvasBitmap
 * through drawCanvas and the path is reset. drawPaint serves both the preview and the final
 * stroke, so the colour, size, opacity and eraser setters affect the stroke in progress as well as
 * the next one. drawCanvas stays null until onSizeChanged has run, and strokes finished before
 * then are not kept.
 */
package com.BrileDor.CatFace.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.BrileDor.CatFace.R;

/**
 * Canvas of the paint dialog: each finger stroke is drawn as a path into a bitmap kept under the
 * view. Brush sizes are in dp, opacity in percent (0-100), the eraser clears to transparent.
 */
public class CatFaceDrawingView extends View {

    private Path drawPath;
    private Paint drawPaint, canvasPaint;
    private int paintColor = Color.BLACK;
    private int paintAlpha = 255;
    private Canvas drawCanvas;
    private Bitmap canvasBitmap;
    /**
     * brushSize is the current width in dp; lastBrushSize is only stored and returned here, for
     * callers that want to remember a size.
     */
    private float brushSize, lastBrushSize;
    private boolean erase = false;

    public CatFaceDrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The integer resource is taken as dp and converted to pixels for the stroke width below.
        brushSize = getResources().getInteger(R.integer.medium_size);
        lastBrushSize = brushSize;

        drawPath = new Path();
        drawPaint = new Paint();
        drawPaint.setColor(paintColor);
        drawPaint.setAntiAlias(true);
        drawPaint.setStrokeWidth(toPixels(brushSize));
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setStrokeJoin(Paint.Join.ROUND);
        drawPaint.setStrokeCap(Paint.Cap.ROUND);
        canvasPaint = new Paint(Paint.DITHER_FLAG);
    }

    /**
     * Uses the display density: at density 2, a 20 dp brush strokes 40 px wide.
     */
    private float toPixels(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // createBitmap cannot take a zero width or height, so such sizes keep the previous bitmap.
        if (w > 0 && h > 0) {
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // A resize keeps what was drawn so far
            if (canvasBitmap != null) {
                canvas.drawBitmap(canvasBitmap, 0, 0, canvasPaint);
            }
            canvasBitmap = bitmap;
            drawCanvas = canvas;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvasBitmap != null) {
            canvas.drawBitmap(canvasBitmap, 0, 0, canvasPaint);
        }
        // The stroke in progress is drawn over the bitmap because it reaches canvasBitmap only on
        // ACTION_UP.
        canvas.drawPath(drawPath, drawPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float touchX = event.getX();
        float touchY = event.getY();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            drawPath.moveTo(touchX, touchY);
            break;
        case MotionEvent.ACTION_MOVE:
            drawPath.lineTo(touchX, touchY);
            break;
        case MotionEvent.ACTION_UP:
            drawPath.lineTo(touchX, touchY);
            if (drawCanvas != null) {
                drawCanvas.drawPath(drawPath, drawPaint);
            }
            drawPath.reset();
            break;
        default:
            // Other actions are not consumed and trigger no redraw.
            return false;
        }
        invalidate();
        return true;
    }

    /** newColor is "#RRGGBB" (or "#AARRGGBB"); the opacity set with setPaintAlpha is kept. */
    public void setColor(String newColor) {
        paintColor = Color.parseColor(newColor);
        drawPaint.setColor(paintColor);
        // setColor above takes the parsed colour's own alpha (opaque for "#RRGGBB"), so setAlpha
        // has to come after it.
        drawPaint.setAlpha(paintAlpha);
        invalidate();
    }

    public void setBrushSize(float newSize) {
        brushSize = newSize;
        drawPaint.setStrokeWidth(toPixels(newSize));
    }

    public void setLastBrushSize(float lastSize) {
        lastBrushSize = lastSize;
    }

    public float getLastBrushSize() {
        return lastBrushSize;
    }

    public void setErase(boolean isErase) {
        erase = isErase;
        if (erase) {
            drawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            drawPaint.setXfermode(null);
        }
    }

    public void startNew() {
        if (drawCanvas != null) {
            // Colour 0 with CLEAR turns every pixel of the kept bitmap transparent and leaves its
            // size unchanged.
            drawCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        }
        drawPath.reset();
        invalidate();
    }

    /** Opacity in percent: 255 gives 100. */
    public int getPaintAlpha() {
        // Converts from 0-255 to a percentage: an alpha of 128 gives round(50.2) = 50.
        return Math.round(paintAlpha / 255f * 100);
    }

    public void setPaintAlpha(int newAlpha) {
        // Converts from a percentage to 0-255: 50 gives round(127.5) = 128, which getPaintAlpha
        // turns back into 50.
        paintAlpha = Math.round(newAlpha / 100f * 255);
        // The colour is set again before the alpha, in the same order as in setColor, so the
        // stored colour's own alpha does not override the chosen opacity.
        drawPaint.setColor(paintColor);
        drawPaint.setAlpha(paintAlpha);
    }
}
