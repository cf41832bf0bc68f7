package com.mivorio.dev518489.app474536;

/**
 * Stand-in for the Vungle SDK: no SDK, disabled, shows nothing.
 */
final class VungleAd extends AdStandIn {
}
