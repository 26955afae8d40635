package com.allefen.view_live.view.fragments;

import android.view.View;

class FragmentResultsClosure6 implements Runnable {
    FragmentResultsClosure6(FragmentResults fragmentResults) {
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
