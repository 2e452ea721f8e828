/*
 * Callback for a button pressed on a list item, with position and payload.
 */
package com.evlerio.elffpluss.interfaces;

public interface OnListItemButtonsClickListener {
    public abstract void onListItemButtonClick(int adapterPosition, ListItemClickedButtonEnum buttonEnum, Object... object);
}
