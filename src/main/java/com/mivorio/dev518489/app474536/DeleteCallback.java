/*
 * Reports the result of deleting a cached file back to AudioCacheService for one URI and path.
 */
package com.mivorio.dev518489.app474536;

final class DeleteCallback implements DeleteResultListener {
    final AudioCacheService service;
    final String fromUri;
    final String path;

    DeleteCallback(AudioCacheService service, String fromUri, String path) {
        this.service = service;
        this.fromUri = fromUri;
        this.path = path;
    }

    @Override
    public final void onDeleteResult(boolean success) {
        // The entry is marked not playable and READY before the deletion broadcast, so receivers
        // that read the cache see the new state.
        if (success) {
            service.cache.setPlayable(fromUri, false);
            service.cache.setStatus(fromUri, CacheStatus.READY);
            service.broadcastDeleted(fromUri, path);
        } else {
            // The error text is a string resource formatted with the path.
            service.broadcastErrorMessage(fromUri, service.getString(R.string.unable_to_delete_file, path));
        }
    }
}
