/*
 * Stand-in for Firebase Dynamic Links' PendingDynamicLinkData: written for this project, because
 * Dynamic Links needs Google's link server. Holds the deep link read from an incoming intent.
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public class PendingDynamicLinkData {
    private final Uri link;

    PendingDynamicLinkData(Uri link) {
        this.link = link;
    }

    /** The deep link the dynamic link carried. */
    public Uri getLink() {
        return link;
    }
}
