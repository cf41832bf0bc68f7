package com.mivorio.dev518489.app474536;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activities that take the share intent, queried from the PackageManager, ordered by the
 * choices recorded in a history file in the app's files dir (most recent first, the rest in the
 * PackageManager's order). There is one shared model per history file name.
 */
final class ChooserModel {
    private static final Map<String, ChooserModel> models = new HashMap<String, ChooserModel>();
    private final Context context;
    private final String historyFileName;
    /** Flattened component names of the chosen activities, most recent first. */
    private final List<String> history = new ArrayList<String>();
    private final List<ResolveInfo> activities = new ArrayList<ResolveInfo>();
    private final List<DataObserver> observers = new ArrayList<DataObserver>();
    private Intent intent;

    private ChooserModel(Context context, String historyFileName) {
        this.context = context;
        this.historyFileName = historyFileName;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.openFileInput(historyFileName), "UTF-8"));
            try {
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    history.add(line);
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            // No history yet: the PackageManager's order stands.
        }
    }

    static ChooserModel get(Context context, String historyFileName) {
        synchronized (models) {
            ChooserModel model = models.get(historyFileName);
            if (model == null) {
                model = new ChooserModel(context.getApplicationContext(), historyFileName);
                models.put(historyFileName, model);
            }
            return model;
        }
    }

    void registerObserver(DataObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    void unregisterObserver(DataObserver observer) {
        observers.remove(observer);
    }

    /**
     * Lists the activities that take this intent, in history order.
     */
    void setIntent(Intent intent) {
        this.intent = intent;
        activities.clear();
        activities.addAll(context.getPackageManager().queryIntentActivities(intent, 0));
        sortAndNotify();
    }

    int getActivityCount() {
        return activities.size();
    }

    ResolveInfo getActivity(int index) {
        return activities.get(index);
    }

    /**
     * Records the activity at index as the latest choice, moving it to the front, and returns the
     * share intent aimed at it.
     */
    Intent chooseActivity(int index) {
        ActivityInfo info = activities.get(index).activityInfo;
        ComponentName component = new ComponentName(info.packageName, info.name);
        String name = component.flattenToString();
        history.remove(name);
        history.add(0, name);
        try {
            Writer writer = new OutputStreamWriter(context.openFileOutput(historyFileName, Context.MODE_PRIVATE), "UTF-8");
            try {
                for (String line : history) {
                    writer.write(line + "\n");
                }
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            // The choice still counts for this run.
        }
        sortAndNotify();
        return new Intent(intent).setComponent(component);
    }

    private void sortAndNotify() {
        // The sort is stable, so activities never chosen keep the PackageManager's order.
        Collections.sort(activities, new Comparator<ResolveInfo>() {
            @Override
            public int compare(ResolveInfo a, ResolveInfo b) {
                return rank(a) - rank(b);
            }
        });
        for (DataObserver observer : observers) {
            observer.onChanged();
        }
    }

    private int rank(ResolveInfo info) {
        int index = history.indexOf(new ComponentName(info.activityInfo.packageName, info.activityInfo.name).flattenToString());
        return index < 0 ? history.size() : index;
    }
}
