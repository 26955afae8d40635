/*
 * Composite avatar widget built from an inflated layout that stacks an initials label, a coloured
 * circle and a rounded image. The three setAthlete overloads follow the same path. A null athlete
 * clears the image, text and circle colour and hides all three children. Any other athlete clears
 * the old image, shows initials taken from the name, lets the optional listener load a picture
 * into the image view, and colours the circle by a hash of the athlete's dorsal string.
 */
package com.allefen.view_rankings.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.allefen.core_sportmaniacs.model.athlete.Athlete;
import com.allefen.core_sportmaniacs.model.athlete.AthleteShort;
import com.allefen.core_sportmaniacs.model.ranking.Ranking;
import com.allefen.view_rankings.R;

public class AthleteAvatar extends FrameLayout {
    /**
     * Optional: when unset no image is requested and the image view stays empty. Its boolean
     * result is ignored by every caller here.
     */
    private OnRequestImageAthleteListener onRequestImageAthleteListener;

    private AppCompatTextView textView;
    private CircleView circleView;
    private RoundedImageView athleteImage;

    public interface OnRequestImageAthleteListener {
        boolean onRequestImageAthlete(Athlete athlete, RoundedImageView imageView);
        boolean onRequestImageAthlete(AthleteShort athleteShort, RoundedImageView imageView);
        boolean onRequestImageAthlete(Ranking athlete, RoundedImageView imageView);
    }

    public AthleteAvatar(@NonNull Context context) {
        super(context);
        initView();
    }

    public AthleteAvatar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AthleteAvatar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // attachToRoot is true, so the layout becomes this FrameLayout's child and the
        // findViewById calls below search it.
        inflater.inflate(R.layout.vr_view_athleteavatar, this, true);

        textView = (AppCompatTextView) findViewById(R.id.avatar_textViewAutoSize);
        circleView = (CircleView) findViewById(R.id.avatar_circleView);
        athleteImage = (RoundedImageView) findViewById(R.id.avatar_athlete_image);
    }

    private int getAthleteColor(String dorsal) {
        try {
            int[] colors = new int[]{
                    0xFF03A678,
                    0xFFF8A7EC,
                    0xFF00A8DF,
                    0xFFF0D66D,
                    0xFF74A744,
                    0xFF905CB7,
                    0xFFF8BA52,
                    0xFFEC5A75,
                    0xFF6DD0ED};

            // Java's % keeps the sign of a negative hash, so adding 9 and taking the remainder
            // again maps it into 0..8. For a hash of -20: -20 % 9 = -2, then (-2 + 9) % 9 = 7.
            int colorsIndex = ((dorsal.hashCode() % 9) + 9) % 9;
            return colors[colorsIndex];
        }
        catch (Exception e) {
            // A null dorsal throws NullPointerException on hashCode and falls back to this colour.
            return ContextCompat.getColor(getContext(), R.color.white_transparent_10);
        }
    }

    public void setAthlete(Ranking athlete) {
        if (athlete == null) {
            athleteImage.setImageBitmap(null);

            circleView.setColor(ContextCompat.getColor(getContext(), R.color.grannySmith),
                    ContextCompat.getColor(getContext(), R.color.white_transparent_40));
            textView.setText("");

            athleteImage.setVisibility(View.GONE);
            circleView.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        }
        else {
            // Visibility is left untouched, so after a null call the children stay GONE here; only
            // the circle can be shown again, through showColorCircle.
            athleteImage.setImageDrawable(null);
            textView.setText(getAthleteCaps(athlete.getName()));

            // The listener gets the image view itself and may fill it later.
            if (onRequestImageAthleteListener != null) onRequestImageAthleteListener.onRequestImageAthlete(athlete, athleteImage);

            // Border and fill get the same colour, so the circle is drawn as one solid colour.
            circleView.setColor(getAthleteColor(athlete.getDorsal()), getAthleteColor(athlete.getDorsal()));
        }
    }

    public void setAthlete(AthleteShort athlete) {
        if (athlete == null) {
            athleteImage.setImageBitmap(null);

            circleView.setColor(ContextCompat.getColor(getContext(), R.color.grannySmith),
                    ContextCompat.getColor(getContext(), R.color.white_transparent_40));
            textView.setText("");

            athleteImage.setVisibility(View.GONE);
            circleView.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        }
        else {
            athleteImage.setImageDrawable(null);
            textView.setText(getAthleteCaps(athlete.getName()));

            if (onRequestImageAthleteListener != null) onRequestImageAthleteListener.onRequestImageAthlete(athlete, athleteImage);

            circleView.setColor(getAthleteColor(athlete.getDorsal()), getAthleteColor(athlete.getDorsal()));
        }
    }

    public void setAthlete(Athlete athlete) {
        if (athlete == null) {
            athleteImage.setImageBitmap(null);

            circleView.setColor(ContextCompat.getColor(getContext(), R.color.grannySmith),
                    ContextCompat.getColor(getContext(), R.color.white_transparent_40));
            textView.setText("");

            athleteImage.setVisibility(View.GONE);
            circleView.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        }
        else {
            athleteImage.setImageDrawable(null);
            textView.setText(getAthleteCaps(athlete.getComplete_name()));

            if (onRequestImageAthleteListener != null) onRequestImageAthleteListener.onRequestImageAthlete(athlete, athleteImage);

            circleView.setColor(getAthleteColor(athlete.getDorsal()), getAthleteColor(athlete.getDorsal()));
        }
    }

    private String getAthleteCaps(String athleteName) {
        // A null name yields "--".
        if (athleteName == null) return "--";

        // Splitting on single spaces: " " gives an empty array and so "--", while a leading space
        // makes the first element empty, so " ana lopez" gives just "A".
        String[] nameArray = athleteName.split(" ");
        if (nameArray.length == 0) return "--";
        // A single word gives its first two letters, for example "ana" gives "AN", or the whole
        // word when it is one character, so "a" gives "A".
        if (nameArray.length == 1) {
            if (nameArray[0].length() > 1) {
                return nameArray[0].substring(0, 2).toUpperCase();
            }
            return nameArray[0].toUpperCase();
        }

        // Only the first two words count: "ana maria lopez" gives "AM".
        String caps = "";

        if (nameArray[0].length() > 0) {
            caps += nameArray[0].substring(0, 1).toUpperCase();
        }

        if (nameArray[1].length() > 0) {
            caps += nameArray[1].substring(0, 1).toUpperCase();
        }

        return caps;
    }

    public void setOnRequestImageAthleteListener(OnRequestImageAthleteListener onRequestImageAthleteListener) {
        this.onRequestImageAthleteListener = onRequestImageAthleteListener;
    }

    /**
     * This is the only way to bring back a child hidden by a null setAthlete, and it applies to
     * the circle alone.
     */
    public void showColorCircle() {
        circleView.setVisibility(View.VISIBLE);
    }

    public void hideColorCircle() {
        circleView.setVisibility(View.GONE);
    }
}
