/*
 * Runs the app's audio cache as an Android service that clients can bind to or start with action
 * intents. Every CacheManager call is forwarded to an in-memory cache map. Downloads, cache saves
 * and cache loads are handed to the FileDownloader, AudioCacheSaver and AudioCacheLoader services
 * through startService. Their results come back as broadcasts to three nested receivers registered
 * in onCreate, which update the cache and rebroadcast AudioCache events. The saving and loading
 * file names, together with pendingSaveFileName and pendingLoadFileName, are shared state that
 * make a switch to another cache file save the current one first. onDestroy unregisters the
 * receivers, saves to the last loaded file and drops the cache.
 */
package com.mivorio.dev518489.app474536;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;

public class AudioCacheService extends Service implements CacheManager {
    private FileDownloaderReceiver downloaderReceiver;
    private AudioCacheSaverReceiver saverReceiver;
    private AudioCacheLoaderReceiver loaderReceiver;
    private final Handler handler;
    /**
     * Holds the listener passed to setListener. The cache map itself gets a ServiceCacheListener
     * in onCreate, not this one.
     */
    CacheListener listener;
    /**
     * The map every CacheManager call is forwarded to. A completed load replaces it with the
     * parcelled map, and onDestroy sets it to null.
     */
    CacheManager cache;
    /**
     * Name of the file a save is outstanding for, or "" when none is. Saver result broadcasts are
     * acted on only when their FILENAME equals it, and saveCache skips a second request for the
     * same name.
     */
    String savingFileName;
    /**
     * Name of the file a load is outstanding for, or "" when none is. It gates loader results and
     * repeated loadCache calls the same way savingFileName gates saves.
     */
    String loadingFileName;
    /**
     * Set true when a save starts and false when its result arrives or the service is torn down.
     * Inside this class it is only written; the gating uses savingFileName.
     */
    boolean saving;
    boolean loading;
    /**
     * The file the current cache was last loaded from, set when a LOADED broadcast is accepted.
     * requestLoad saves to it before switching files, and onDestroy saves to it. It stays "" until
     * the first load completes, so those saves are skipped until then.
     */
    String pendingSaveFileName;
    /**
     * A load deferred until the save to pendingSaveFileName finishes. It is cleared as soon as
     * that load is started.
     */
    String pendingLoadFileName;

