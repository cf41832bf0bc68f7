/*
 * Supplies a share entry for an ActionBarSherlock action bar: the action view is an
 * ActivityChooserView bound to a ChooserModel, and the sub-menu lists the activities that model
 * offers. Every method fetches the model through ChooserModel.get with the current history file
 * name, so changing that name points later calls at a different model. setShareIntent hands the
 * intent to that same model, which then feeds both the view and the sub-menu.
 */
package com.mivorio.dev518489.app474536;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import com.actionbarsherlock.view.ActionProvider;
import com.actionbarsherlock.view.SubMenu;

public class ShareActionProvider extends ActionProvider {
    //max shown activities
    private static final int DEFAULT_MAX_SHOWN_ACTIVITIES = 4;
    final Context context;
    OnChangeListener changeListener;
    /**
     * Caps how many activities appear directly in the sub-menu before a see-all entry is added.
     */
    private int maxShownActivities = DEFAULT_MAX_SHOWN_ACTIVITIES;
    private final MenuClickListener menuClickListener = new MenuClickListener(this);
    private DataObserver historyObserver;
    /**
     * Key passed to ChooserModel.get; setShareHistoryFileName replaces it.
     */
    String historyFileName = "share_history.xml";

	public ShareActionProvider(Context context) {
		super(context);
		this.context = context;
	}

    public final void setShareIntent(Intent shareIntent) {
        ChooserModel dataModel = ChooserModel.get(context, historyFileName);
        dataModel.setIntent(shareIntent);
    }

    /**
     * The observer is registered only when a change listener is already set; with none, only the
     * name changes. An intent set earlier went to the model for the old name.
     */
    public final void setShareHistoryFileName(String shareHistoryFileName) {
        this.historyFileName = shareHistoryFileName;
        if (this.changeListener != null) {
            if (historyObserver == null) {
                historyObserver = new HistoryObserver(this);
            }
            ChooserModel dataModel = ChooserModel.get(context, historyFileName);
            dataModel.registerObserver(historyObserver);
		}
	}

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasSubMenu() {
    	return true;
    }
    
	@Override
	public View onCreateActionView() {
        // Create the view and set its data model.
		ChooserModel dataModel = ChooserModel.get(context, historyFileName);
        ActivityChooserView activityChooserView = new ActivityChooserView(context);
        activityChooserView.setModel(dataModel);

        // Lookup and set the expand action icon.
		TypedValue outTypedValue = new TypedValue();
		// Resolved through the theme so the expand icon follows the current theme.
		context.getTheme().resolveAttribute(R.attr.actionModeShareDrawable, outTypedValue, true);
        Drawable expandActivityOverflowButtonDrawable = context.getResources().
        		getDrawable(outTypedValue.resourceId);
        activityChooserView.setExpandButtonDrawable(expandActivityOverflowButtonDrawable);

        activityChooserView.setProvider(this);
        activityChooserView.updateButtons();
        activityChooserView.refresh();

        return activityChooserView;
	}

    @Override
    public void onPrepareSubMenu(SubMenu subMenu) {
        subMenu.clear();

        ChooserModel dataModel = ChooserModel.get(context, historyFileName);
        PackageManager packageManager = context.getPackageManager();
        final int expandedActivityCount = dataModel.getActivityCount();

        // Example: 6 activities and the cap of 4 give items 0 to 3 here plus a see-all sub-menu
        // with all 6; with 3 activities all 3 are listed and no see-all entry is added.
        final int collapsedActivityCount = Math.min(expandedActivityCount, maxShownActivities);

        // Populate the sub-menu with a sub set of the activities.
        for (int i = 0; i < collapsedActivityCount; i++) {
            ResolveInfo activity = dataModel.getActivity(i);
            // Item id and order are the activity's index in the model, the same index passed to
            // getActivity.
            subMenu.add(0, i, i, activity.loadLabel(packageManager))
                    .setIcon(activity.loadIcon(packageManager))
                    .setOnMenuItemClickListener(menuClickListener);
        }

        if (collapsedActivityCount < expandedActivityCount) {
            // Add a sub-menu for showing all activities as a list item.
            SubMenu expandedSubMenu = subMenu.addSubMenu(0, collapsedActivityCount, collapsedActivityCount,
            		context.getString(R.string.activity_chooser_view_see_all));
            // Lists every activity, including those already shown above, with ids restarting at 0
            // inside this nested sub-menu.
            for (int i = 0; i < expandedActivityCount; i++) {
                ResolveInfo activity = dataModel.getActivity(i);
                expandedSubMenu.add(0, i, i, activity.loadLabel(packageManager))
                        .setIcon(activity.loadIcon(packageManager))
                        .setOnMenuItemClickListener(menuClickListener);
            }
        }
    }

}
