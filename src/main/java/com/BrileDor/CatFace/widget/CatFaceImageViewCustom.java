/*
 * Shows a drawable through an image matrix that the user drags with one finger and scales and
 * rotates with two, rebuilding the matrix on each move from a savedMatrix snapshot. When the
 * Context is a CatFaceCreativeActivity, touches hide its opacity slider. Touches also hide its
 * toolbar when the listener comes from a FrameLayout constructor or setTouch(true). Any finger
 * lifting calls showToolbar, and matrix changes call setSaved(false). The first measure sizes the
 * view from the drawable and calls setImage, which resets the matrix to one of three layouts:
 * stretched to the stored layout size, fitted inside the view, or unscaled and centred, raised
 * when there is room.
 */
package com.BrileDor.CatFace.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.BrileDor.CatFace.ui.CatFaceCreativeActivity;

/**
 * One instance tracks one gesture; handleTouch edits this instance's matrix and applies it to the
 * ImageView it is handed.
 */
public class CatFaceImageViewCustom extends AppCompatImageView
{
    /**
     * Used only to reach the hosting activity; each call sits behind an instanceof check.
     */
    private Context context;

    private int measuredWidth, measuredHeight;

    /**
     * matrix is the transform on screen; savedMatrix is the gesture's starting base, refreshed at
     * first down, at a pinch start over 10 px, and by setImage.
     */
    private Matrix matrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    /**
     * 0 idle, 1 drag, 2 pinch and rotate; a lift of any finger returns to 0.
     */
    private int touchMode = 0;

    private PointF downPoint = new PointF();
    private PointF midPoint = new PointF();

    /**
     * Spacing at pinch start, the divisor for later scale factors; mode 2 is entered only when it
     * exceeds 10 px.
     */
    private float dist = 1f;
    private float startAngle = 0, currentAngle = 0;
    /**
     * Only its null state is read: non-null from a second finger going down until a lift or new
     * down.
     */
    private float[] pointerCoords = null;

    private boolean fitEnable = true;
    /**
     * True until a measure finds a drawable of nonzero size; setFirst(true) re-arms it.
     */
    private boolean firstLayout = true;

    private boolean fullScreen = false;

