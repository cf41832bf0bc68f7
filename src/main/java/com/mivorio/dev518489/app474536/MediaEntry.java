/*
 * Describes one media item of a MediaCatalog; text fields start as empty strings rather than null,
 * and the entries list starts empty.
 */
package com.mivorio.dev518489.app474536;

import java.util.ArrayList;
import java.util.List;

final class MediaEntry {
    String title;
    String artist;
    String album;
    String path;
    List entries;
    final MediaCatalog owner;
    MediaEntry(MediaCatalog catalog) {
        owner = catalog;
        title = "";
        artist = "";
        album = "";
        path = "";
        entries = new ArrayList();
    }
}
