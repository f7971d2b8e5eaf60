/*
 * A TextView that, when inflated from XML, loads the typeface named by its fontName attribute from
 * the fonts asset folder. It also paints a trailing '*' red to mark required fields. The
 * constructor without attributes skips both steps.
 */
package com.galritec.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galritec.R;

public class Class_MyTextView extends TextView
{

	/*========= CONSTRUCTORS ===========*/
    public Class_MyTextView(Context context)
    {
        super(context);
        init(null);
    }

    public Class_MyTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(attrs);
    }

    public Class_MyTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(attrs);
    }
    
    /*==== INITIALIZATION =====*/
    private void init(AttributeSet attrs)
    {
    	if (attrs!=null)
    	{
    		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.Class_MyTextView);
    		// A value "x.ttf" loads "fonts/x.ttf".
    		String fontName = a.getString(R.styleable.Class_MyTextView_fontName);
	        if (fontName!=null)
	        {
	            Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/"+fontName);
	            setTypeface(myTypeface);
	        }

	        // A trailing '*' is shown in red to mark required fields
	        String strText = getText().toString();
	        // Example: "Name*" shows as "Name" followed by a red "*". Text set later through
	        // setText is not processed.
	        if(strText!=null && strText.length()>0 && strText.charAt(strText.length()-1)=='*')
	        {
	        	// Html.fromHtml parses the rest of the label too, so any '<' or '&' in it is read
	        	// as markup.
	        	setText(Html.fromHtml(strText.substring(0, strText.length()-1)+"<font color=#ff0000>*</font>"));
	        }
			// Recycled only after both the font and the text steps are done.
			a.recycle();
    	}
    }
}
