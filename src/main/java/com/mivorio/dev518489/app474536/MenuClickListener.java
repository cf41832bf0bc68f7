package com.mivorio.dev518489.app474536;

import android.content.Intent;

import com.actionbarsherlock.view.MenuItem;

/**
 * Starts the share intent in the activity chosen from the provider's menu (the item id is the
 * activity's index in the model) and records the choice, so that activity comes first next time.
 */
final class MenuClickListener implements MenuItem.OnMenuItemClickListener {
    private final ShareActionProvider provider;

    MenuClickListener(ShareActionProvider provider) {
        this.provider = provider;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        choose(item.getItemId());
        return true;
    }

    void choose(int index) {
        Intent intent = ChooserModel.get(provider.context, provider.historyFileName).chooseActivity(index);
        provider.context.startActivity(intent);
    }
}
