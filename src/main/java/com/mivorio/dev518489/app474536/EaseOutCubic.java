/*
 * Cubic ease-out: returns amountToChange*((t/duration-1)^3+1). Halfway through the duration this
 * gives 0.875*amountToChange.
 */
package com.mivorio.dev518489.app474536;

public final class EaseOutCubic {
    public static float easeOutCubic(float currentTime, float amountToChange, float duration) {
        currentTime = (currentTime / duration) - 1.0f;
        return amountToChange * ((currentTime * (currentTime * currentTime)) + 1.0f);
    }
}
