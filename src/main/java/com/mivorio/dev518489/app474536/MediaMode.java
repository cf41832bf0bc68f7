package com.mivorio.dev518489.app474536;

/**
 * How the radio screen plays its items.
 */
enum MediaMode {
    STREAM;
}
