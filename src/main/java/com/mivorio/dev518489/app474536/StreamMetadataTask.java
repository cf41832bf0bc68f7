package com.mivorio.dev518489.app474536;

import android.media.MediaMetadataRetriever;

import java.util.HashMap;

/**
 * Reads the tags of the media at a URI on a background thread and delivers them on the main
 * thread; MediaMetadata.empty() when it can't be read. A cancelled task never delivers.
 */
final class StreamMetadataTask extends MetadataTask {
    StreamMetadataTask(MetadataListener listener) {
        super(listener);
    }

    @Override
    protected MediaMetadata doInBackground(String... params) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(params[0], new HashMap<String, String>());
            return MetadataLoader.readTags(retriever);
        } catch (RuntimeException ex) {
            ex.printStackTrace();
            return MediaMetadata.empty();
        } finally {
            MetadataLoader.release(retriever);
        }
    }
}
