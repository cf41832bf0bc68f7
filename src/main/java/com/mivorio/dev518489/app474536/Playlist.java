package com.mivorio.dev518489.app474536;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * An ordered list of AudioItems with a current index, the play and repeat modes and the last
 * playback state. The screen and AudioService may hold the same object or two that match by id.
 */
public final class Playlist {
    private static final Random random = new Random();

    final String id;
    final String name;
    final String description;
    final String artwork;
    final long timestamp;
    final ExpandPolicy type;
    final String audioFolder;
    final List<AudioItem> items;
    private int currentIndex = -1;
    private PlaylistMode playlistMode = PlaylistMode.SEQUENTIAL;
    private RepeatMode repeatMode = RepeatMode.OFF;
    private PlaybackState playerState = PlaybackState.Stopped;

    Playlist(String id, String name, String description, String artwork, long timestamp, ExpandPolicy type,
            String audioFolder, List<AudioItem> items) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.artwork = artwork;
        this.timestamp = timestamp;
        this.type = type;
        this.audioFolder = audioFolder;
        this.items = new ArrayList<AudioItem>(items);
    }

    /**
     * The playlist that a PlaylistFile has read.
     */
    Playlist(PlaylistFile file, Context context) {
        this(file.id, file.name, file.description, file.artwork, file.timestamp, file.type, file.audioFolder, file.items);
    }

    /**
     * True when the screen has saved its playlist: the file is named after the screen's class,
     * as Radio101266 names "Radio101266_playlist.json".
     */
    static boolean hasSavedPlaylist(Context context) {
        return new File(context.getFilesDir(), context.getClass().getSimpleName() + "_playlist.json").exists();
    }

    /**
     * Marks the start of a playlist hand-over between the screen and the service. Playlists share
     * no state between instances, so there is nothing to prepare.
     */
    static void beginUpdate() {
    }

    String getId() {
        return id;
    }

    String getName() {
        return name;
    }

    String getDescription() {
        return description;
    }

    String getArtwork() {
        return artwork;
    }

    long getTimestamp() {
        return timestamp;
    }

    ExpandPolicy getType() {
        return type;
    }

    String getAudioFolder() {
        return audioFolder;
    }

    int size() {
        return items.size();
    }

    boolean isValidIndex(int index) {
        return index >= 0 && index < items.size();
    }

    AudioItem getItem(int index) {
        return isValidIndex(index) ? items.get(index) : null;
    }

    String getUriAt(int index) {
        AudioItem item = getItem(index);
        return item != null ? item.getUri() : null;
    }

    int getCurrentIndex() {
        return currentIndex;
    }

    void setCurrentIndex(int index) {
        currentIndex = index;
    }

    boolean isCurrentIndex(int index) {
        return index == currentIndex;
    }

    AudioItem getCurrentItem() {
        return getItem(currentIndex);
    }

    int indexOf(AudioItem item) {
        for (int i = 0; i < items.size(); i++) {
            if (AudioItem.isSameItem(items.get(i), item)) {
                return i;
            }
        }
        return -1;
    }

    int indexOfUri(String uri) {
        for (int i = 0; i < items.size(); i++) {
            if (uri != null && uri.equals(items.get(i).getUri())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Two playlists match when they are the same list under the same id; null never matches.
     */
    boolean matches(Playlist other) {
        return other != null && id != null && id.equals(other.id);
    }

    boolean isSameAs(Playlist other) {
        return this == other;
    }

    PlaylistMode getPlaylistMode() {
        return playlistMode;
    }

    void setPlaylistMode(PlaylistMode mode) {
        playlistMode = mode;
    }

    RepeatMode getRepeatMode() {
        return repeatMode;
    }

    void setRepeatMode(RepeatMode mode) {
        repeatMode = mode;
    }

    PlaybackState getPlayerState() {
        return playerState;
    }

    void setPlaybackState(PlaybackState state) {
        playerState = state;
    }

    /**
     * Moves to the item to play next and returns false when there is none: an automatic advance
     * repeats the current item with ONE_TRACK and stops after the last one with OFF. Shuffle picks
     * another item at random; otherwise the list wraps around.
     */
    boolean moveToNext(TrackAdvance advance) {
        if (items.isEmpty()) {
            return false;
        }
        if (advance == TrackAdvance.AUTOMATIC && repeatMode == RepeatMode.ONE_TRACK && isValidIndex(currentIndex)) {
            return true;
        }
        if (playlistMode == PlaylistMode.SHUFFLE && items.size() > 1) {
            int next = random.nextInt(items.size() - 1);
            currentIndex = (next >= currentIndex) ? next + 1 : next;
            return true;
        }
        int next = currentIndex + 1;
        if (next >= items.size()) {
            if (advance == TrackAdvance.AUTOMATIC && repeatMode == RepeatMode.OFF) {
                return false;
            }
            next = 0;
        }
        currentIndex = next;
        return true;
    }

    /**
     * Moves to the previous item, wrapping from the first to the last.
     */
    boolean moveToPrevious() {
        if (items.isEmpty()) {
            return false;
        }
        currentIndex = (currentIndex <= 0) ? items.size() - 1 : currentIndex - 1;
        return true;
    }
}
