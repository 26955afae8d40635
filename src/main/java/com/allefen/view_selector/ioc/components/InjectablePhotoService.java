/*
 * Lets a component receive the photo service through a setter.
 */
package com.allefen.view_selector.ioc.components;

import com.allefen.core_copernico.service.photo.PhotoService;

public interface InjectablePhotoService {

    void setPhotoService(PhotoService photoService);

}
