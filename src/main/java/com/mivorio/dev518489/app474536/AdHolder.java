package com.mivorio.dev518489.app474536;

import android.app.Activity;
import android.view.View;

/**
 * Chooses the fallback ad network a banner moves on to when its own network shows nothing.
 */
public interface AdHolder {
    void resetFallbackIndex();

    void getNextFallbackNetwork(Activity activity, View layout);
}
