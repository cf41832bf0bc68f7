/*
 * Gathers a playlist's fields through chained setters. Items come either from arrays passed to
 * addTracks or, in build, from string-array resources looked up by name. The result is a Playlist
 * with the chosen play and repeat modes. A volatile TaskState, shared with cancel, goes from
 * PENDING to RUNNING on the first addTracks and to DONE when build succeeds; cancel can set
 * CANCELLED at any time. CANCELLED stops the add loop and makes build return null. Calling
 * addTracks before build means build no longer reads resources, because the state has left
 * PENDING.
 */
package com.mivorio.dev518489.app474536;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a Playlist from the four track arrays (files, titles, descriptions, types). Built for a
 * screen (withContext and withActivityName), it reads the arrays named after the screen's class,
 * such as Radio101266_track_files. cancel() may be called from another thread while it runs.
 */
final class PlaylistExpander {
    private Context context;
    private String id;
    private String name;
    private String description = "";
    private String artwork = "";
    /**
     * Defaults to the time this expander was made, not the time of build.
     */
    private long timestamp = System.currentTimeMillis();
    private ExpandPolicy type = ExpandPolicy.AUTOMATIC;
    private String audioFolder = "";
    private PlaylistMode playlistMode = PlaylistMode.SEQUENTIAL;
    private RepeatMode repeatMode = RepeatMode.OFF;
    private final List<AudioItem> items = new ArrayList<AudioItem>();
    /**
     * Volatile, so a cancel() from another thread is seen by the next check in the add loop or in
     * build.
     */
    private volatile TaskState state = TaskState.PENDING;

    PlaylistExpander(Context context) {
        this.context = context;
        this.name = context.getString(R.string.app_name);
    }

    /**
     * With no context, build reads no resources. It gives only the items added through addTracks,
     * unless withContext supplies a context first.
     */
    PlaylistExpander(String id, String name) {
        this.id = id;
        this.name = name;
    }

    PlaylistExpander withContext(Context context) {
        this.context = context;
        return this;
    }

    PlaylistExpander withAssetPath(String assetPath) {
        this.audioFolder = assetPath;
        return this;
    }

    PlaylistExpander withExpandPolicy(ExpandPolicy policy) {
        this.type = policy;
        return this;
    }

    PlaylistExpander withPlaylistMode(PlaylistMode mode) {
        this.playlistMode = mode;
        return this;
    }

    PlaylistExpander withRepeatMode(RepeatMode mode) {
        this.repeatMode = mode;
        return this;
    }

    /**
     * The screen's class name is the playlist's id.
     */
    PlaylistExpander withActivityName(String activityName) {
        this.id = activityName;
        return this;
    }

    PlaylistExpander setDescription(String description) {
        this.description = description;
        return this;
    }

    PlaylistExpander setArtwork(String artwork) {
        this.artwork = artwork;
        return this;
    }

    PlaylistExpander setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    PlaylistExpander setType(ExpandPolicy type) {
        this.type = type;
        return this;
    }

    PlaylistExpander setAudioFolder(String audioFolder) {
        this.audioFolder = audioFolder;
        return this;
    }

    /**
     * Adds one item per file. A missing title, description or type is taken as "", "" and URI;
     * types are SourceType names.
     */
    PlaylistExpander addTracks(String[] files, String[] titles, String[] descriptions, String[] trackTypes) {
        if (state == TaskState.PENDING) {
            state = TaskState.RUNNING;
        }
        // Cancellation is checked before each file, so a cancel stops adding partway through. A
        // null files array adds nothing.
        for (int i = 0; files != null && i < files.length && !isCancelled(); i++) {
            AudioItemBuilder builder = new AudioItemBuilder();
            builder.url = files[i];
            builder.name = (titles != null && i < titles.length) ? titles[i] : "";
            builder.artist = (descriptions != null && i < descriptions.length) ? descriptions[i] : "";
            // An empty type leaves the builder's default source type. A name that SourceType
            // doesn't have makes valueOf throw IllegalArgumentException.
            if (trackTypes != null && i < trackTypes.length && trackTypes[i].length() > 0) {
                builder.sourceType = SourceType.valueOf(trackTypes[i]);
            }
            items.add(builder.build());
        }
        return this;
    }

    /**
     * Returns null when the screen has no track arrays or the expansion was cancelled.
     */
    Playlist build() {
        // Resources are read only while the state is still PENDING. After a direct addTracks the
        // state is RUNNING, and after a build it is DONE, so a second build does not add the same
        // tracks twice.
        if (context != null && state == TaskState.PENDING) {
            Resources res = context.getResources();
            // Keeps only the simple class name. For example, an id of "a.b.Radio101266" gives
            // "Radio101266_track_". An id with no dot gives lastIndexOf of -1, so the whole id is
            // used.
            String prefix = id.substring(id.lastIndexOf('.') + 1) + "_track_";
            String pkg = context.getPackageName();
            int filesId = res.getIdentifier(prefix + "files", "array", pkg);
            // getIdentifier returns 0 when no such resource exists. A screen with no files array
            // therefore gets null, not an empty playlist.
            if (filesId == 0) {
                return null;
            }
            addTracks(res.getStringArray(filesId),
                    res.getStringArray(res.getIdentifier(prefix + "titles", "array", pkg)),
                    res.getStringArray(res.getIdentifier(prefix + "descriptions", "array", pkg)),
                    res.getStringArray(res.getIdentifier(prefix + "types", "array", pkg)));
        }
        // A cancel that arrived while the tracks were being read gives null, not a partial
        // playlist.
        if (isCancelled()) {
            return null;
        }
        // Playlist copies the item list into its own ArrayList, so items added here later don't
        // reach it.
        Playlist playlist = new Playlist(id, name, description, artwork, timestamp, type, audioFolder, items);
        playlist.setPlaylistMode(playlistMode);
        playlist.setRepeatMode(repeatMode);
        state = TaskState.DONE;
        return playlist;
    }

    boolean isRunning() {
        return state == TaskState.RUNNING;
    }

    boolean isFinished() {
        return state == TaskState.DONE;
    }

    boolean isCancelled() {
        return state == TaskState.CANCELLED;
    }

    void cancel() {
        state = TaskState.CANCELLED;
    }
}
