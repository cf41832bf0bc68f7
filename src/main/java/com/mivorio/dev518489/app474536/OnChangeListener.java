package com.mivorio.dev518489.app474536;

/**
 * Told when the share targets of a ShareActionProvider change.
 */
interface OnChangeListener {
    void onChanged(ShareActionProvider provider);
}
