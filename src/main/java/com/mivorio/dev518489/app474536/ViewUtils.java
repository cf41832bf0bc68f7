package com.mivorio.dev518489.app474536;

import android.view.View;

final class ViewUtils {
    private ViewUtils() {
    }

    /**
     * Finds the view with this id in the tree under root (root included), or null.
     */
    static View findView(View root, int id) {
        return root.findViewById(id);
    }
}
