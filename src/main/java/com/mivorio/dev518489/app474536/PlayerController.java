package com.mivorio.dev518489.app474536;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * The service's MediaPlayer: made on first use with the service as its listener, set to a source
 * and prepared off the main thread. Calls with no player do nothing.
 */
final class PlayerController {
    private final AudioService service;
    private MediaPlayer player;

    PlayerController(AudioService service) {
        this.service = service;
    }

    /**
     * Plays the asset when one is given, otherwise the URL or file path; the service's onPrepared
     * follows.
     */
    void prepare(String url, AssetFileDescriptor asset, int streamType) throws IOException {
        if (player == null) {
            player = new MediaPlayer();
            player.setOnPreparedListener(service);
            player.setOnCompletionListener(service);
            player.setOnErrorListener(service);
        } else {
            player.reset();
        }
        player.setAudioStreamType(streamType);
        if (asset != null) {
            try {
                player.setDataSource(asset.getFileDescriptor(), asset.getStartOffset(), asset.getLength());
            } finally {
                asset.close();
            }
        } else {
            player.setDataSource(url);
        }
        player.prepareAsync();
    }

    /**
     * Seeking needs a prepared source of known length, which a live stream lacks.
     */
    boolean isActionSupported(MediaAction action) {
        return action == MediaAction.SEEK_TO && player != null && service.isTrackLoaded() && player.getDuration() > 0;
    }

    void start() {
        if (player != null) {
            player.start();
        }
    }

    void pause() {
        if (player != null) {
            player.pause();
        }
    }

    void seekTo(int ms) {
        if (player != null) {
            player.seekTo(ms);
        }
    }

    void setVolume(float volume) {
        if (player != null) {
            player.setVolume(volume, volume);
        }
    }

    int getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : -1;
    }

    void reset() {
        if (player != null) {
            player.reset();
        }
    }

    void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
