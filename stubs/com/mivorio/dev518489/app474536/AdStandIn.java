package com.mivorio.dev518489.app474536;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in base for the ad network SDKs, none of which can be had here: no SDK, no layout or stub,
 * disabled, so a banner shows nothing.
 */
abstract class AdStandIn extends BannerView {
    @Override
    protected final int getLayoutId() {
        return 0;
    }

    @Override
    protected final int getStubId() {
        return 0;
    }

    @Override
    protected final boolean isEnabled() {
        return false;
    }

    @Override
    protected final boolean onViewInflated(Activity activity, View view) {
        return false;
    }
}
