package com.mivorio.dev518489.app474536;

/**
 * Stand-in for the LeadBolt SDK: no SDK, disabled, shows nothing.
 */
final class LeadBoltAd extends AdStandIn {
}
