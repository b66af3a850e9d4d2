/*
 * Package helpers: the host's own package name, and whether any installed activity can open the
 * companion app's share link. The second is found by asking the package manager to resolve a VIEW
 * intent.
 */
package com.obnetra.open.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AppUtils {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** True when an installed app opens the companion app's sampleapp://share.example links. */
    public static boolean isInstalled(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sampleapp://share.example/share"));
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
