/*
 * Binds two strings, a response callback and a context at construction, then on each click hands
 * them together with the clicked view to a handler method on the given DialogUtils, which does the
 * actual work.
 */
package com.evlerio.elffpluss.utils;

import android.content.Context;
import android.view.View;

import com.evlerio.elffpluss.networking.ApiResponseCallBack;

public final class DialogUtilsClickListener implements View.OnClickListener {
    private final DialogUtils dialogUtils;
    private final String firstValue;
    private final String secondValue;
    private final ApiResponseCallBack apiResponseCallBack;
    private final Context context;

    public DialogUtilsClickListener(DialogUtils dialogUtils, String firstValue, String secondValue, ApiResponseCallBack apiResponseCallBack, Context context) {
        this.dialogUtils = dialogUtils;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.apiResponseCallBack = apiResponseCallBack;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        // Passes the values captured at construction; the fields are final, so every click
        // forwards the same arguments apart from the view.
        this.dialogUtils._lambda$showAlbumOptionDialog$38$DialogUtils(this.firstValue, this.secondValue, this.apiResponseCallBack, this.context, view);
    }
}
