/*
 * Single no-argument callback, onLoadMore, raised when more items are wanted.
 */
package com.evlerio.elffpluss.interfaces;

public interface OnLoadMoreListener {
   public void onLoadMore();
}
