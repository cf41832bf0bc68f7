package com.mivorio.dev518489.app474536;

/**
 * Passes a change of the provider's ChooserModel on to the provider's change listener.
 */
final class HistoryObserver implements DataObserver {
    private final ShareActionProvider provider;

    HistoryObserver(ShareActionProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onChanged() {
        provider.changeListener.onChanged(provider);
    }
}
