/*
 * A TextView that uses the font in fonts/intro_book_regular.otf and can rescale its compound
 * drawables to a single size set in XML. Every constructor lets the superclass inflate attributes,
 * including any drawableLeft/Top/Right/Bottom, before calling init. init resizes those drawables
 * only when both IntroCustomView size attributes are nonzero, then applies the font last. The
 * code-only constructor hands init null attrs, so such a view gets the font without resizing.
 */
package com.evlerio.elffpluss.widgets.TextView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.utils.Utilities;

public class IntroBookRegularTextView extends TextView{
    public IntroBookRegularTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public IntroBookRegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public IntroBookRegularTextView(Context context) {
        super(context);
        init(context, null);
    }

    public IntroBookRegularTextView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context, attrs);
    }


    public void init(Context context, AttributeSet attrs){
        Drawable drawableLeft = null, drawableRight = null, drawableBottom = null, drawableTop = null;
        if(attrs!=null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.IntroCustomView, 0, 0);
            // IntroCustomView attributes: index 0 and index 1 give the compound drawable size
            float drawableHeight = a.getDimension(1, 0);
            float drawableWidth = a.getDimension(0, 0);
            // The dimensions are read into locals first because the TypedArray is unusable once
            // recycled.
            a.recycle();

            // An unset attribute reads as the default 0, so both must be given; e.g. width 32.9px
            // and height 20px resize to 32x20 because the casts truncate.
            if (drawableHeight != 0 && drawableWidth != 0) {
                Drawable[] drawables = getCompoundDrawables();
                // The four slots come back as left, top, right, bottom; positions with no drawable
                // hold null and are passed to resizeDrawable as they are.
                for (int i = 0; i < drawables.length; i++) {
                    switch (i) {
                        case 0:
                            drawableLeft = Utilities.resizeDrawable(context, drawables[i], (int) drawableWidth, (int) drawableHeight);
                            break;
                        case 1:
                            drawableTop = Utilities.resizeDrawable(context, drawables[i], (int) drawableWidth, (int) drawableHeight);
                            break;
                        case 2:
                            drawableRight = Utilities.resizeDrawable(context, drawables[i], (int) drawableWidth, (int) drawableHeight);
                            break;
                        case 3:
                            drawableBottom = Utilities.resizeDrawable(context, drawables[i], (int) drawableWidth, (int) drawableHeight);
                            break;
                    }
                }
                // Intrinsic bounds make each drawable occupy the width and height it reports after
                // resizing.
                setCompoundDrawablesWithIntrinsicBounds(drawableLeft, drawableTop, drawableRight, drawableBottom);

            }
        }
        Typeface textTypeFace = Typeface.createFromAsset(getContext().getAssets(),"fonts/intro_book_regular.otf" );
        setTypeface(textTypeFace);
    }
}
