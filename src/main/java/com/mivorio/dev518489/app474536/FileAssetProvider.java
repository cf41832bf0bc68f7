package com.mivorio.dev518489.app474536;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLConnection;

/**
 * Read-only provider for bundled assets: the path of
 * content://com.mivorio.dev518489.app474536.provider.FileAssetProvider/&lt;asset path&gt; names
 * the asset. Other apps read it through openAssetFile, getType and query (name and size).
 */
public class FileAssetProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * A missing asset throws FileNotFoundException.
     */
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        try {
            return getContext().getAssets().openFd(uri.getPath().substring(1));
        } catch (IOException e) {
            throw new FileNotFoundException(uri + ": " + e.getMessage());
        }
    }

    @Override
    public String getType(Uri uri) {
        return URLConnection.guessContentTypeFromName(uri.getPath());
    }

    /**
     * One row with OpenableColumns.DISPLAY_NAME and SIZE (or the projected ones among them); none
     * for a missing asset.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
        MatrixCursor cursor = new MatrixCursor(columns, 1);
        try (AssetFileDescriptor asset = openAssetFile(uri, "r")) {
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                if (OpenableColumns.DISPLAY_NAME.equals(columns[i])) {
                    row[i] = uri.getLastPathSegment();
                } else if (OpenableColumns.SIZE.equals(columns[i])) {
                    row[i] = asset.getLength();
                }
            }
            cursor.addRow(row);
        } catch (IOException e) {
            // A missing asset has no row.
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
