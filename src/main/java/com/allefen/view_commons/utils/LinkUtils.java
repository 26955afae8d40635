package com.allefen.view_commons.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class LinkUtils {

    // Opens the link with the app the system picks for it (the browser for web pages)
    public static void openUrl(Context context, String url) {
        if (url == null || url.length() == 0) {
            return;
        }
        if (!url.contains("://") && !url.startsWith("mailto:") && !url.startsWith("tel:")) {
            url = "http://" + url;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
