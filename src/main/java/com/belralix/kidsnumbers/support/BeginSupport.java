package com.belralix.kidsnumbers.support;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.belralix.kidsnumbers.R;

/**
 * The home screen's Like and Mail buttons: this app's own store listing and a feedback mail.
 */
public class BeginSupport {
    public static final String FEEDBACK_MAIL = "feedback@example.com";

    Activity activity;

    public BeginSupport(Activity activity) {
        this.activity = activity;
    }

    /**
     * Opens this app's store listing. The market: scheme is tried first; if nothing handles it,
     * startActivity throws and the https store page is opened instead.
     */
    public void showLike() {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (Exception e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Starts a mail to the feedback address, with the app's name as the subject.
     */
    public void createGmailIntent() {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + FEEDBACK_MAIL));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        activity.startActivity(intent);
    }
}
