package com.mivorio.dev518489.app474536;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a grid cell opens its photo in a viewer, through the FileAssetProvider URI that Share
 * also hands out.
 */
final class GalleryItemClickListener implements AdapterView.OnItemClickListener {
    final Gallery60170 gallery;

    GalleryItemClickListener(Gallery60170 gallery) {
        this.gallery = gallery;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Uri uri = Uri.parse("content://com.mivorio.dev518489.app474536.provider.FileAssetProvider/" + parent.getItemAtPosition(position));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "image/jpeg");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        gallery.startActivity(intent);
    }
}
