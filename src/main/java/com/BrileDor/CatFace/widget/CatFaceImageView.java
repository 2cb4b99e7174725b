/*
 * Shows a drawable through an image matrix that the user drags with one finger and scales and
 * rotates with two. Each constructor installs a touch listener that passes events to handleTouch.
 * handleTouch rebuilds matrix on every move from the savedMatrix snapshot taken when the gesture
 * began, so moves never build on one another. The first measure sizes the view from the drawable
 * and calls setImage, which resets the matrix in one of three ways: stretch to a stored layout
 * size, fit inside the view, or leave the drawable unscaled. When the Context is a
 * CatFaceCreativeActivity, drags, pinches and rotations also call its setSaved(false).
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
 * Gesture state lives in instance fields, so one instance follows one gesture at a time;
 * handleTouch applies this instance's matrix to whichever ImageView it is given.
 */
public class CatFaceImageView extends AppCompatImageView
{
    /**
     * Kept so touch handling can reach the hosting activity; the instanceof checks skip every
     * activity call for any other Context.
     */
    private Context context;

    /**
     * Size resolved on the first measure, then passed to setImage as the box to fit into.
     */
    private int measuredWidth, measuredHeight;

    /**
     * matrix is the transform on screen; savedMatrix is the base each gesture starts from, taken
     * at ACTION_DOWN, at a two-finger start wider than 10 px, and at the end of setImage.
     */
    private Matrix matrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    /**
     * 0 is no gesture, 1 a one-finger drag, 2 pinch and rotate; only ACTION_POINTER_DOWN enters 2,
     * and any finger lifting returns to 0.
     */
    private int touchMode = 0;

    /**
     * Start of the drag, and the centre between both fingers at pinch start; the pinch scales
     * about that fixed centre.
     */
    private PointF downPoint = new PointF();
    private PointF midPoint = new PointF();

    /**
     * Finger spacing at pinch start, the divisor for later scale factors; mode 2 is entered only
     * when it exceeds 10 px.
     */
    private float dist = 1f;
    private float startAngle = 0, currentAngle = 0;
    /**
     * Only tested for null here: set when a second finger goes down and cleared on any lift or new
     * down, which gates the rotation step.
     */
    private float[] pointerCoords = null;

    private boolean fitEnable = true;
    /**
     * Stays true until a measure finds a drawable with nonzero size; while true, onMeasure skips
     * the normal ImageView measure.
     */
    private boolean firstLayout = true;

    /**
     * When true, setImage stretches the drawable to layoutWidth by layoutHeight and the fit flag
     * is ignored.
     */
    private boolean fullScreen = false;

