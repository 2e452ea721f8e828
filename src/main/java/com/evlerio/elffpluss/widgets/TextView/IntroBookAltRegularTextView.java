/*
 * A TextView that sets its typeface from fonts/intro_book_alt_regular.otf after the superclass
 * constructor has run, so this font replaces any typeface chosen by XML attributes or style.
 */
package com.evlerio.elffpluss.widgets.TextView;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class IntroBookAltRegularTextView extends TextView{
    public IntroBookAltRegularTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public IntroBookAltRegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IntroBookAltRegularTextView(Context context) {
        super(context);
        init();
    }

    public IntroBookAltRegularTextView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init();
    }


    /**
     * Creates a new Typeface from the app's assets on every call, so each instance constructed
     * costs one asset read.
     */
    public void init(){
        Typeface textTypeFace = Typeface.createFromAsset(getContext().getAssets(),"fonts/intro_book_alt_regular.otf" );
        setTypeface(textTypeFace);
    }
}
