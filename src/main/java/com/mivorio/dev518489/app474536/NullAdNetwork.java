/*
 * An ad network that shows nothing. Every override returns 0 or false, so it has no layout or stub
 * id and reports itself disabled, and each show or inflate call reports that no ad was shown.
 */
package com.mivorio.dev518489.app474536;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public final class NullAdNetwork
        extends BannerView
{
    @Override
    protected final int getLayoutId()
    {
        return 0;
    }

    @Override
    protected final boolean isEnabled()
    {
        return false;
    }

    @Override
    protected final int getStubId()
    {
        return 0;
    }

    @Override
    public final boolean showAnimated(Activity activity, ViewGroup mainLayout, AdContainer containerType)
    {
        return false;
    }

    @Override
    public final boolean showInStub(Activity activity)
    {
        return false;
    }

    @Override
    protected final boolean onViewInflated(Activity activity, View child)
    {
        return false;
    }
}
