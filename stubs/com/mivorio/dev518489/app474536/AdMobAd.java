package com.mivorio.dev518489.app474536;

/**
 * Stand-in for the AdMob SDK: no SDK, disabled, shows nothing.
 */
final class AdMobAd extends AdStandIn {
}
