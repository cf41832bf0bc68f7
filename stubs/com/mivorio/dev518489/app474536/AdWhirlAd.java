package com.mivorio.dev518489.app474536;

/**
 * Stand-in for the AdWhirl SDK: no SDK, disabled, shows nothing.
 */
final class AdWhirlAd extends AdStandIn {
}
