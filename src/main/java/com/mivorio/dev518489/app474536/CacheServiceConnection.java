/*
 * ServiceConnection that keeps AudioService's cacheService and cacheServiceBound in step with the
 * binding. On connect it stores the service and sets the flag; on disconnect it clears both.
 */
package com.mivorio.dev518489.app474536;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection implements ServiceConnection {
    final AudioService service;

    CacheServiceConnection(AudioService service) {
        this.service = service;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder binder) {
        // The cast holds only when the bound service hands back a CacheBinder.
        this.service.cacheService = ((CacheBinder) binder).getService();
        this.service.cacheServiceBound = true;
    }

    @Override
    public final void onServiceDisconnected(ComponentName arg0) {
        this.service.cacheServiceBound = false;
        this.service.cacheService = null;
    }
}
