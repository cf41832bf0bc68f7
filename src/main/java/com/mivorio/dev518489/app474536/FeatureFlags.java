package com.mivorio.dev518489.app474536;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Which optional features the app offers, and the contact actions: open a URL, write a mail,
 * share a text.
 */
final class FeatureFlags {
    static boolean isWallpaperEnabled() {
        return true;
    }

    /**
     * Opens the URL through ActivityLauncher.
     */
    static void launch(Activity activity, String url) {
        ActivityLauncher.launchIntent(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Throws ActivityNotFoundException when no app can open the URL.
     */
    static void openUrl(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    static void composeMessage(Activity activity, String address, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        activity.startActivity(intent);
    }

    static void sendMessage(Activity activity, String address, String subject) {
        composeMessage(activity, address, subject, "");
    }

    static void shareText(Activity activity, String text, String subject) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_using)));
    }
}
