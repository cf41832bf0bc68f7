/*
 * Adapts a Playlist to a list view. The count and the items come straight from the playlist. Each
 * row view is inflated once and then reused through a ViewHolder kept in its tag. The playing icon
 * is worked out again on every getView from the playlist's current index and player state, so a
 * redraw is enough to move it.
 */
package com.mivorio.dev518489.app474536;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Rows of a Playlist: the title, the description below it, and an icon on the current item while
 * it plays or is paused.
 */
final class PlaylistAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * Null gives an empty list, because getCount returns 0.
     */
    private Playlist playlist;

    PlaylistAdapter(Context context, Playlist playlist) {
        this.inflater = LayoutInflater.from(context);
        this.playlist = playlist;
    }

    void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
        // Makes the list view call getCount and getView again, against the new playlist.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return playlist != null ? playlist.size() : 0;
    }

    @Override
    public AudioItem getItem(int position) {
        return playlist != null ? playlist.getItem(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position, so an item's id changes when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when the list has no view to recycle. Reused rows find their
        // views through the holder instead.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.audio_list_item, parent, false);
            holder = new ViewHolder();
            holder.icon = convertView.findViewById(R.id.item_icon);
            holder.title = convertView.findViewById(R.id.item_title);
            holder.subtitle = convertView.findViewById(R.id.item_subtitle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AudioItem item = getItem(position);
        holder.title.setText(item.getTitle());
        holder.subtitle.setText(item.getArtist());
        // GONE removes the subtitle's space, so a row with no artist shows only its title.
        holder.subtitle.setVisibility(item.getArtist().length() > 0 ? View.VISIBLE : View.GONE);
        boolean active = playlist.isCurrentIndex(position) && playlist.getPlayerState() != PlaybackState.Stopped;
        // INVISIBLE keeps the icon's space, so titles line up on every row. For example, with
        // current index 2 and the state Paused, only row 2 shows the icon; with Stopped, no row
        // does.
        holder.icon.setVisibility(active ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
