/*
 * A TextView whose four constructors each let the superclass apply attributes and style first,
 * then call init to replace the typeface with the font in fonts/intro_bold_italic.otf.
 */
package com.evlerio.elffpluss.widgets.TextView;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class IntroBoldItalicTextView extends TextView{
    public IntroBoldItalicTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public IntroBoldItalicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IntroBoldItalicTextView(Context context) {
        super(context);
        init();
    }

    public IntroBoldItalicTextView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init();
    }


    /**
     * Because it runs after super, this font overrides any typeface from XML or style; each call
     * reads the asset and builds a new Typeface.
     */
    public void init(){
        Typeface textTypeFace = Typeface.createFromAsset(getContext().getAssets(),"fonts/intro_bold_italic.otf" );
        setTypeface(textTypeFace);
    }
}
