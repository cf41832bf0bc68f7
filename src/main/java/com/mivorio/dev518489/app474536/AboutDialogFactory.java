package com.mivorio.dev518489.app474536;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

final class AboutDialogFactory {
    /**
     * Reads versionName from the package info of the context's own package. A
     * NameNotFoundException yields an empty string, so the version line can still be formatted.
     */
    private static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    static AlertDialog createAboutDialog(Context context) {
        // The app name is formatted into the title resource as its only argument.
        String title = context.getString(R.string.about_dialog_title, new Object[]{context.getString(R.string.app_name)});
        // The themed context is used both to inflate the content and to build the dialog, so the
        // view and the dialog frame share the AboutDialog style.
        Context themedContext = new ContextThemeWrapper(context, R.style.AboutDialog);
        View aboutView = View.inflate(themedContext, R.layout.about_dialog, null);
        TextView tv = (TextView) aboutView.findViewById(R.id.app_version);
        if (tv != null) {
            // The string is formatted before Html.fromHtml runs, so markup in the resource or in
            // the inserted value is rendered rather than shown as literal tags.
            tv.setText(Html.fromHtml(context.getString(R.string.about_dialog_app_version, new Object[]{getVersionName(context)})));
        }
        TextView developer = (TextView) aboutView.findViewById(R.id.app_developer);
        if (developer != null) {
            String developerName = "<b><a href=\"http://profiles.example/developer\">developer</a></b>";
            // LinkMovementMethod makes the anchor in the rendered HTML respond to taps. Without it
            // the link is drawn but does nothing.
            developer.setMovementMethod(LinkMovementMethod.getInstance());
            developer.setText(Html.fromHtml(context.getString(R.string.about_dialog_developed_by, new Object[]{developerName})));
            // Forced visible, whatever visibility the layout declares.
            developer.setVisibility(View.VISIBLE);
        }
        TextView buildVersion = (TextView) aboutView.findViewById(R.id.build_version);
        if (buildVersion != null) {
            buildVersion.setText(context.getString(R.string.about_dialog_build_version, new Object[]{"4.5.1/329"}));
        }
        TextView copyright = (TextView) aboutView.findViewById(R.id.copyright);
        if (copyright != null) {
            copyright.setText(context.getString(R.string.about_dialog_copyright, new Object[]{"2015"}));
        }
        // A single listener instance serves both the logo and the banner.
        MivorioClickListener mivorioListener = new MivorioClickListener(context);
        View divider = aboutView.findViewById(R.id.about_separator);
        if (divider != null) {
            divider.setVisibility(View.GONE);
        }
        TextView mivorio = (TextView) aboutView.findViewById(R.id.about_mivorio);
        if (mivorio != null) {
            String mivorioLink = "<b><a href=\"http://profiles.example/developer\">Mivorio</a></b>";
            mivorio.setMovementMethod(LinkMovementMethod.getInstance());
            mivorio.setText(Html.fromHtml(context.getString(R.string.about_dialog_mivorio_blurb, new Object[]{mivorioLink})));
        }
        View logo = aboutView.findViewById(R.id.mivorio_logo);
        if (logo != null) {
            logo.setOnClickListener(mivorioListener);
        }
        View banner = aboutView.findViewById(R.id.mivorio_banner);
        if (banner != null) {
            banner.setOnClickListener(mivorioListener);
        }
        TextView customText = (TextView) aboutView.findViewById(R.id.custom_text);
        if (customText != null) {
            customText.setVisibility(View.GONE);
        }
        AnalyticsUtil.ensureInitialized();
        View analyticsNotice = aboutView.findViewById(R.id.analytics_notice);
        if (analyticsNotice != null) {
            analyticsNotice.setVisibility(View.GONE);
        }
        // The OK button has no listener, so a tap only dismisses the dialog. The dialog is created
        // here but not shown; the caller must show it.
        return new AlertDialog.Builder(themedContext).setTitle(title).setView(aboutView).setPositiveButton(android.R.string.ok, null).setIcon(R.drawable.ic_launcher_icon).create();
    }
}
