package com.mivorio.dev518489.app474536;

/**
 * Told by a ChooserModel that its list of activities or their order changed.
 */
interface DataObserver {
    void onChanged();
}
