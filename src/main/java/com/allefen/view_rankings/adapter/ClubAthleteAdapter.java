/*
 * Lists club athletes' rankings in the order given, numbering rows from 1 with distinct badges for
 * the first three. Each row shows the bib number, name, official time and net time. Each bind
 * attaches a fresh FollowingAdapter to the row's follow views for that athlete's dorsal. Its
 * permission request goes through the optional OnRankingClickedListener, which also receives row
 * clicks. The list from the constructor is used directly, so changes to it show only after the
 * caller notifies the adapter.
 */
package com.allefen.view_rankings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_sportmaniacs.model.ranking.Ranking;
import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.view_commons.utils.TextViewUtils;
import com.allefen.view_rankings.R;

import java.util.ArrayList;
import java.util.List;

public class ClubAthleteAdapter extends RecyclerView.Adapter<ClubAthleteAdapter.ViewHolder> {

    private LayoutInflater layoutInflater;
    private List<Ranking> rankings;
    private OnRankingClickedListener onRankingClickedListener;
    private final String raceSlug;
    private final AthleteService athleteService;
    private String event;

    /**
     * Receives only the accept action: the host runs it to let the follow proceed, or simply does
     * not run it to refuse.
     */
    public interface OnRankingClickedListener {
        void onRankingClicked(Ranking ranking);

        void canFollowAthlete(Runnable runnable);
    }

    /**
     * rankings is kept as given, not copied, and must not be null because getItemCount() reads its
     * size.
     */
    public ClubAthleteAdapter(Context context, ArrayList<Ranking> rankings, String raceSlug, String event, AthleteService athleteService) {
        this.rankings = rankings;
        this.layoutInflater = LayoutInflater.from(context);
        this.raceSlug = raceSlug;
        this.event = event;
        this.athleteService = athleteService;
    }

    public void setOnRankingClickedListener(OnRankingClickedListener onRankingClickedListener) {
        this.onRankingClickedListener = onRankingClickedListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.vr_item_club_athlete, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(rankings.get(position), position);
    }

    @Override
    public int getItemCount() {
        return rankings.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView position;
        private TextView athlete_dorsal;
        private TextView name;
        private TextView textViewOfficialTime;
        private TextView textViewNet;
        private ImageView follow_star;
        private View follow;
        /**
         * The ranking last bound to this holder. The click listener set once in the constructor
         * reads it, so a recycled row reports whichever athlete it currently shows.
         */
        private Ranking ranking;
        private FollowingAdapter followingAdapter;

        public ViewHolder(View itemView) {
            super(itemView);

            position = itemView.findViewById(R.id.position);
            name = itemView.findViewById(R.id.name);
            athlete_dorsal = itemView.findViewById(R.id.athlete_dorsal);
            textViewOfficialTime = itemView.findViewById(R.id.textViewOfficialTime);
            textViewNet = itemView.findViewById(R.id.textViewNet);
            follow_star = itemView.findViewById(R.id.follow_star);
            follow = itemView.findViewById(R.id.follow);

            itemView.setOnClickListener(v -> {
                if (onRankingClickedListener != null) {
                    onRankingClickedListener.onRankingClicked(ranking);
                }
            });
        }

        public void bind(Ranking ranking, int position) {
            this.ranking = ranking;

            // The rank is the list position plus one (position 0 shows 1), not a value taken from
            // Ranking.
            TextViewUtils.setAutoSizeText(this.position, String.valueOf(position + 1), 6, 22);

            if (position == 0) {
                this.position.setBackgroundResource(R.drawable.vr_circle_1st);
            } else if (position == 1) {
                this.position.setBackgroundResource(R.drawable.vr_circle_2nd);
            } else if (position == 2) {
                this.position.setBackgroundResource(R.drawable.vr_circle_3nd);
            } else {
                this.position.setBackgroundResource(R.drawable.vr_black_live_circle_border);
            }

            // The name is passed through StringUtils.maxSize with a limit of 20 and true.
            name.setText(StringUtils.maxSize(ranking.getName(), 20, true));
            athlete_dorsal.setText(ranking.getDorsal());

            // A null or empty time shows the dedicated no-time string instead of an empty value
            // formatted into the template; the net time below follows the same rule.
            if(ranking.getOfficialTime() == null || ranking.getOfficialTime().length() == 0) {
                textViewOfficialTime.setText(R.string.vr_athlete_official_no_time);
            } else {
                textViewOfficialTime.setText(textViewOfficialTime.getResources().getString(R.string.vr_athlete_official, ranking.getOfficialTime()));
            }

            if(ranking.getRealTime() == null || ranking.getRealTime().length() == 0) {
                textViewNet.setText(R.string.vr_athlete_real_no_time);
            } else {
                textViewNet.setText(textViewNet.getResources().getString(R.string.vr_athlete_real, ranking.getRealTime()));
            }

            // Backgrounds alternate by position: even rows use white_four and odd rows use white.
            itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), position % 2 == 0 ? R.color.white_four : R.color.white));

            // A new FollowingAdapter is made on every bind for the current dorsal and race slug,
            // so the follow views are rewired to the athlete now shown; the field simply replaces
            // the previous one.
            followingAdapter = new FollowingAdapter(raceSlug, follow, follow_star, ranking.getDorsal(), athleteService);
            followingAdapter.setOnFollowingChangeStatusListener(new FollowingAdapter.OnFollowingChangeStatusListener() {
                @Override
                public void onFollowingChangeStatus(boolean following) {

                }

                @Override
                public void canFollowAthelete(Runnable onAccepted, Runnable onRefused) {
                    if(onRankingClickedListener != null) {
                        onRankingClickedListener.canFollowAthlete(onAccepted);
                    } else {
                        onAccepted.run();
                    }
                }
            });
        }
    }
}
