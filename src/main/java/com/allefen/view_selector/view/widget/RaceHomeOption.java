/*
 * A card-styled option view that inflates its own layout, reads an optional title and subtitle
 * from XML attributes and adapts its text colours to the card background. A sponsor image URL is
 * loaded asynchronously with Glide. The sponsor area stays hidden until the bitmap arrives, and is
 * hidden again on failure or an empty URL.
 */
package com.allefen.view_selector.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.view_commons.view.widget.TextViewMultilineEllipse;
import com.allefen.view_selector.R;

public class RaceHomeOption extends FrameLayout {

    private TextView title;
    private TextViewMultilineEllipse subtitle;

    private View sponsorLayout;
    private TextView sponsorTitle;
    private ImageView sponsor;
    private CardView cardView;

    public RaceHomeOption(@NonNull Context context) {
        super(context);
        init(null, 0);
    }

    public RaceHomeOption(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public RaceHomeOption(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    /**
     * Child views must be looked up before loadAttrs, because the setters it calls use them; the
     * sponsor area starts hidden.
     */
    private void init(AttributeSet attrs, int defStyle) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.vs_item_race_option, this, true);
        title = view.findViewById(R.id.title);
        subtitle = view.findViewById(R.id.subtitle);
        sponsorLayout = view.findViewById(R.id.sponsorLayout);
        sponsor = view.findViewById(R.id.sponsor);
        sponsorTitle = view.findViewById(R.id.sponsorTitle);
        cardView = view.findViewById(R.id.card);

        setSponsorVisible(false);


        if (attrs != null) {
            loadAttrs(attrs, defStyle);
        }
    }


    private void loadAttrs(AttributeSet attrs, int defStyle) {
        // Missing attributes come back as null and are passed to the setters as such; recycle
        // returns the array to the system for reuse.
        final TypedArray optionAttr = getContext().obtainStyledAttributes(attrs, R.styleable.RaceHomeOption, defStyle, 0);
        setTitle(optionAttr.getString(R.styleable.RaceHomeOption_option_title));
        setSubtitle(optionAttr.getString(R.styleable.RaceHomeOption_option_subtitle));
        optionAttr.recycle();
    }

    /**
     * Colours the card rather than this frame and picks text colours that contrast with it.
     */
    @Override
    public void setBackgroundColor(int color) {
        cardView.setCardBackgroundColor(color);
        // A luminance below 0.5 counts as dark; mid grey 0x808080 has a luminance of about 0.22,
        // so the title turns white and the subtitle and sponsor title use greyish_three.
        boolean isDarkColor = ColorUtils.calculateLuminance(color) < 0.5;
        title.setTextColor(isDarkColor ? Color.WHITE : ContextCompat.getColor(getContext(), R.color.black_live));
        subtitle.setTextColor(ContextCompat.getColor(getContext(), isDarkColor ? R.color.greyish_three : R.color.grannySmith));
        sponsorTitle.setTextColor(ContextCompat.getColor(getContext(), isDarkColor ? R.color.greyish_three : R.color.grannySmith));
    }

    public void setSubtitle(String text) {
        if (subtitle != null) {
            // Text that StringUtils.isEmpty reports as empty hides the subtitle so it takes no
            // space.
            if (StringUtils.isEmpty(text)) {
                subtitle.setVisibility(GONE);
            } else {
                subtitle.setVisibility(VISIBLE);
                subtitle.setText(text);
            }
        }
    }

    public void setTitle(String text) {
        if (title != null) {
            title.setText(text);
        }
    }

    public void setSponsorVisible(boolean visible) {
        if (sponsorLayout != null) {
            sponsorLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setSponsor(String imageUrl) {
        if (StringUtils.isEmpty(imageUrl)) {
            setSponsorVisible(false);
        } else {

            // The handler is bound to the calling thread's looper, so setSponsor must be called
            // from a thread with a looper, normally the main thread; the Glide callbacks post
            // their visibility changes back to it.
            Handler handler = new Handler();
            // Hides any previous sponsor while the new image loads.
            setSponsorVisible(false);

            Glide.with(getContext()).asBitmap()
                    .load(imageUrl)
                    .listener(new RequestListener<Bitmap>() {
                        private Handler currentHandler = handler;

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            currentHandler.post(() -> setSponsorVisible(false));
                            // Returning false leaves Glide's default handling in place, so on
                            // success the bitmap is still placed into the sponsor image view.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            currentHandler.post(() -> setSponsorVisible(true));
                            return false;
                        }
                    })
                    .into(sponsor);
        }
    }
}
