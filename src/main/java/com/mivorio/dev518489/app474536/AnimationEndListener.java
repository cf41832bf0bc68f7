package com.mivorio.dev518489.app474536;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

/**
 * Hides its view (GONE) when the animation ends. Like AnimationStarter it holds the view weakly,
 * so a pending animation does not keep the view alive.
 */
final class AnimationEndListener implements Animation.AnimationListener {
    private final WeakReference<View> viewRef;

    AnimationEndListener(View view) {
        viewRef = new WeakReference<View>(view);
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        View view = viewRef.get();
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
