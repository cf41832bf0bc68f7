package com.mivorio.dev518489.app474536;

/**
 * Player actions that depend on the source: a live stream can't seek.
 */
enum MediaAction {
    SEEK_TO;
}
