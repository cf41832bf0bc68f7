/*
 * Converts a playlist to and from one JSON object, which holds the header fields and a "tracks"
 * array with one object per item. load reads the whole file into memory in 8 KB chunks, checking
 * the state between chunks, then parses it and replaces the fields. write turns the current fields
 * into JSON on a stream. The state goes PENDING to RUNNING to DONE, or to ERROR on failure; a
 * cancel leaves CANCELLED. The Playlist(PlaylistFile, Context) constructor reads these fields
 * back.
 */
package com.mivorio.dev518489.app474536;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A playlist as a JSON file in the app's files. state may be set to CANCELLED from another thread
 * while load runs; load then stops reading. The timestamp written is the time of writing.
 */
final class PlaylistFile {
    volatile TaskState state = TaskState.PENDING;
    /**
     * Only load sets this. A PlaylistFile made from a Playlist keeps 0.
     */
    long timestamp;
    String id = "";
    String name = "";
    String description = "";
    String artwork = "";
    ExpandPolicy type = ExpandPolicy.AUTOMATIC;
    String audioFolder = "";
    List<AudioItem> items = new ArrayList<AudioItem>();

    PlaylistFile() {
    }

    PlaylistFile(Playlist playlist) {
        id = playlist.getId();
        name = playlist.getName();
        description = playlist.getDescription();
        artwork = playlist.getArtwork();
        type = playlist.getType();
        audioFolder = playlist.getAudioFolder();
        // Shares the playlist's own list rather than a copy, so write serializes the items as they
        // are when it runs.
        items = playlist.items;
    }

    boolean isCancelled() {
        return state == TaskState.CANCELLED;
    }

    /**
     * A missing file throws FileNotFoundException; an unreadable or malformed one throws
     * IOException and leaves ERROR. A cancelled load returns with nothing read.
     */
    void load(Context context, String filename) throws IOException {
        // RUNNING is set only from PENDING, so a load started after a cancel keeps CANCELLED.
        if (state == TaskState.PENDING) {
            state = TaskState.RUNNING;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            InputStream in = context.openFileInput(filename);
            try {
                byte[] buffer = new byte[8192];
                for (int len; (len = in.read(buffer)) != -1; ) {
                    // Returning here still runs the finally block and closes the stream. The
                    // fields keep their earlier values.
                    if (isCancelled()) {
                        return;
                    }
                    bytes.write(buffer, 0, len);
                }
            } finally {
                in.close();
            }
            // Parsing starts only after the whole file has been read, using UTF-8 to match write.
            JSONObject json = new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            // id, timestamp, tracks and each track's url are required, because their get calls
            // throw JSONException when missing. The other keys default to "", and duration
            // defaults to 0.
            id = json.getString("id");
            name = json.optString("name");
            description = json.optString("description");
            artwork = json.optString("artwork");
            timestamp = json.getLong("timestamp");
            // A type name that ExpandPolicy doesn't have throws IllegalArgumentException, which is
            // reported below as a malformed file.
            type = ExpandPolicy.valueOf(json.optString("type", ExpandPolicy.AUTOMATIC.name()));
            audioFolder = json.optString("audioFolder");
            JSONArray tracks = json.getJSONArray("tracks");
            // Fields are replaced as they are parsed. A failure partway through leaves the earlier
            // fields, and a partial items list, already replaced.
            items = new ArrayList<AudioItem>();
            for (int i = 0; i < tracks.length(); i++) {
                JSONObject track = tracks.getJSONObject(i);
                AudioItemBuilder builder = new AudioItemBuilder();
                builder.name = track.optString("name");
                builder.url = track.getString("url");
                builder.artist = track.optString("artist");
                builder.sourceType = SourceType.valueOf(track.optString("sourceType", SourceType.URI.name()));
                builder.mimeType = track.optString("mimeType");
                builder.artwork = track.optString("artwork");
                builder.album = track.optString("album");
                builder.duration = track.optInt("duration");
                items.add(builder.build());
            }
        } catch (JSONException | IllegalArgumentException e) {
            state = TaskState.ERROR;
            throw new IOException("Malformed playlist file " + filename, e);
        } catch (IOException e) {
            state = TaskState.ERROR;
            throw e;
        }
        // A cancel that arrived during parsing keeps CANCELLED instead of DONE.
        if (!isCancelled()) {
            state = TaskState.DONE;
        }
    }

    void write(DataOutputStream out) throws IOException {
        try {
            JSONObject json = new JSONObject();
            json.put("id", id);
            json.put("name", name);
            json.put("description", description);
            json.put("artwork", artwork);
            // Only the written JSON gets the current time; the timestamp field itself stays
            // unchanged.
            json.put("timestamp", System.currentTimeMillis());
            json.put("type", type.name());
            json.put("audioFolder", audioFolder);
            JSONArray tracks = new JSONArray();
            for (AudioItem item : items) {
                JSONObject track = new JSONObject();
                track.put("name", item.name);
                track.put("url", item.url);
                track.put("artist", item.artist);
                // The enum name written here is the one load passes back to valueOf.
                track.put("sourceType", item.sourceType.name());
                track.put("mimeType", item.mimeType);
                track.put("artwork", item.artwork);
                track.put("album", item.album);
                track.put("duration", item.duration);
                tracks.put(track);
            }
            json.put("tracks", tracks);
            // load parses the whole file as one JSON object, so the file must hold nothing but
            // this output.
            out.write(json.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            // Wrapped so that write throws only IOException.
            throw new IOException(e);
        }
    }
}
