package com.mivorio.dev518489.app474536;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

/**
 * Action view of ShareActionProvider: a button for the default target (the model's first
 * activity), which shares there at once, and an expand button that pops up every target.
 */
final class ActivityChooserView extends LinearLayout
        implements View.OnClickListener, PopupMenu.OnMenuItemClickListener, DataObserver {
    private final ImageButton defaultButton;
    private final ImageButton expandButton;
    private ChooserModel model;
    private MenuClickListener clickListener;

    ActivityChooserView(Context context) {
        super(context);
        defaultButton = new ImageButton(context);
        expandButton = new ImageButton(context);
        defaultButton.setOnClickListener(this);
        expandButton.setOnClickListener(this);
        addView(defaultButton);
        addView(expandButton);
    }

    void setModel(ChooserModel model) {
        this.model = model;
    }

    void setExpandButtonDrawable(Drawable drawable) {
        expandButton.setImageDrawable(drawable);
    }

    void setProvider(ShareActionProvider provider) {
        clickListener = new MenuClickListener(provider);
    }

    /**
     * Shows the default target's icon, or hides its button when no activity takes the intent.
     */
    void updateButtons() {
        int count = model.getActivityCount();
        defaultButton.setVisibility(count > 0 ? VISIBLE : GONE);
        expandButton.setEnabled(count > 0);
        if (count > 0) {
            defaultButton.setImageDrawable(model.getActivity(0).loadIcon(getContext().getPackageManager()));
        }
    }

    /**
     * Re-reads the model and lays the buttons out again.
     */
    void refresh() {
        updateButtons();
        requestLayout();
    }

    @Override
    public void onChanged() {
        refresh();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        model.registerObserver(this);
        refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The model is shared and outlives this view.
        model.unregisterObserver(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View view) {
        if (view == defaultButton) {
            clickListener.choose(0);
            return;
        }
        PopupMenu popup = new PopupMenu(getContext(), expandButton);
        PackageManager packageManager = getContext().getPackageManager();
        for (int i = 0; i < model.getActivityCount(); i++) {
            ResolveInfo activity = model.getActivity(i);
            popup.getMenu().add(0, i, i, activity.loadLabel(packageManager)).setIcon(activity.loadIcon(packageManager));
        }
        popup.setOnMenuItemClickListener(this);
        popup.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        clickListener.choose(item.getItemId());
        return true;
    }
}
