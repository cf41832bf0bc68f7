/*
 * Shows and hides a panel pinned to the bottom of a RelativeLayout parent, optionally sliding it
 * by its own height, with a fade added when closing. The duration comes from the animationDuration
 * XML attribute. An animated close does not change visibility here; the AnimationEndListener on
 * the slide receives its end. A close without animation, or while the panel is off-screen, sets
 * GONE at once.
 */
package com.mivorio.dev518489.app474536;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class SlidingPanel extends LinearLayout{

    private int animationDuration = 300;
    private boolean isOpen = false;
    /**
     * Loaded once in the constructor and reused on every animated close.
     */
    private Animation fadeAnimation = null;

    public SlidingPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SlidingPanel, 0, 0);
        // The animationDuration attribute is the duration in ms, with a default of 300.
        this.animationDuration = typedArray.getInt(R.styleable.SlidingPanel_animationDuration, 300);
        typedArray.recycle();
        fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.fade);
    }

    Animation.AnimationListener animationListener = new AnimationEndListener(this);

    /**
     * Does nothing when the requested state equals the current one, so repeated calls do not
     * restart the animation.
     */
    public final void setOpen(boolean bVisible, boolean animate){
    	if (bVisible != this.isOpen) {
            Rect visRect = new Rect();
            // false when no part of the panel is on screen, in which case closing skips the
            // animation.
            boolean viewVisible = this.getLocalVisibleRect(visRect);
	        TranslateAnimation translateAnimation = null;
	        AnimationSet animation = new AnimationSet(true);
	        this.isOpen = bVisible;
	        if(this.isOpen){
	            // Replaces the layout params with RelativeLayout params, so the parent is expected
	            // to be a RelativeLayout; width fills it and the panel aligns to its bottom.
	            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
	                    RelativeLayout.LayoutParams.MATCH_PARENT,
	                    RelativeLayout.LayoutParams.WRAP_CONTENT);
	            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	            this.setLayoutParams(params);
	            this.setVisibility(View.VISIBLE);
	            if (animate) {
		            // Starts one full height below its resting place; if the panel has not been
		            // laid out yet, getHeight is 0 and the slide covers no distance.
		            translateAnimation = new TranslateAnimation(
		                    0.0f, 
		                    0.0f, 
		                    this.getHeight(), 
		                    0.0f);
	            }
	        } else {
	            if (animate && viewVisible) {
		            translateAnimation = new TranslateAnimation(
		                    0.0f, 
		                    0.0f, 
		                    0.0f, 
		                    this.getHeight());
		            // The listener is attached to the slide only, not to the fade.
		            translateAnimation.setAnimationListener(this.animationListener);
		            animation.addAnimation(fadeAnimation);
	            } else {
	                this.setVisibility(View.GONE);
	            }
	        }
	        // Opening without animate, or closing while hidden, starts no animation.
	        if (animate && translateAnimation != null) {
	            animation.addAnimation(translateAnimation);
	            animation.setDuration(this.animationDuration);
	            animation.setInterpolator(new AccelerateInterpolator(1.0f));
	            this.startAnimation(animation);
	        }
        }
    }

    /**
     * Parcel order must match: superclass state first, then value, read back in that order by the
     * constructor.
     */
    static class SavedState extends View.BaseSavedState {
        int value;

        SavedState(Parcel in) {
            super(in);
            value = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(value);
        }

        public static final Parcelable.Creator CREATOR = new SavedStateCreator();

    }
}
