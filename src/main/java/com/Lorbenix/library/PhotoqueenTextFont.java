/*
 * A text view that loads its typeface from a font file in the app's assets. The path comes either
 * from an XML attribute, read once by the constructors that take attributes, or from a later
 * explicit call. The constructor that takes only an activity keeps the default typeface.
 */
package com.Lorbenix.library;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class PhotoqueenTextFont extends TextView{

	String tag = "PhotoqueenTextFont";
	
	
	private String fontPath = "";

	public PhotoqueenTextFont(Activity act)
	{
		super(act);
	}
	
	public PhotoqueenTextFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context,attrs);
    }

    public PhotoqueenTextFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(context,attrs);
    }
	
	private void applyAttributes (Context context,AttributeSet attrs)
	{
		
		TypedArray attr = context.obtainStyledAttributes(attrs,
                R.styleable.Text_Font);
        if (attr !=null )
        {
        	// The path is read only when the styled attributes have at least one value; it is
        	// relative to the assets folder.
        	if (attr.getIndexCount()> 0)
        	{
                fontPath = attr.getString(R.styleable.Text_Font_Font);
        	}
        }
        
        // A null or empty path leaves the default typeface in place.
        if (fontPath !=null && !fontPath.equals(""))
        {
        Typeface customFont = Typeface.createFromAsset(context.getAssets(),fontPath);
        setTypeface(customFont);
        }
        
        attr.recycle();
	}
	
	/**
	 * Loads the asset again on each call and replaces the typeface; the fontPath field is left as
	 * it was.
	 */
	public void setPhotoqueenTextFont (Context context , String fontPath)
	{
		Typeface customFont = Typeface.createFromAsset(context.getAssets(),fontPath);
		setTypeface(customFont);
	}

}
