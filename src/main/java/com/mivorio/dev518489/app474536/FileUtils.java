package com.mivorio.dev518489.app474536;

import android.os.Environment;

final class FileUtils {
    private FileUtils() {
    }

    /**
     * True when external storage is mounted for reading and writing.
     */
    static boolean isStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
