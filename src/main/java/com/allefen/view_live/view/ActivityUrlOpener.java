package com.allefen.view_live.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.service.analytics.AnalyticsService;

import javax.inject.Inject;

/**
 * Opens a web address (the intent's data, or its "url" extra) in the browser and closes.
 */
public class ActivityUrlOpener extends AppCompatActivity {

    public static final String EXTRA_URL = "url";

    @Inject
    AnalyticsService analyticsService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewLiveApp.getInstance().getAppComponent().inject(this);
        Uri uri = getIntent().getData();
        // The intent data wins; the url extra is read only when there is no data.
        if (uri == null && getIntent().getStringExtra(EXTRA_URL) != null) {
            uri = Uri.parse(getIntent().getStringExtra(EXTRA_URL));
        }
        if (uri != null) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (ActivityNotFoundException e) {
                // no installed app can open this address
            }
        }
        // Always finishes, whether or not the address opened, so this activity never stays on
        // screen.
        finish();
    }
}
