/*
 * Reads an audio file's tags on an AsyncTask background thread and hands the result to a listener
 * on the main thread. Only the first descriptor is read, and a null descriptor or a failure while
 * reading yields MediaMetadata.empty(). Cancelling drops the listener, so a cancelled task does
 * not report.
 */
package com.mivorio.dev518489.app474536;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.io.IOException;

public final class MetadataLoader extends AsyncTask<AssetFileDescriptor, Integer, MediaMetadata> implements CancelableTask {
    private MetadataListener listener;

    public MetadataLoader(MetadataListener listener) {
        this.listener = listener;
    }

    /**
     * At least one argument is required, as params[0] is read directly. The retriever is released
     * in the finally block on every path, after readTags has already built the result.
     */
    private static MediaMetadata extractMetadata(AssetFileDescriptor... params) {
        if (params[0] != null) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try
            {
                AssetFileDescriptor param = params[0];
                // The start offset and length are passed because an asset descriptor can cover a
                // region inside a larger file rather than a whole file.
                retriever.setDataSource(param.getFileDescriptor(), param.getStartOffset(), param.getLength());
                return readTags(retriever);
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            } catch (RuntimeException ex) {
                ex.printStackTrace();
            } finally {
                // Releasing the resources up.
                release(retriever);
            }
        }
        return MediaMetadata.empty();
    }

    /**
     * Builds the metadata from the tags of a retriever whose data source is set.
     */
    static MediaMetadata readTags(MediaMetadataRetriever retriever) {
        // Artist falls back to the album-artist tag when the artist tag is null; other tags are
        // passed as read, null included.
        return new MediaMetadataBuilder()
                .setTitle(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE))
                .setArtist(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) != null ?
                        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) :
                        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST))
                .setAlbum(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM))
                .setYear(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR))
                .setDuration(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
                .setGenre(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE))
                .build();
    }

    /**
     * Release failures are printed rather than thrown, so cleanup in extractMetadata cannot
     * replace its result.
     */
    static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected final MediaMetadata doInBackground(AssetFileDescriptor... params) {
        return extractMetadata(params);
    }

    @Override
    protected final void onPostExecute(MediaMetadata result) {
        if (!isCancelled() && listener != null) {
            listener.onMetadataLoaded(result);
        }
    }

    @Override
    protected final void onCancelled() {
        listener = null;
    }
}
