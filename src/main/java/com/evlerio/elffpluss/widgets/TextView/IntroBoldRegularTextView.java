/*
 * A TextView that always uses the font in fonts/intro_bold_regular.otf and can rescale its
 * compound drawables to one size given in XML. Each constructor lets the superclass inflate
 * attributes first, which installs any drawableLeft/Top/Right/Bottom, then calls init. init
 * resizes those drawables only when both IntroCustomView size attributes are nonzero, and sets the
 * font last. The code-only constructor passes null attrs, so it gets the font but no resizing.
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

public class IntroBoldRegularTextView extends TextView {
    public IntroBoldRegularTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public IntroBoldRegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public IntroBoldRegularTextView(Context context) {
        super(context);
        init(context, null);
    }

    public IntroBoldRegularTextView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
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
            // Both sizes are copied into locals before recycle, since a TypedArray must not be
            // read after it is returned.
            a.recycle();

            // getDimension yields the default 0 for an absent attribute, so both must be set; e.g.
            // width 24.5px and height 16px become 24x16 after the int casts truncate.
            if (drawableHeight != 0 && drawableWidth != 0) {
                Drawable[] drawables = getCompoundDrawables();
                // getCompoundDrawables returns left, top, right, bottom in that order, which the
                // switch maps to the matching locals; empty slots are null and still go to
                // resizeDrawable.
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
                // With intrinsic bounds, each drawable is laid out at the width and height it
                // reports after resizing.
                setCompoundDrawablesWithIntrinsicBounds(drawableLeft, drawableTop, drawableRight, drawableBottom);

            }
        }
        Typeface textTypeFace = Typeface.createFromAsset(getContext().getAssets(),"fonts/intro_bold_regular.otf" );
        setTypeface(textTypeFace);
    }
}
