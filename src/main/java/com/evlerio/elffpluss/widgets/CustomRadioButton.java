package com.evlerio.elffpluss.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatRadioButton;

public class CustomRadioButton extends AppCompatRadioButton {

    private CompoundButton.OnCheckedChangeListener mListener;

    public CustomRadioButton(Context context) {
        super(context);
    }

    public CustomRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    /**
     * INSTEAD OF CALLING setChecked(boolean) USE THIS.
     * @param checked True for checked, false for not checked
     * @param notifyListener False to change the state without triggering
     *                         the change listener, true otherwise
     */
    public void setChecked(boolean checked, boolean notifyListener) {
        if (!notifyListener) {
            super.setOnCheckedChangeListener(null);
            super.setChecked(checked);
            super.setOnCheckedChangeListener(mListener);
        } else
            super.setChecked(checked);
    }

}
