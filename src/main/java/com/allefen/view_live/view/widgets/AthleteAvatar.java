/*
 * Shows an athlete as a round badge. setAthlete writes up to two uppercase initials and paints a
 * filled oval behind them in the athlete's colour, or grey when that colour is missing or
 * unparseable. It then asks an optional listener to fill the image view, which stays visible only
 * when the listener reports success. The listener must be set before setAthlete for it to be
 * consulted, and getInitials reads back the current text.
 */
package com.allefen.view_live.view.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.view_live.R;

/**
 * Round avatar of an athlete: the initials on the athlete's colour, or an image the listener sets.
 */
public class AthleteAvatar extends FrameLayout {

    /**
     * Lets the host load a picture into the avatar's own ImageView; returning false hides that
     * view, leaving only the initials badge.
     */
    public interface OnRequestImageAthleteListener {
        /** @return true when the listener sets the athlete's image in the view */
        boolean onRequestImageAthlete(String athleteId, ImageView imageView);
    }

    private TextView initials;
    private ImageView image;
    private OnRequestImageAthleteListener onRequestImageAthleteListener;

    public AthleteAvatar(Context context) {
        super(context);
        init(context);
    }

    public AthleteAvatar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AthleteAvatar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.vl_view_athlete_avatar, this, true);
        initials = findViewById(R.id.athlete_avatar_initials);
        image = findViewById(R.id.athlete_avatar_image);
    }

    public void setOnRequestImageAthleteListener(OnRequestImageAthleteListener listener) {
        this.onRequestImageAthleteListener = listener;
    }

    public void setAthlete(DataAthlete athlete) {
        // A null athlete only clears the text; the oval background and the image visibility stay
        // as the previous call left them.
        if (athlete == null) {
            initials.setText("");
            return;
        }
        initials.setText(initialsOf(athlete.getName(), athlete.getSurname()));
        int color = Color.GRAY;
        // Color.parseColor throws on a string it does not recognise, and the catch keeps grey in
        // that case.
        try {
            if (athlete.getColor() != null) {
                color = Color.parseColor(athlete.getColor());
            }
        } catch (Exception ignored) {
        }
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        initials.setBackground(circle);
        boolean hasImage = onRequestImageAthleteListener != null
                && onRequestImageAthleteListener.onRequestImageAthlete(athlete.getId(), image);
        image.setVisibility(hasImage ? VISIBLE : GONE);
    }

    public String getInitials() {
        return initials.getText().toString();
    }

    /**
     * Takes the first character of each trimmed, non-blank part, uppercased: " ana " and "ruiz"
     * give "AR", a null name with "ruiz" gives "R", and two blank parts give an empty string.
     */
    private static String initialsOf(String name, String surname) {
        StringBuilder sb = new StringBuilder();
        if (name != null && !name.trim().isEmpty()) {
            sb.append(Character.toUpperCase(name.trim().charAt(0)));
        }
        if (surname != null && !surname.trim().isEmpty()) {
            sb.append(Character.toUpperCase(surname.trim().charAt(0)));
        }
        return sb.toString();
    }
}
