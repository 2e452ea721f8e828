package com.evlerio.elffpluss.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round image view of the app (mini player thumbnail, settings menu icons). The circle cropping
 * comes from the circleimageview library; this class only gives it the app's package name used
 * by the layouts and the code. Like the library view it only accepts the CENTER_CROP scale type.
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
