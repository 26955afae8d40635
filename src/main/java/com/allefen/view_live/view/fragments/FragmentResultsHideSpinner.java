/*
 * Runnable that hides the parent fragment's spinner layout, doing nothing when that field is null,
 * as it is after the view is destroyed.
 */
package com.allefen.view_live.view.fragments;

import android.view.View;

class FragmentResultsHideSpinner implements Runnable {
    FragmentResultsHideSpinner(FragmentResults fragmentResults) {
        this.parent = fragmentResults;
    }
    final FragmentResults parent;
    @Override
    public void run() {
        if (parent.spinnerLayout != null) {
            parent.spinnerLayout.setVisibility(View.GONE);
        }
    }
}
