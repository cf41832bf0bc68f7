/*
 * A Runnable that starts an animation on a view when run, unless the view has been collected or is
 * GONE.
 */
package com.mivorio.dev518489.app474536;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

final class AnimationStarter implements Runnable {
    /**
     * Weak so that a posted starter that has not yet run does not keep the view alive.
     */
    private final WeakReference<View> viewRef;
    private final Animation animation;

    public AnimationStarter(View view, Animation anim) {
        viewRef = new WeakReference<>(view);
        animation = anim;
    }

    @Override
    public final void run() {
        View view = viewRef.get();

        if (view != null && animation != null) {
            if (view.getVisibility() != View.GONE) {
                view.startAnimation(animation);
            }
        }
    }
}
