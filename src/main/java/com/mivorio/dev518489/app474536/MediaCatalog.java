package com.mivorio.dev518489.app474536;

/**
 * Owner of MediaEntry records.
 */
final class MediaCatalog {
}
