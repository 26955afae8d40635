// Replacement for podcopic SmartAnimation's AnimationType (library not served): the animations the app plays.
package com.podcopic.animationlib.library;

public enum AnimationType {
    FadeIn,
    FadeOut
}
