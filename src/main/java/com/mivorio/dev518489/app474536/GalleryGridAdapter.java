/*
 * Feeds the gallery grid, one cell per photo file name from a string array resource. Each cell is
 * a square ImageView sized by the gallery's galleryItemSize. Whatever ImageLoader returns at once
 * is shown right away, and its callback may set the loaded thumbnail later. The cell's tag ties
 * that callback to the path the cell still shows.
 */
package com.mivorio.dev518489.app474536;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * One square cell per entry of Gallery60170_photo_files, its thumbnail loaded through
 * ImageLoader. getItem gives the photo's asset path.
 */
final class GalleryGridAdapter extends BaseAdapter {
    private final Context context;
    private final Gallery60170 gallery;
    private final String[] photos;
    private final ImageLoader loader;

    GalleryGridAdapter(Context context, Gallery60170 gallery) {
        this.context = context;
        this.gallery = gallery;
        photos = context.getResources().getStringArray(R.array.Gallery60170_photo_files);
        loader = ImageLoader.create(context);
    }

    @Override
    public int getCount() {
        return photos.length;
    }

    @Override
    public Object getItem(int position) {
        // Joins the gallery's asset folder and the file name: position 0 holding a.jpg gives
        // Gallery60170/gallery_474536_518489_60170/a.jpg.
        return "Gallery60170/gallery_474536_518489_60170/" + photos[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since the photo array is read once when the adapter is
        // built.
        return position;
    }

    /**
     * A recycled cell keeps the path it now shows as its tag, so a late thumbnail of its earlier
     * photo is dropped.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ImageView cell;
        if (convertView == null) {
            cell = new ImageView(context);
            // Only a new cell gets its size and scaling here; a recycled cell already has them.
            cell.setLayoutParams(new AbsListView.LayoutParams(gallery.galleryItemSize, gallery.galleryItemSize));
            cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            cell = (ImageView) convertView;
        }
        final String path = (String) getItem(position);
        cell.setTag(path);
        cell.setContentDescription(photos[position]);
        cell.setImageDrawable(loader.getBitmap(path, new ImageLoadCallback() {
            @Override
            public void onImageLoaded(BitmapDrawable bmp) {
                if (path.equals(cell.getTag())) {
                    cell.setImageDrawable(bmp);
                }
            }
        }));
        return cell;
    }
}
