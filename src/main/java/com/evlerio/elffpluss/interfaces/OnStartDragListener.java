/*
 * Callback handed the RecyclerView view holder whose drag should begin.
 */
package com.evlerio.elffpluss.interfaces;

import androidx.recyclerview.widget.RecyclerView;

public interface OnStartDragListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
