/*
 * Builds ViewControllerTracker objects that keep a Context and, with the second getInstance_, a
 * root fragment object. Each getInstance_ call makes a new instance, and rebind replaces only the
 * kept Context. init_ runs after every constructor and rebind, and its body is empty.
 */
package com.allefen.view_virtual.view.viewcontroller;

import android.content.Context;

public final class ViewControllerTracker_ extends ViewControllerTracker {

    private Context context_;
    /**
     * Stays null after the one-argument getInstance_; rebind leaves it as it was.
     */
    private Object rootFragment_;

    private ViewControllerTracker_(Context context) {
        context_ = context;
        init_();
    }

    private ViewControllerTracker_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static ViewControllerTracker_ getInstance_(Context context) {
        return new ViewControllerTracker_(context);
    }

    public static ViewControllerTracker_ getInstance_(Context context, Object rootFragment) {
        return new ViewControllerTracker_(context, rootFragment);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
