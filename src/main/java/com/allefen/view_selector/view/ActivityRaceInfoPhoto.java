package com.allefen.view_selector.view;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Full screen view of a photo of the event information (a gallery card): the title of the card and the photo
 * whose address is the content.
 */
@EActivity(resName = "vs_activity_race_info_photo")
public class ActivityRaceInfoPhoto extends AppCompatActivity {
    @ViewById
    protected TextView textViewTitle;

    @ViewById
    protected ImageView photo;

    @Extra
    protected String title;

    @Extra
    protected String content;

    @AfterViews
    protected void init() {
        textViewTitle.setText(title);
        Glide.with(this).load(content).into(photo);
    }

    @Click
    protected void closeClicked() {
        finish();
    }
}
