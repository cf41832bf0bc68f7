/*
 * Abstract base class that inflates a layout supplied by a subclass and passes the result to
 * onViewInflated. The layout is placed either into the activity's ViewStub (showInStub) or
 * appended to a given ViewGroup (showAnimated). Subclasses supply the layout ID, the stub ID, an
 * enabled flag and the post-inflation setup. For UP and DOWN containers, showAnimated also
 * schedules a slide-out animation. The lifecycle hooks are empty defaults that this class never
 * calls.
 */
package com.mivorio.dev518489.app474536;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public abstract class BannerView {
    AdHolder adHolder = null;
    boolean shown = false;
    private boolean loaded = false;

    protected abstract int getLayoutId();

    protected abstract int getStubId();

    protected abstract boolean isEnabled();

    /**
     * The return value decides whether showInStub keeps the banner. Returning false makes the
     * stub, or the view inflated from it, go GONE.
     */
    protected abstract boolean onViewInflated(Activity activity, View view);

    /**
     * Returns true only when all of these hold: the banner is enabled, the stub is found,
     * ActivityUtil.isEligible passes, inflation succeeds and onViewInflated returns true. When the
     * banner is disabled, the stub is left untouched.
     */
    public boolean showInStub(Activity activity) {
        boolean viewInflated = false;
        if (isEnabled() && activity != null) {
            ViewStub stub = null;
            if (activity != null) {
                stub = (ViewStub) activity.findViewById(getStubId());
            }
            if (activity != null && stub != null) {
                if (ActivityUtil.isEligible(activity)) {
                    View inflated;
                    float density;
                    if (activity != null) {
                        density = activity.getResources().getDisplayMetrics().density;
                    } else {
                        density = 1.0f;
                    }
                    // 50dp converted to pixels
                    int minimumHeight = (int) ((50.0f * density) + 0.5f);
                    stub.setLayoutResource(getLayoutId());
                    // NO_ID leaves the inflated root with the ID declared in its own layout
                    // instead of the stub's inflated ID.
                    stub.setInflatedId(View.NO_ID);
                    if (stub != null) {
                        // inflate() replaces the stub in its parent, so a stub serves only one
                        // showInStub call.
                        inflated = stub.inflate();
                    } else {
                        inflated = null;
                    }
                    if (inflated != null) {
                        if (minimumHeight > 0) {
                            inflated.setMinimumHeight(minimumHeight);
                        }
                        viewInflated = onViewInflated(activity, inflated);
                    }
                }
                // After inflation, ViewStub forwards setVisibility to the inflated view, so a
                // banner rejected by onViewInflated is hidden as well.
                if (!viewInflated && stub != null) {
                    stub.setVisibility(View.GONE);
                }
            }
        }
        return viewInflated;
    }

    /**
     * Returns true whenever a view was inflated and added to mainLayout. The boolean returned by
     * onViewInflated is not consulted here.
     */
    public boolean showAnimated(Activity activity, ViewGroup mainLayout, AdContainer containerType) {
        if (activity == null || mainLayout == null) {
            return false;
        }
        View bannerView = null;
        LayoutInflater inflater = activity.getLayoutInflater();
        if (isEnabled() && inflater != null) {
            bannerView = inflater.inflate(getLayoutId(), null);
            if (bannerView != null) {
                onViewInflated(activity, bannerView);
            }
        }
        if (bannerView == null) {
            return false;
        }
        mainLayout.addView(bannerView);
        // Slide the banner out of view after 20 seconds.
        switch (containerType) {
            case UP:
                if (LayoutUtil.shouldAnimate(activity)) {
                    Handler handler = new Handler();
                    // A Y offset of -1.0 relative to the view itself moves the banner up by its
                    // full height over 500 ms. The DOWN case uses +1.0 and moves it down by its
                    // full height.
                    TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
                    translateAnimation.setDuration(500);
                    translateAnimation.setInterpolator(new AccelerateInterpolator(1.0f));
                    translateAnimation.setAnimationListener(new AnimationEndListener(bannerView));
                    // The Handler is bound to the calling thread's Looper, so AnimationStarter
                    // runs on that thread 20000 ms later.
                    handler.postDelayed(new AnimationStarter(bannerView, translateAnimation), 20000);
                    break;
                }
                break;
            case DOWN:
                if (LayoutUtil.shouldAnimate(activity)) {
                    Handler handler = new Handler();
                    TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
                    translateAnimation.setDuration(500);
                    translateAnimation.setInterpolator(new AccelerateInterpolator(1.0f));
                    translateAnimation.setAnimationListener(new AnimationEndListener(bannerView));
                    handler.postDelayed(new AnimationStarter(bannerView, translateAnimation), 20000);
                    break;
                }
                break;
            // Other container types keep the banner in place with no scheduled animation.
            default:
                break;
        }
        return true;
    }

    protected void onCreate(Activity activity) {
    }

    protected void onStart(Activity activity) {
    }

    protected void onStop(Activity activity) {
    }

    protected void onResume(Activity activity) {
    }

    protected void onPause(Activity activity) {
    }

    protected void onDestroy(Activity activity) {
    }
}
