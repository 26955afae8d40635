/*
 * Declares one setter through which a component receives a VideoService.
 */
package com.allefen.view_commons.ioc.components;

import com.allefen.core_commons.base.service.video.VideoService;

public interface InjectableVideoService {
    void setVideoService(VideoService videoService);
}
