package com.mivorio.dev518489.app474536;

/**
 * Stand-in for the video ad SDK: no SDK, disabled, shows nothing.
 */
final class VideoAd extends AdStandIn {
}
