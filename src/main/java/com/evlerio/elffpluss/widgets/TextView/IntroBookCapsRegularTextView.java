/*
 * A TextView fixed to the font in fonts/intro_book_caps_regular.otf; every constructor, including
 * the four-argument one available from API level 21, ends by calling init.
 */
package com.evlerio.elffpluss.widgets.TextView;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class IntroBookCapsRegularTextView extends TextView{
    public IntroBookCapsRegularTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public IntroBookCapsRegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IntroBookCapsRegularTextView(Context context) {
        super(context);
        init();
    }

    public IntroBookCapsRegularTextView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init();
    }


    /**
     * Setting the typeface after super means an android:typeface or fontFamily from layout XML is
     * overridden rather than the other way round.
     */
    public void init(){
        Typeface textTypeFace = Typeface.createFromAsset(getContext().getAssets(),"fonts/intro_book_caps_regular.otf" );
        setTypeface(textTypeFace);
    }
}