    /**
     * Inflation constructor with fitting on. Its listener hides only the opacity slider, yet
     * ACTION_UP still calls showToolbar.
     */
    public CatFaceImageViewCustom(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        matrix.setTranslate(1f, 1f);
        this.context = context;
        this.setImageMatrix(matrix);
        this.setBackgroundColor(Color.TRANSPARENT);
        this.setfitEnable(true);
        this.setScaleType(ScaleType.MATRIX);
        // Returning true claims the gesture, so its move and up events keep coming to this
        // listener.
        this.setOnTouchListener(new OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent e)
            {
                if (context instanceof CatFaceCreativeActivity)
                {
                    ((CatFaceCreativeActivity) context).hideOpacitySlider();
                }
                handleTouch(v, e);
            return true;
            }
        });
    }

    public CatFaceImageViewCustom(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        matrix.setTranslate(1f, 1f);
        this.context = context;
        this.setImageMatrix(matrix);
        this.setBackgroundColor(Color.TRANSPARENT);
        this.setfitEnable(true);
        this.setScaleType(ScaleType.MATRIX);
        this.setOnTouchListener(new OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent e)
            {
                if (context instanceof CatFaceCreativeActivity)
                {
                    ((CatFaceCreativeActivity) context).hideOpacitySlider();
                }
                handleTouch(v, e);
            return true;
            }
        });
    }

    /**
     * Unlike the four-argument form, fullScreen stays false, but the layout size is still stored
     * for a later setFullScreen(true).
     */
    public CatFaceImageViewCustom(Context context, FrameLayout layoutView, boolean fitEnable)
    {
        super(context);
        matrix.setTranslate(1f, 1f);
        this.context = context;
        this.setImageMatrix(matrix);
        layoutWidth = layoutView.getWidth();
        layoutHeight = layoutView.getHeight();
        this.setBackgroundColor(Color.TRANSPARENT);
        this.setfitEnable(fitEnable);
        this.setScaleType(ScaleType.MATRIX);
        this.setOnTouchListener(new OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent e)
            {
                if (context instanceof CatFaceCreativeActivity)
                {
                    ((CatFaceCreativeActivity) context).hideOpacitySlider();
                    ((CatFaceCreativeActivity) context).hideToolbar();
                }

                handleTouch(v, e);
                return true;
            }
        });
    }

    /**
     * Read once from layoutView at construction; 0 for the inflation constructors. Only the
     * full-screen path uses them.
     */
    int layoutWidth, layoutHeight;

    public CatFaceImageViewCustom(Context context, FrameLayout layoutView, boolean fitEnable, boolean fullScreen)
    {
        super(context);
        matrix.setTranslate(1f, 1f);
        this.context = context;
        layoutWidth = layoutView.getWidth();
        layoutHeight = layoutView.getHeight();
        setFullScreen(fullScreen);
        this.setImageMatrix(matrix);
        this.setBackgroundColor(Color.TRANSPARENT);
        this.setfitEnable(fitEnable);
        this.setScaleType(ScaleType.MATRIX);
        this.setOnTouchListener(new OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent e)
            {
                if (context instanceof CatFaceCreativeActivity)
                {
                    ((CatFaceCreativeActivity) context).hideOpacitySlider();
                    ((CatFaceCreativeActivity) context).hideToolbar();
                }

                handleTouch(v, e);
                return true;
            }
        });
    }

    /**
     * Distance between pointers 0 and 1; needs two pointers. Example: (0, 0) and (6, 8) give 10,
     * which is not over the 10 px threshold.
     */
    private float spacing(MotionEvent e)
    {
        float x, y;
        x = e.getX(0) - e.getX(1);
        y = e.getY(0) - e.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void midPoint(PointF p, MotionEvent e)
    {
        float x, y;
        x = e.getX(0) + e.getX(1);
        y = e.getY(0) + e.getY(1);
        p.set(x / 2, y / 2);
    }

    /**
     * Degrees in -180 to 180 of pointer 0 relative to pointer 1. Example: pointer 0 at (0, 10) and
     * pointer 1 at (0, 0) give 90.
     */
    private float getAngle(MotionEvent e)
    {
        double x = e.getX(0) - e.getX(1);
    		double y = e.getY(0) - e.getY(1);
    		double radians = Math.atan2(y, x);
    		return (float)Math.toDegrees(radians);
    	}

    /**
     * Every event ends with the matrix applied and a redraw, whether or not it changed.
     */
    @SuppressLint("NewApi")
    public void handleTouch(View v, MotionEvent e)
    {
    		ImageView view = (ImageView) v;
            switch (e.getAction() & MotionEvent.ACTION_MASK)
            {
              case MotionEvent.ACTION_DOWN:
            		// The snapshot plus the total offset from downPoint gives each move's matrix,
            		// so rounding never accumulates.
            		savedMatrix.set(matrix);
            		downPoint.set(e.getX(), e.getY());
            		touchMode = 1;
                    pointerCoords = null;
            		break;
                case MotionEvent.ACTION_POINTER_DOWN:
            		// Overwritten even under 10 px; then touchMode keeps its value, so a drag goes
            		// on without scale or rotation.
            		dist = spacing(e);

                    // If multi-touch is > 10 pixels
                    if (dist > 10f)
            		{
            			savedMatrix.set(matrix);
                        midPoint(midPoint, e);
            			touchMode = 2;
            		}

                    pointerCoords = new float[4];
                    //X-Coordinates Touch Point 1 and 2
                    pointerCoords[0] = e.getX(0);
                    pointerCoords[1] = e.getX(1);
                    //Y-Coordinates Touch Point 1 and 2
                    pointerCoords[2] = e.getY(0);
                    pointerCoords[3] = e.getY(1);
                    // Same event as dist, so scale and rotation share one start.
                    startAngle = getAngle(e);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
            		// After any lift, a finger still down moves nothing until a new ACTION_DOWN.
            		touchMode = 0;
                    pointerCoords = null;
                    // Runs on each lift, even the first of two fingers; with a toolbar-hiding
                    // listener, further events from a finger still down hide it again.
                    if (context instanceof CatFaceCreativeActivity)
                    {
                        ((CatFaceCreativeActivity) context).showToolbar();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
            		if (touchMode == 1)
            		{
                      matrix.set(savedMatrix);
            		      // Example: down at (50, 50), now at (20, 90), so the snapshot moves by
            		      // (-30, 40).
            		      float dx = e.getX() - downPoint.x;
            		      float dy = e.getY() - downPoint.y;
            		      matrix.postTranslate(dx, dy);

            			  if (context instanceof CatFaceCreativeActivity)
            			      {
            				 ((CatFaceCreativeActivity) context).setSaved(false);
            			     }
            		}

            		else if (touchMode == 2)
            		{
            			float newDist = spacing(e);

            			// In this class the saved flag is also cleared by the scale step, not only by
            			// the rotation step. The rotation below starts from the reset snapshot too,
            			// so it is not posted again on every move.
            			matrix.set(savedMatrix);
            			if (newDist > 10f)
            			{
            				// Example: 120 px apart at start and 60 px now gives scale 0.5,
            				// halving the size about the start midpoint.
            				float scale = newDist / dist;
            				matrix.postScale(scale, scale, midPoint.x, midPoint.y);

                            if(context instanceof CatFaceCreativeActivity)
                            {
                                ((CatFaceCreativeActivity)context).setSaved(false);
                            }
            			}

            			if(pointerCoords != null)
            			{
            				currentAngle = getAngle(e);
            				// Pivots on the view centre. Example: -30 degrees at start and 15 now
            				// rotate by 45; a swing across ±180 changes it by 360, which is the
            				// same rotation.
            				float angle = currentAngle - startAngle;
            				matrix.postRotate(angle, view.getMeasuredWidth()/2, view.getMeasuredHeight()/2 );

                            if(context instanceof CatFaceCreativeActivity)
                            {
                                ((CatFaceCreativeActivity)context).setSaved(false);
            			    }
            		    }
            		}
            		break;
            }

            view.setImageMatrix(matrix);
            view.invalidate();
        }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // On the first measure, size the view from the drawable and set up the initial image matrix.
        if (firstLayout)
        {
            Drawable d = this.getDrawable();

            // No drawable or a zero size: measure 0 by 0 and keep firstLayout true so a later
            // measure retries.
            if (d == null || d.getIntrinsicWidth() == 0 || d.getIntrinsicHeight() == 0)
            {
                this.setMeasuredDimension(0, 0);
            }

            else
            {
                int dWidth   = d.getIntrinsicWidth();
                int dHeight  = d.getIntrinsicHeight();
                int pWidth   = MeasureSpec.getSize(widthMeasureSpec);
                int pHeight  = MeasureSpec.getSize(heightMeasureSpec);
                int pWidthS  = MeasureSpec.getMode(widthMeasureSpec);
                int pHeightS = MeasureSpec.getMode(heightMeasureSpec);

                // UNSPECIFIED takes the drawable size, AT_MOST the smaller of the two, and EXACTLY
                // the parent size. Example: 800 AT_MOST with a 600 px drawable gives 600.
                measuredWidth = resolveMeasureSize(pWidthS, pWidth, dWidth);
                measuredHeight = resolveMeasureSize(pHeightS, pHeight, dHeight);
                this.setMeasuredDimension(measuredWidth, measuredHeight);
                // Cleared before setImage, so later measures use the normal ImageView path and
                // keep the user's transform.
                firstLayout = false;
                // adjustPosition is always true from here, so with fit off and not full screen the
                // first layout centres the drawable.
                setImage(d, measuredWidth , measuredHeight, fitEnable, true);
            }
        }
        else
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private int resolveMeasureSize(int mode, int size, int suggestedSize)
    {
        switch (mode)
        {
        case MeasureSpec.UNSPECIFIED:
            return suggestedSize;

        case MeasureSpec.AT_MOST:
            return Math.min(suggestedSize, size);

        case MeasureSpec.EXACTLY:
            return size;
        }

        return size;
    }

    /**
     * true makes the next measure rerun setImage, wiping the user's drag, pinch and rotation.
     */
    public void setFirst(boolean first)
    {
        firstLayout = first;
    }

    public void setFullScreen(boolean fullScreen)
    {
        this.fullScreen = fullScreen;
    }

    /**
     * fullScreen wins, then the fitEnable parameter, then adjustPosition. width and height are the
     * box for fitting and centring.
     */
    public void setImage(Drawable drawable, int width, int height, boolean fitEnable, boolean adjustPosition)
    {
        super.setImageDrawable(drawable);
        // Starts again from the constructor's matrix, so an earlier drag, pinch or fit is not
        // carried over to the new drawable.
        matrix.setTranslate(1f, 1f);

        //Fill screen
        if (fullScreen)
        {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, layoutWidth, layoutHeight);
            // Replaces the whole matrix, (1, 1) start included; FILL scales each axis separately,
            // so the aspect ratio can change.
            matrix.setRectToRect(src, dst, Matrix.ScaleToFit.FILL);
        }

        //Scale to fit inside the view
        else if (fitEnable)
        {
            float scale;

            // Uses the smaller ratio. Example: a 1000 by 1000 box and a 2000 by 500 drawable give
            // a height ratio of 2 and a width ratio of 0.5, so scale is 0.5 and the image is 1000
            // by 250.
            if ((float)height/(float)drawable.getIntrinsicHeight() >= (float)width/(float)drawable.getIntrinsicWidth())
            {
                scale = (float)width/(float)(drawable.getIntrinsicWidth());
            }

            else
            {
                scale = (float)height/(float)(drawable.getIntrinsicHeight());
            }

            // Scales about the origin, so a pinch made on an earlier drawable does not move this
            // one.
            matrix.postScale(scale, scale, 0, 0);
        }

        else if (adjustPosition)
        {
            // Centres the unscaled drawable on top of the (1, 1) start. Example: a 1080 by 1920
            // box and an 800 by 1200 drawable leave a 720 height gap that drops to 620, so the
            // translate is (140, 310) and the corner lands at (141, 311).
            float remainingHeight = (float)height - (float)drawable.getIntrinsicHeight();

            // Only a gap over 100 px loses 100, lifting the image 50 px above centre. A smaller or
            // negative gap is halved as is: 80 gives 40, and -200 gives -100, which centres an
            // oversized drawable.
            if (remainingHeight > 100f)
            {
                remainingHeight -= 100f;
            }

            float remainingWidth = (float)width - (float)drawable.getIntrinsicWidth();
            matrix.postTranslate(remainingWidth / 2, remainingHeight / 2);
        }

        // Both matrices now hold the new base before any gesture.
        savedMatrix.set(matrix);
        matrix.set(savedMatrix);
        this.setImageMatrix(matrix);
        this.invalidate();
    }

    /**
     * Plain pass-through with no matrix reset, so a drawable set this way keeps the current
     * transform.
     */
    @Override
    public void setImageDrawable(Drawable drawable)
    {
        super.setImageDrawable(drawable);
    }

    /**
     * true installs a listener that hides the slider and toolbar on every event; false removes it,
     * stopping gestures.
     */
    public void setTouch(boolean touchEnabled)
    {
        if (touchEnabled)
        {
            this.setOnTouchListener(new OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if (context instanceof CatFaceCreativeActivity)
                    {
                        ((CatFaceCreativeActivity) context).hideOpacitySlider();
                        ((CatFaceCreativeActivity) context).hideToolbar();
                    }
                    handleTouch(v, event);
                    return true;
                }
            });
        }

        else
        {
            this.setOnTouchListener(null);
        }
    }

    /**
     * Only stored; it matters when the first-measure setup next runs.
     */
    public void setfitEnable(boolean enable)
    {
        fitEnable = enable;
    }
}