    /**
     * On Android 13 (TIRAMISU) and later the receiver is registered with RECEIVER_NOT_EXPORTED, so
     * only broadcasts sent from within the app reach it. Older versions have no flag overload and
     * use the plain call.
     */
    private void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(receiver, filter);
        }
    }

    /**
     * Parcels the whole cache, cast to AudioCacheMap, into an intent for AudioCacheSaver together
     * with the target name. Nothing happens for a null or empty name, a null cache, or a name
     * whose save is already outstanding. A save to a different name is still started and replaces
     * savingFileName, so results for the earlier name no longer match and are ignored by the saver
     * receiver.
     */
    private void saveCache(String fileName) {
        if(fileName != null && fileName.length() > 0 && this.cache != null && !fileName.equals(this.savingFileName)) {
            Intent intent = new Intent(this, AudioCacheSaver.class);
            intent.putExtra("com.mivorio.dev518489.app474536.extra.AUDIO_CACHE", (AudioCacheMap)this.cache);
            intent.putExtra("com.mivorio.dev518489.app474536.extra.FILENAME", fileName);
            this.saving = true;
            this.savingFileName = fileName;
            this.startService(intent);
        }

    }

    /**
     * This and the CacheManager methods below forward to cache. While cache is null, getters
     * return "", false, CacheStatus.NONE or CacheItem.empty(), and setters do nothing.
     */
    @Override
    public final String getCacheDirPath() {
        return this.cache != null?this.cache.getCacheDirPath():"";
    }

    @Override
    public final String getUri(String localPath) {
        return this.cache != null?this.cache.getUri(localPath):"";
    }

    @Override
    public final boolean isCached(String uri) {
        return this.cache != null?this.cache.isCached(uri):false;
    }

    @Override
    public final String getTempPath(String uri) {
        return this.cache != null?this.cache.getTempPath(uri):"";
    }

    @Override
    public final String getPath(String uri) {
        return this.cache != null?this.cache.getPath(uri):"";
    }

    @Override
    public final CacheStatus getStatus(String uri) {
        return this.cache != null?this.cache.getStatus(uri):CacheStatus.NONE;
    }

    @Override
    public final void setListener(CacheListener listener) {
        this.listener = listener;
    }

    @Override
    public final void setProgressStatus(String uri, int progress, CacheStatus status) {
        if(this.cache != null) {
            this.cache.setProgressStatus(uri, progress, status);
        }

    }

    @Override
    public final void setProgress(String uri, int progress) {
        if(this.cache != null) {
            this.cache.setProgress(uri, progress);
        }

    }

    @Override
    public final void setStatus(String uri, CacheStatus status) {
        if(this.cache != null) {
            this.cache.setStatus(uri, status);
        }

    }

    @Override
    public final void setPlayable(String uri, boolean playable) {
        if(this.cache != null) {
            this.cache.setPlayable(uri, playable);
        }

    }

    @Override
    public final void setPath(String uri, String path) {
        if(this.cache != null) {
            this.cache.setPath(uri, path);
        }

    }

    @Override
    public final boolean contains(String uri) {
        return this.cache != null?this.cache.contains(uri):false;
    }

    @Override
    public final CacheItem getItem(String uri) {
        return this.cache != null?this.cache.getItem(uri):CacheItem.empty();
    }

    /**
     * Returns true when the uri was already usable in the cache or a download was started. It
     * returns false for a null cache, a null or empty uri, or unmounted storage.
     */
    public final boolean download(String fromUri, boolean overwrite, boolean autoPlay) {
        if(this.cache != null && fromUri != null && fromUri.length() > 0) {
            // The shortcut is taken only without overwrite, with the entry marked cached, and with
            // its file still on disk. If the file is gone, control falls through to a fresh
            // download.
            if(!overwrite && this.cache.isCached(fromUri)) {
                String toPath = this.cache.getPath(fromUri);
                File cachedFile = new File(toPath);
                if(cachedFile.exists()) {
                    // Marks the entry READY and tells listeners the file is already cached,
                    // passing the path and the autoplay flag on. No download is started in this
                    // case.
                    this.cache.setStatus(fromUri, CacheStatus.READY);
                    Intent cachedIntent = new Intent();
                    cachedIntent.setAction("com.mivorio.dev518489.app474536.AudioCache.broadcast.ALREADY_IN_CACHE");
                    cachedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    cachedIntent.putExtra("com.mivorio.dev518489.app474536.extra.FROM_URI", fromUri);
                    cachedIntent.putExtra("com.mivorio.dev518489.app474536.extra.TO_PATH", toPath);
                    cachedIntent.putExtra("com.mivorio.dev518489.app474536.extra.AUTOPLAY", autoPlay);
                    this.sendBroadcast(cachedIntent);
                    return true;
                }
            }

            if(FileUtils.isStorageMounted()) {
                this.cache.setStatus(fromUri, CacheStatus.QUEUED);
                (new File(this.cache.getCacheDirPath())).mkdirs();
                String tempPath = this.cache.getTempPath(fromUri);
                // The entry's path is switched to the temp path first, so TO_PATH below reads that
                // temp path back from the cache.
                this.cache.setPath(fromUri, tempPath);
                Intent downloadIntent = new Intent(this, FileDownloader.class);
                downloadIntent.putExtra("com.mivorio.dev518489.app474536.extra.FROM_URI", fromUri);
                downloadIntent.putExtra("com.mivorio.dev518489.app474536.extra.TO_PATH", this.cache.getPath(fromUri));
                // Asks FileDownloader for audio and lists text/html as the one MIME type it must
                // not accept.
                downloadIntent.putExtra("com.mivorio.dev518489.app474536.extra.ACCEPT_HEADER", "audio/*");
                downloadIntent.putExtra("com.mivorio.dev518489.app474536.extra.AUTOPLAY", autoPlay);
                // OVERWRITE is always false for the downloader. The overwrite argument only
                // decides whether the cached-copy shortcut above is tried.
                downloadIntent.putExtra("com.mivorio.dev518489.app474536.extra.OVERWRITE", false);
                ArrayList<String> blacklist = new ArrayList<>();
                blacklist.add("text/html");
                downloadIntent.putStringArrayListExtra("com.mivorio.dev518489.app474536.extra.UNACCEPTABLE_MIME_TYPES", blacklist);
                this.startService(downloadIntent);
                return true;
            }
        }

        return false;
    }

    /**
     * Example: with "a.dat" loaded, requestLoad("b.dat") stores "b.dat" as the pending load and
     * saves to "a.dat". Once the saver reports SAVED, CANCELLED or ERROR for "a.dat", the saver
     * receiver calls loadCache("b.dat"). Requesting "a.dat" again only clears any pending load.
     * With nothing loaded yet, the file is loaded at once.
     */
    public final void requestLoad(String fileName) {
        if(fileName != null && fileName.length() > 0) {
            if(this.pendingSaveFileName != null && this.pendingSaveFileName.length() != 0) {
                if(!fileName.equals(this.pendingSaveFileName)) {
                    // Save the current cache first; the saver receiver loads the pending file afterwards.
                    this.pendingLoadFileName = fileName;
                    this.saveCache(this.pendingSaveFileName);
                } else {
                    this.pendingLoadFileName = "";
                }
            } else {
                this.loadCache(fileName);
            }
        }

    }

    /**
     * Only an entry whose status is DOWNLOADING gets a CANCEL intent sent to FileDownloader, keyed
     * by uri. QUEUED and every other status send nothing. The entry becomes CANCELLED only when
     * FileDownloaderReceiver receives the downloader's CANCELLED broadcast.
     */
    public final void cancelDownload(String uri) {
        if(this.cache != null && uri != null) {
            if(uri.length() > 0) {
                CacheStatus status = this.cache.getStatus(uri);
                if(status != CacheStatus.QUEUED) {
                    if(status == CacheStatus.DOWNLOADING) {
                        // Uses an explicit intent that carries the cancel action with no data uri
                        // and targets FileDownloader.
                        Intent cancelIntent = new Intent("com.mivorio.dev518489.app474536.FileDownloader.action.CANCEL", null, this.getApplicationContext(), FileDownloader.class);
                        cancelIntent.putExtra("com.mivorio.dev518489.app474536.extra.FROM_URI", uri);
                        this.startService(cancelIntent);
                    }

                }
            }
        }
    }

    /**
     * Takes the uri out of the download queue: a running download is cancelled, and the entry's
     * progress is set and its status put back to NONE.
     */
    public final void removeFromQueue(String uri, int progress) {
        // Cancelling must come first, because cancelDownload reads the status. If the status were
        // set to NONE first, the DOWNLOADING check would fail and no cancel would be sent.
        this.cancelDownload(uri);
        this.setProgressStatus(uri, progress, CacheStatus.NONE);
    }

    /**
     * Returns true whenever storage is mounted and the uri is cached, even if the path is empty.
     * An existing file is deleted later by CacheFileDeleteTask through DeleteCallback. A missing
     * file only marks the entry not playable and READY.
     */
    public final boolean deleteCachedFile(String fromUri) {
        if(this.cache != null && fromUri != null && fromUri.length() > 0 && FileUtils.isStorageMounted() && this.cache.isCached(fromUri)) {
            String filePath = this.cache.getPath(fromUri);
            if(filePath != null && filePath.length() > 0) {
                File file = new File(filePath);
                if(file.exists()) {
                    // DeleteCallback receives the service, the uri and the path, so the entry can
                    // be updated when the task finishes.
                    CacheFileDeleteTask deleteTask = new CacheFileDeleteTask(new DeleteCallback(this, fromUri, filePath));
                    deleteTask.execute(filePath);
                } else {
                    this.cache.setPlayable(fromUri, false);
                    this.cache.setStatus(fromUri, CacheStatus.READY);
                }
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Like the other broadcast helpers, sends an implicit broadcast with CATEGORY_DEFAULT and the
     * action and extras shown.
     */
    final void broadcastDownloading(String fromUri, String toPath) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev518489.app474536.AudioCache.broadcast.DOWNLOADING");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev518489.app474536.extra.FROM_URI", fromUri);
        intent.putExtra("com.mivorio.dev518489.app474536.extra.TO_PATH", toPath);
        this.sendBroadcast(intent);
    }

    /**
     * Carries the downloader's error message in the FILE extra, under the same ERROR action that
     * broadcastError uses.
     */
    final void broadcastFileError(String errorMessage) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev518489.app474536.AudioCache.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev518489.app474536.extra.FILE", errorMessage);
        this.sendBroadcast(intent);
    }

    final void broadcastDeleted(String fromUri, String toPath) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev518489.app474536.AudioCache.broadcast.DELETED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev518489.app474536.extra.FROM_URI", fromUri);
        intent.putExtra("com.mivorio.dev518489.app474536.extra.TO_PATH", toPath);
        this.sendBroadcast(intent);
    }

    final void broadcastDownloaded(String fromUri, String path, boolean autoPlay) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev518489.app474536.AudioCache.broadcast.DOWNLOADED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev518489.app474536.extra.FROM_URI", fromUri);
        intent.putExtra("com.mivorio.dev518489.app474536.extra.TO_PATH", path);
        intent.putExtra("com.mivorio.dev518489.app474536.extra.AUTOPLAY", autoPlay);
        this.sendBroadcast(intent);
    }

    /**
     * Sends ERROR with an empty FILE extra, so listeners get no file name or message. The
     * download, save and load error paths all use it.
     */
    final void broadcastError() {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev518489.app474536.AudioCache.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev518489.app474536.extra.FILE", "");
        this.sendBroadcast(intent);
    }

    /**
     * Unlike broadcastFileError, this puts the message in ERROR_MESSAGE and the uri in FILE.
     */
    final void broadcastErrorMessage(String fromUri, String errorMessage) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev518489.app474536.AudioCache.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev518489.app474536.extra.ERROR_MESSAGE", errorMessage);
        intent.putExtra("com.mivorio.dev518489.app474536.extra.FILE", fromUri);
        this.sendBroadcast(intent);
    }

    /**
     * The status travels as its enum name string, not as a serialized enum.
     */
    final void broadcastStatusChange(String uri, CacheStatus status) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev518489.app474536.AudioCache.broadcast.STATUS_CHANGE");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev518489.app474536.extra.STATUS", status.name());
        intent.putExtra("com.mivorio.dev518489.app474536.extra.FILE", uri);
        this.sendBroadcast(intent);
    }

    /**
     * Both pending names start as "", which means nothing is loaded and no load is deferred. The
     * Handler is tied to the Looper of the thread that runs the constructor.
     */
    public AudioCacheService() {
        this.pendingSaveFileName = "";
        this.pendingLoadFileName = "";
        this.cache = new AudioCacheMap();
        this.handler = new Handler();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new CacheBinder wrapping this service.
        return new CacheBinder(this);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true makes the system call onRebind, not onBind again, when clients bind after
        // all of them had unbound.
        return true;
    }

    @Override
    public void onCreate() {
        // Replaces a null cache or the shared AudioCacheMap.defaultCache with a fresh map before
        // installing this service's listener on it.
        if(this.cache == null || this.cache == AudioCacheMap.defaultCache) {
            this.cache = new AudioCacheMap();
        }

        this.cache.setListener(new ServiceCacheListener(this));
        if(this.downloaderReceiver == null) {
            // Listens for all four FileDownloader results. The null check guards against
            // registering a second receiver for the same events.
            IntentFilter intentFilter = new IntentFilter("com.mivorio.dev518489.app474536.FileDownloader.broadcast.DOWNLOADED");
            intentFilter.addAction("com.mivorio.dev518489.app474536.FileDownloader.broadcast.DOWNLOADING");
            intentFilter.addAction("com.mivorio.dev518489.app474536.FileDownloader.broadcast.CANCELLED");
            intentFilter.addAction("com.mivorio.dev518489.app474536.FileDownloader.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            this.downloaderReceiver = new FileDownloaderReceiver(this);
            if(this.downloaderReceiver != null) {
                this.registerLocalReceiver(this.downloaderReceiver, intentFilter);
            }
        }

        if(this.saverReceiver == null) {
            IntentFilter saverIntentFilter = new IntentFilter("com.mivorio.dev518489.app474536.AudioCacheSaver.broadcast.SAVED");
            saverIntentFilter.addAction("com.mivorio.dev518489.app474536.AudioCacheSaver.broadcast.CANCELLED");
            saverIntentFilter.addAction("com.mivorio.dev518489.app474536.AudioCacheSaver.broadcast.ERROR");
            saverIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            this.saverReceiver = new AudioCacheSaverReceiver(this);
            if(this.saverReceiver != null) {
                this.registerLocalReceiver(this.saverReceiver, saverIntentFilter);
                // The save state is reset only when the receiver is first registered, so a save
                // that was outstanding beforehand is forgotten.
                this.saving = false;
                this.savingFileName = "";
            }
        }

        if(this.loaderReceiver == null) {
            // Listens for the loader's LOADED, CANCELLED and ERROR results, which go to
            // AudioCacheLoaderReceiver.
            IntentFilter loaderIntentFilter = new IntentFilter("com.mivorio.dev518489.app474536.AudioCacheLoader.broadcast.LOADED");
            loaderIntentFilter.addAction("com.mivorio.dev518489.app474536.AudioCacheLoader.broadcast.CANCELLED");
            loaderIntentFilter.addAction("com.mivorio.dev518489.app474536.AudioCacheLoader.broadcast.ERROR");
            loaderIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            this.loaderReceiver = new AudioCacheLoaderReceiver(this);
            if(this.loaderReceiver != null) {
                this.registerLocalReceiver(this.loaderReceiver, loaderIntentFilter);
                this.loading = false;
                this.loadingFileName = "";
            }
        }

    }

    @Override
    public void onDestroy() {
        // Receivers are unregistered first, so results from services still running, including the
        // save below, are not handled by this instance.
        if(this.downloaderReceiver != null) {
            this.unregisterReceiver(this.downloaderReceiver);
            this.downloaderReceiver = null;
        }

        if(this.saverReceiver != null) {
            this.unregisterReceiver(this.saverReceiver);
            this.saverReceiver = null;
            this.saving = false;
            this.savingFileName = "";
        }

        if(this.loaderReceiver != null) {
            this.unregisterReceiver(this.loaderReceiver);
            this.loaderReceiver = null;
            this.loading = false;
            this.loadingFileName = "";
        }

        // Saves to the last loaded file. It must run before cache is set to null, because
        // saveCache does nothing without a cache. It works because savingFileName was just reset
        // to "", so the same-name guard cannot block it.
        this.saveCache(this.pendingSaveFileName);
        if(this.cache != null) {
            // After the listener is detached and cache set to null, every forwarding getter
            // returns its default value.
            this.cache.setListener(null);
        }

        this.cache = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        // START and SET_ITEM are accepted but do nothing here. SAVE_CACHE and LOAD_CACHE fall back
        // to the default cache file name when FILENAME is missing or empty.
        if(!action.equals("com.mivorio.dev518489.app474536.AudioCache.action.START")) {
            if(action.equals("com.mivorio.dev518489.app474536.AudioCache.action.SAVE_CACHE")) {
                String saveFileName = intent.getStringExtra("com.mivorio.dev518489.app474536.extra.FILENAME");
                if(saveFileName == null || saveFileName.length() == 0) {
                    saveFileName = "com.mivorio.dev518489.app474536_cache.dat";
                }

                this.saveCache(saveFileName);
            } else if(action.equals("com.mivorio.dev518489.app474536.AudioCache.action.LOAD_CACHE")) {
                String loadFileName = intent.getStringExtra("com.mivorio.dev518489.app474536.extra.FILENAME");
                if(loadFileName == null || loadFileName.length() == 0) {
                    loadFileName = "com.mivorio.dev518489.app474536_cache.dat";
                }

                // Calls loadCache directly, not requestLoad, so this path does not save the
                // current cache first.
                this.loadCache(loadFileName);
            } else if(!action.equals("com.mivorio.dev518489.app474536.AudioCache.action.SET_ITEM")) {
                if(action.equals("com.mivorio.dev518489.app474536.AudioCache.action.DOWNLOAD")) {
                    // OVERWRITE and AUTOPLAY default to false when the extras are missing.
                    this.download(intent.getStringExtra("com.mivorio.dev518489.app474536.extra.FROM_URI"), intent.getBooleanExtra("com.mivorio.dev518489.app474536.extra.OVERWRITE", false), intent.getBooleanExtra("com.mivorio.dev518489.app474536.extra.AUTOPLAY", false));
                } else if(action.equals("com.mivorio.dev518489.app474536.AudioCache.action.DELETE")) {
                    this.deleteCachedFile(intent.getStringExtra("com.mivorio.dev518489.app474536.extra.FROM_URI"));
                }
            }
        }

        // START_NOT_STICKY means the system does not restart the service after it is killed,
        // unless intents are still pending for it.
        return START_NOT_STICKY;
    }

    /**
     * Starts AudioCacheLoader with only the file name; the cache arrives later in the LOADED
     * broadcast. Nothing happens for a null or empty name, a null cache, or a load of the same
     * name that is already outstanding. If the name is the pending load, it is cleared here so it
     * is not started twice.
     */
    final void loadCache(String fileName) {
        if(fileName != null && fileName.length() > 0 && this.cache != null && !fileName.equals(this.loadingFileName)) {
            Intent intent = new Intent(this, AudioCacheLoader.class);
            intent.putExtra("com.mivorio.dev518489.app474536.extra.FILENAME", fileName);
            this.loading = true;
            this.loadingFileName = fileName;
            this.startService(intent);
            if(fileName.equals(this.pendingLoadFileName)) {
                this.pendingLoadFileName = "";
            }
        }

    }

    final void broadcastLoaded(String fileName) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev518489.app474536.AudioCache.broadcast.LOADED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev518489.app474536.extra.FILENAME", fileName);
        this.sendBroadcast(intent);
    }

    /**
     * Used for both save and load cancellations, so the FILENAME extra is the only thing that
     * tells them apart.
     */
    final void broadcastCancelled(String fileName) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev518489.app474536.AudioCache.broadcast.CANCELLED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev518489.app474536.extra.FILENAME", fileName);
        this.sendBroadcast(intent);
    }

    final void broadcastSaved(String fileName) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev518489.app474536.AudioCache.broadcast.SAVED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev518489.app474536.extra.FILENAME", fileName);
        this.sendBroadcast(intent);
    }

    /**
     * Handles AudioCacheLoader results. It ignores any broadcast whose FILENAME is not the load
     * currently outstanding, such as a result for an earlier load whose name was later replaced.
     */
    public static class AudioCacheLoaderReceiver extends BroadcastReceiver {
        final AudioCacheService service;

        public AudioCacheLoaderReceiver(AudioCacheService service) {
            this.service = service;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("com.mivorio.dev518489.app474536.AudioCacheLoader.broadcast.LOADED".equals(action)) {
                String fileName = intent.getStringExtra("com.mivorio.dev518489.app474536.extra.FILENAME");
                if(fileName != null && fileName.equals(this.service.loadingFileName)) {
                    // The loaded file becomes the target for later saves made by requestLoad and
                    // onDestroy.
                    this.service.pendingSaveFileName = fileName;
                    // The cache is replaced wholesale with the map parcelled in the broadcast. The
                    // previous map is not touched.
                    this.service.cache = (AudioCacheMap)intent.getParcelableExtra("com.mivorio.dev518489.app474536.extra.AUDIO_CACHE");
                    if(fileName.equals(this.service.pendingLoadFileName)) {
                        this.service.pendingLoadFileName = "";
                    }

                    // The new map gets a ReceiverCacheListener built on this receiver, not the
                    // ServiceCacheListener installed in onCreate.
                    this.service.cache.setListener(new ReceiverCacheListener(this));
                    this.service.broadcastLoaded(fileName);
                    this.service.loading = false;
                    this.service.loadingFileName = "";
                }
            } else if("com.mivorio.dev518489.app474536.AudioCacheLoader.broadcast.CANCELLED".equals(action)) {
                String fileName = intent.getStringExtra("com.mivorio.dev518489.app474536.extra.FILENAME");
                if(fileName != null && fileName.equals(this.service.loadingFileName)) {
                    this.service.broadcastCancelled(fileName);
                    this.service.loading = false;
                    this.service.loadingFileName = "";
                }
            } else if("com.mivorio.dev518489.app474536.AudioCacheLoader.broadcast.ERROR".equals(action)) {
                String fileName = intent.getStringExtra("com.mivorio.dev518489.app474536.extra.FILENAME");
                if(fileName != null && fileName.equals(this.service.loadingFileName)) {
                    // A load error is rebroadcast as the generic error, without the file name.
                    this.service.broadcastError();
                    this.service.loading = false;
                    this.service.loadingFileName = "";
                }
            }

        }
    }

    /**
     * Handles AudioCacheSaver results for the save currently outstanding. On SAVED, CANCELLED or
     * ERROR it rebroadcasts, clears the save state and then starts any deferred load. A load
     * queued by requestLoad therefore goes ahead whether or not the save succeeded.
     */
    public static class AudioCacheSaverReceiver extends BroadcastReceiver {
        final AudioCacheService service;

        public AudioCacheSaverReceiver(AudioCacheService service) {
            this.service = service;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("com.mivorio.dev518489.app474536.AudioCacheSaver.broadcast.SAVED".equals(action)) {
                String fileName = intent.getStringExtra("com.mivorio.dev518489.app474536.extra.FILENAME");
                if(fileName != null && fileName.equals(this.service.savingFileName)) {
                    this.service.broadcastSaved(fileName);
                    this.service.saving = false;
                    this.service.savingFileName = "";
                    if(this.service.pendingLoadFileName != null && this.service.pendingLoadFileName.length() > 0) {
                        // Starts the deferred load. loadCache has already cleared the pending
                        // name, and it is cleared again here.
                        this.service.loadCache(this.service.pendingLoadFileName);
                        this.service.pendingLoadFileName = "";
                    }
                }
            } else if("com.mivorio.dev518489.app474536.AudioCacheSaver.broadcast.CANCELLED".equals(action)) {
                String fileName = intent.getStringExtra("com.mivorio.dev518489.app474536.extra.FILENAME");
                if(fileName != null && fileName.equals(this.service.savingFileName)) {
                    this.service.broadcastCancelled(fileName);
                    this.service.saving = false;
                    this.service.savingFileName = "";
                    if(this.service.pendingLoadFileName != null && this.service.pendingLoadFileName.length() > 0) {
                        this.service.loadCache(this.service.pendingLoadFileName);
                        this.service.pendingLoadFileName = "";
                    }
                }
            } else if("com.mivorio.dev518489.app474536.AudioCacheSaver.broadcast.ERROR".equals(action)) {
                String fileName = intent.getStringExtra("com.mivorio.dev518489.app474536.extra.FILENAME");
                if(fileName != null && fileName.equals(this.service.savingFileName)) {
                    this.service.broadcastError();
                    this.service.saving = false;
                    this.service.savingFileName = "";
                    if(this.service.pendingLoadFileName != null && this.service.pendingLoadFileName.length() > 0) {
                        this.service.loadCache(this.service.pendingLoadFileName);
                        this.service.pendingLoadFileName = "";
                    }
                }
            }

        }
    }

    /**
     * Turns FileDownloader results into cache updates and AudioCache broadcasts, only for uris the
     * current cache contains. A CANCELLED result only sets the status and sends no broadcast of
     * its own.
     */
    public static class FileDownloaderReceiver extends BroadcastReceiver {
        final AudioCacheService service;

        public FileDownloaderReceiver(AudioCacheService service) {
            this.service = service;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("com.mivorio.dev518489.app474536.FileDownloader.broadcast.DOWNLOADING".equals(action)) {
                String fromUri = intent.getStringExtra("com.mivorio.dev518489.app474536.extra.FROM_URI");
                if(fromUri != null && fromUri.length() > 0 && this.service.cache.contains(fromUri)) {
                    String toPath = intent.getStringExtra("com.mivorio.dev518489.app474536.extra.TO_PATH");
                    this.service.cache.setStatus(fromUri, CacheStatus.DOWNLOADING);
                    this.service.broadcastDownloading(fromUri, toPath);
                }
            }

            // This is a separate if rather than an else-if. Each intent has one action, so at most
            // one branch runs anyway.
            if("com.mivorio.dev518489.app474536.FileDownloader.broadcast.DOWNLOADED".equals(action)) {
                String fromUri = intent.getStringExtra("com.mivorio.dev518489.app474536.extra.FROM_URI");
                if(fromUri != null && fromUri.length() > 0 && this.service.cache.contains(fromUri)) {
                    String toPath = intent.getStringExtra("com.mivorio.dev518489.app474536.extra.TO_PATH");
                    // A finished download marks the entry playable, then DOWNLOADED, and forwards
                    // the downloader's autoplay flag to listeners.
                    this.service.cache.setPlayable(fromUri, true);
                    this.service.cache.setStatus(fromUri, CacheStatus.DOWNLOADED);
                    boolean autoplay = intent.getBooleanExtra("com.mivorio.dev518489.app474536.extra.AUTOPLAY", false);
                    this.service.broadcastDownloaded(fromUri, toPath, autoplay);
                }
            } else if("com.mivorio.dev518489.app474536.FileDownloader.broadcast.CANCELLED".equals(action)) {
                String fromUri = intent.getStringExtra("com.mivorio.dev518489.app474536.extra.FROM_URI");
                if(fromUri != null && fromUri.length() > 0 && this.service.cache.contains(fromUri)) {
                    this.service.cache.setStatus(fromUri, CacheStatus.CANCELLED);
                }
            } else if("com.mivorio.dev518489.app474536.FileDownloader.broadcast.ERROR".equals(action)) {
                String fromUri = intent.getStringExtra("com.mivorio.dev518489.app474536.extra.FROM_URI");
                if(fromUri != null && fromUri.length() > 0 && this.service.cache.contains(fromUri)) {
                    this.service.cache.setStatus(fromUri, CacheStatus.ERROR);
                    String errorMessage = intent.getStringExtra("com.mivorio.dev518489.app474536.extra.ERROR_MESSAGE");
                    // A non-empty downloader message is sent on through broadcastFileError.
                    // Otherwise the generic error with an empty FILE extra is sent.
                    if(errorMessage != null && errorMessage.length() > 0) {
                        this.service.broadcastFileError(errorMessage);
                    } else {
                        this.service.broadcastError();
                    }
                }
            }

        }
    }

}
