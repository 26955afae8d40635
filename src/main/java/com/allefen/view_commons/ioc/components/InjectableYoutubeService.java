/*
 * Declares one setter that takes the concrete YoutubeServiceImpl class, not an interface.
 */
package com.allefen.view_commons.ioc.components;

import com.allefen.core_commons.base.service.youtube.YoutubeServiceImpl;

public interface InjectableYoutubeService {
    void setYoutubeService(YoutubeServiceImpl youtubeService);
}
