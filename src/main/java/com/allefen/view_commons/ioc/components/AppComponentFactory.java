/*
 * Creates a VideoService for a context, backed by VideoServiceImpl; each call builds a new
 * instance.
 */
package com.allefen.view_commons.ioc.components;

import android.content.Context;

import com.allefen.core_commons.base.service.video.VideoService;
import com.allefen.core_commons.base.service.video.VideoServiceImpl;

public class AppComponentFactory {

    public static VideoService factoryVideoService(Context context) {
        return new VideoServiceImpl(context);
    }
}
