package com.mivorio.dev518489.app474536;

/**
 * Where an animated banner sits in its layout, and so the way it slides out.
 */
public enum AdContainer {
    UP,
    DOWN
}
