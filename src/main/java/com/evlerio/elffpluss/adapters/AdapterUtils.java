/*
 * Shared click helpers for list adapters: each resolves the tapped row and forwards its
 * ContentBean to the listener, as CANCEL_DOWNLOAD or as CONTENT_CLICK with the content type.
 */
package com.evlerio.elffpluss.adapters;

import com.evlerio.elffpluss.interfaces.ListItemClickedButtonEnum;
import com.evlerio.elffpluss.interfaces.OnListItemButtonsClickListener;
import com.evlerio.elffpluss.models.ContentBean;

import java.util.List;

public class AdapterUtils {
    public static void progressClick(int position, int mClickedPosition, List<ContentBean> mContentList, OnListItemButtonsClickListener listener) {
        // Any mClickedPosition other than -1 replaces position, e.g. 3 with 5 reports row 5; a
        // negative result, such as -1 with -1, drops the click unreported.
        if (mClickedPosition != -1) {
            position = mClickedPosition;
        }
        if (position < 0) {
            return;
        }
        listener.onListItemButtonClick(position, ListItemClickedButtonEnum.CANCEL_DOWNLOAD, mContentList.get(position));
    }

    public static void contentClick(int position, int mClickedPosition, List<ContentBean> mContentList, OnListItemButtonsClickListener listener, String contentType) {
        if (mClickedPosition != -1) {
            position = mClickedPosition;
        }
        if (position < 0) {
            return;
        }
        listener.onListItemButtonClick(position, ListItemClickedButtonEnum.CONTENT_CLICK, mContentList.get(position), contentType);
    }
}