    /**
     * Inflation constructor: fitting is always on. The (1, 1) translate is the same start that
     * setImage returns to.
     */
    public CatFaceImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        matrix.setTranslate(1f, 1f);
        this.context = context;
        this.setImageMatrix(matrix);
        this.setBackgroundColor(Color.TRANSPARENT);
        this.setfitEnable(true);
        this.setScaleType(ScaleType.MATRIX);
        // Returning true claims the gesture, so the later move and up events of that gesture are
        // delivered to this listener.
        this.setOnTouchListener(new OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent e)
            {
                handleTouch(v, e);
            return true;
            }
        });
    }

    public CatFaceImageView(Context context, AttributeSet attrs, int defStyle)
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
                handleTouch(v, e);
            return true;
            }
        });
    }

    /**
     * layoutView is read only by the four-argument constructor; here layoutWidth and layoutHeight
     * keep their default 0, and only the full-screen path of setImage reads them.
     */
    public CatFaceImageView(Context context, FrameLayout layoutView, boolean fitEnable)
    {
        super(context);
        matrix.setTranslate(1f, 1f);
        this.context = context;
        this.setImageMatrix(matrix);
        this.setBackgroundColor(Color.TRANSPARENT);
        this.setfitEnable(fitEnable);
        this.setScaleType(ScaleType.MATRIX);
        this.setOnTouchListener(new OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent e)
            {
                handleTouch(v, e);
            return true;
            }
        });
    }

    /**
     * Parent size read once at construction and used as the full-screen target; later size changes
     * of the layout are not followed.
     */
    int layoutWidth, layoutHeight;

    public CatFaceImageView(Context context, FrameLayout layoutView, boolean fitEnable, boolean fullScreen)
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
                handleTouch(v, e);
                return true;
            }
        });
    }

    /**
     * Distance between the first two pointers, so the event must hold at least two. Example: (0,
     * 0) and (30, 40) give 50.
     */
    private float spacing(MotionEvent e)
    {
        float x, y;
        x = e.getX(0) - e.getX(1);
        y = e.getY(0) - e.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Averages the first two pointers into p, reusing the field object instead of allocating per
     * event.
     */
    private void midPoint(PointF p, MotionEvent e)
    {
        float x, y;
        x = e.getX(0) + e.getX(1);
        y = e.getY(0) + e.getY(1);
        p.set(x / 2, y / 2);
    }

    /**
     * atan2 of pointer 0 minus pointer 1, in degrees between -180 and 180. Example: pointer 0 at
     * (10, 10) and pointer 1 at (0, 0) give 45.
     */
    private float getAngle(MotionEvent e)
    {
        double x = e.getX(0) - e.getX(1);
    		double y = e.getY(0) - e.getY(1);
    		double radians = Math.atan2(y, x);
    		return (float)Math.toDegrees(radians);
    	}

    /**
     * Every case ends by applying matrix and redrawing, including down and up events that leave it
     * unchanged.
     */
    @SuppressLint("NewApi")
    public void handleTouch(View v, MotionEvent e)
    {
    		ImageView view = (ImageView) v;
            // The mask drops the pointer index bits, so second-finger down and up match whichever
            // finger it is.
            switch (e.getAction() & MotionEvent.ACTION_MASK)
            {
              case MotionEvent.ACTION_DOWN:
            		// Snapshot so each move can apply the total finger offset to the matrix as it
            		// was before the gesture.
            		savedMatrix.set(matrix);
            		downPoint.set(e.getX(), e.getY());
            		touchMode = 1;
                    pointerCoords = null;
            		break;
                case MotionEvent.ACTION_POINTER_DOWN:
            		// dist is overwritten even when the test fails; then touchMode stays 1, the
            		// drag goes on, and no scale or rotation runs.
            		dist = spacing(e);

                    // If multi-touch is > 10 pixels
                    if (dist > 10f)
            		{
            			savedMatrix.set(matrix);
                        midPoint(midPoint, e);
            			touchMode = 2;
            		}

                    // Filled for any second finger; the rotation step only checks that it is
                    // non-null.
                    pointerCoords = new float[4];
                    //X-Coordinates Touch Point 1 and 2
                    pointerCoords[0] = e.getX(0);
                    pointerCoords[1] = e.getX(1);
                    //Y-Coordinates Touch Point 1 and 2
                    pointerCoords[2] = e.getY(0);
                    pointerCoords[3] = e.getY(1);
                    startAngle = getAngle(e);
                    break;
                case MotionEvent.ACTION_UP:
                // Lifting any finger ends the gesture, so a finger still down moves nothing until
                // all lift and a new ACTION_DOWN takes a fresh snapshot.
                case MotionEvent.ACTION_POINTER_UP:
            		touchMode = 0;
                    pointerCoords = null;
                    break;
                case MotionEvent.ACTION_MOVE:
            		if (touchMode == 1)
            		{
                      matrix.set(savedMatrix);
            		      // Offset is measured from the first down point, not the previous move.
            		      // Example: down at (100, 200), now at (130, 180), so translate the
            		      // snapshot by (30, -20).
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

            			// Below 10 px the scale is skipped; the rotation below still starts from
            			// the reset snapshot, so it is not posted again on every move.
            			matrix.set(savedMatrix);
            			if (newDist > 10f)
            			{
            				// Example: 200 px apart at start and 300 px now gives scale 1.5 about
            				// the start midpoint.
            				float scale = newDist / dist;
            				matrix.postScale(scale, scale, midPoint.x, midPoint.y);
            			}

            			if(pointerCoords != null)
            			{
            				currentAngle = getAngle(e);
            				// Rotation pivots on the view centre, not the finger midpoint.
            				// Example: 10 degrees at start and 40 now rotate by 30. A swing across
            				// ±180 changes angle by 360, which is the same rotation.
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

            // Without a drawable of nonzero size the view measures 0 by 0 and firstLayout stays
            // true, so the next measure tries again.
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

                // Example: a width of 1080 in AT_MOST mode with a 2000 px drawable gives 1080; in
                // UNSPECIFIED mode it gives 2000.
                measuredWidth = resolveMeasureSize(pWidthS, pWidth, dWidth);
                measuredHeight = resolveMeasureSize(pHeightS, pHeight, dHeight);
                this.setMeasuredDimension(measuredWidth, measuredHeight);
                // Cleared first, so later measures take the plain ImageView path and keep the
                // user's matrix.
                firstLayout = false;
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
     * Passing true makes the next measure run setImage again, which discards the current user
     * transform.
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
     * width and height are the box to fit into. The fitEnable parameter, not the field, picks the
     * branch, and fullScreen takes priority over it. With neither set, the drawable keeps its own
     * size at the (1, 1) offset.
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
            // setRectToRect replaces the whole matrix, dropping the (1, 1) start, and FILL scales
            // each axis separately. Example: a 500 by 1000 drawable into 1000 by 1000 scales x by
            // 2 and y by 1.
            matrix.setRectToRect(src, dst, Matrix.ScaleToFit.FILL);
        }

        //Scale to fit inside the view
        else if (fitEnable)
        {
            float scale;

            // Takes the smaller ratio so the whole drawable fits. Example: a 1080 by 1920 box and
            // a 540 by 480 drawable give a height ratio of 4 and a width ratio of 2, so scale is 2
            // and the image is 1080 by 960.
            if ((float)height/(float)drawable.getIntrinsicHeight() >= (float)width/(float)drawable.getIntrinsicWidth())
            {
                scale = (float)width/(float)(drawable.getIntrinsicWidth());
            }

            else
            {
                scale = (float)height/(float)(drawable.getIntrinsicHeight());
            }

            // Posted onto the starting matrix about the origin, so the one-pixel start offset also
            // becomes scale pixels.
            matrix.postScale(scale, scale, 0, 0);
        }

        // savedMatrix takes the new base so both hold the same transform before any gesture.
        savedMatrix.set(matrix);
        matrix.set(savedMatrix);
        this.setImageMatrix(matrix);
        this.invalidate();
    }

    /**
     * Passes straight through; unlike setImage it keeps the current matrix, so a drawable set this
     * way inherits any drag, pinch or fit.
     */
    @Override
    public void setImageDrawable(Drawable drawable)
    {
        super.setImageDrawable(drawable);
    }

    /**
     * true swaps in a listener that hides the activity's opacity slider and toolbar on every event
     * before handleTouch runs; false removes the listener, so gestures stop.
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
     * Only stored; it takes effect the next time the first-measure setup runs.
     */
    public void setfitEnable(boolean enable)
    {
        fitEnable = enable;
    }
}
