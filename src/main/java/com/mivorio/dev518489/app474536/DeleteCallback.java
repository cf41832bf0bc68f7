package com.mivorio.dev518489.app474536;

final class DeleteCallback implements DeleteResultListener {
    final AudioCacheService service;
    final String fileName;
    final String path;

    DeleteCallback(AudioCacheService service, String fileName, String path) {
        this.service = service;
        this.fileName = fileName;
        this.path = path;
    }

    @Override
    public final void onDeleteResult(boolean success) {
        // On success the file is marked unplayable, its status returns to READY, and the deletion
        // is broadcast. On failure only an error naming the path is broadcast, and the status is
        // left as it was.
        if (success) {
            service.cache.setPlayable(fileName, false);
            service.cache.setStatus(fileName, CacheStatus.READY);
            service.broadcastDeleted(fileName, path);
        } else {
            service.broadcastErrorMessage(fileName, service.getString(R.string.unable_to_delete_file, path));
        }
    }
}
