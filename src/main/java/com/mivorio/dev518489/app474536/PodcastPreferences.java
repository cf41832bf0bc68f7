package com.mivorio.dev518489.app474536;

import android.content.Context;

/**
 * Playback preferences of the audio screens. The radio always streams.
 */
final class PodcastPreferences {
    static MediaMode getMediaMode(Context context) {
        return MediaMode.STREAM;
    }
}
