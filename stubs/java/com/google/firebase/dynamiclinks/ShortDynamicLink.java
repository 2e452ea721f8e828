/*
 * Stand-in for Firebase Dynamic Links' ShortDynamicLink: written for this project, because
 * shortening needs Google's link server. Here the "short" link is the long link itself.
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public interface ShortDynamicLink {

    Uri getShortLink();

    /** Kind of suffix asked for; the public API's values. */
    @interface Suffix {
        int SHORT = 2;
    }
}
