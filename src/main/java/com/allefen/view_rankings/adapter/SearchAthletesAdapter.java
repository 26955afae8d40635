/*
 * Shows athletes found by a search, each row with a name, club, avatar and follow control tied to
 * the given race. Every bind builds a FollowingAdapter for the row's follow view and star from the
 * race slug, the athlete's dorsal, the athlete service and two background drawables. Follow
 * changes, the check before following, and row taps are all reported by dorsal or athlete to one
 * OnAdapterListener, which may be left unset. setAthletes replaces the list as a whole and
 * refreshes every row.
 */
package com.allefen.view_rankings.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_sportmaniacs.model.athlete.Athlete;
import com.allefen.core_sportmaniacs.model.athlete.AthleteShort;
import com.allefen.core_sportmaniacs.model.ranking.Ranking;
import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.view_rankings.R;
import com.allefen.view_rankings.widget.AthleteAvatar;
import com.allefen.view_rankings.widget.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SearchAthletesAdapter extends RecyclerView.Adapter<SearchAthletesAdapter.ViewHolder> {

    private Context context;
    private Handler handler;

    private LayoutInflater inflater;
    
    private String raceSlug;
    private OnAdapterListener mOnAdapterListener;
    private ArrayList<AthleteShort> athletes;

    private Picasso picasso;
    private AthleteService athleteService;

    /**
     * athletes must be non-null, because getItemCount and getItem read it without a null check.
     */
    public SearchAthletesAdapter(ArrayList<AthleteShort> athletes, Context context, AthleteService athleteService, Picasso picasso, String raceSlug) {
        this.context = context;
        this.athletes = athletes;
        this.raceSlug = raceSlug;
        this.picasso = picasso;
        this.athleteService = athleteService;
        this.handler = new Handler();

        inflater = LayoutInflater.from(context);
    }

    /**
     * Has no bounds or null check; RecyclerView only asks for positions below getItemCount.
     */
    private AthleteShort getItem(int position) {
        return athletes.get(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.vr_item_follow_athlete, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bindEvent(getItem(position), position);
    }

    @Override
    public int getItemCount() {
        return athletes.size();
    }

    /**
     * Ids equal positions, so an id names a slot, not an athlete.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setOnAdapterListener(OnAdapterListener mOnAdapterListener) {
        this.mOnAdapterListener = mOnAdapterListener;
    }

    /**
     * Only the background differs from disableFollow; both methods set the same star icon.
     */
    public void enableFollow(LinearLayout follow, ImageView followStar) {
        follow.setBackground(ContextCompat.getDrawable(context, R.drawable.vr_yellow_rounded_background));
        followStar.setImageResource(R.drawable.vr_ic_star_rate_black_24dp);
    }

    public void disableFollow(LinearLayout follow, ImageView followStar) {
        follow.setBackground(ContextCompat.getDrawable(context, R.drawable.vr_white_background_circle));
        followStar.setImageResource(R.drawable.vr_ic_star_rate_black_24dp);
    }

    /**
     * Returns the first athlete whose dorsal equals the argument, or null when none match or the
     * list is null. dorsal itself must be non-null, because equals is called on it.
     */
    public AthleteShort getAthleteByDorsal(String dorsal) {
        if(athletes!=null) {
            for(AthleteShort athlete : athletes) {
                if(dorsal.equals(athlete.getDorsal())) {
                    return athlete;
                }
            }
        }
        return null;
    }

    public ArrayList<AthleteShort> getAthletes() {
        return athletes;
    }

    public void setAthletes(ArrayList<AthleteShort> athletes) {
        this.athletes = athletes;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private View follow;
        private ImageView followStar;
        private TextView athleteName, athleteClub;
        private AthleteAvatar athleteImage;

        public ViewHolder(View itemView) {
            super(itemView);
            follow = itemView.findViewById(R.id.follow);
            athleteName = itemView.findViewById(R.id.athlete_name);
            athleteImage = itemView.findViewById(R.id.athlete_image);
            athleteClub = itemView.findViewById(R.id.athlete_club);
            followStar = itemView.findViewById(R.id.follow_star);

            // The avatar asks this listener for images. Every overload returns false, and the
            // Athlete overload does nothing else.
            athleteImage.setOnRequestImageAthleteListener(new AthleteAvatar.OnRequestImageAthleteListener() {
                @Override
                public boolean onRequestImageAthlete(Ranking ranking, RoundedImageView imageView) {
                    setImage(ranking, imageView);
                    return false;
                }

                @Override
                public boolean onRequestImageAthlete(AthleteShort athlete, RoundedImageView imageView) {
                    setImage(athlete, imageView);
                    return false;
                }

                @Override
                public boolean onRequestImageAthlete(Athlete athlete, RoundedImageView imageView) {
                    return false;
                }
            });
        }

        /**
         * A new FollowingAdapter is built on each bind, so a recycled holder's follow view is
         * driven by the dorsal of the athlete it now shows.
         */
        public void bindEvent(AthleteShort athlete, int position) {

            //actualizar follow

            FollowingAdapter adapter = new FollowingAdapter(raceSlug,
                    follow, followStar,
                    athlete.getDorsal(),
                    athleteService,
                    R.drawable.vr_yellow_rounded_background,
                    R.drawable.vr_white_background_circle);
            adapter.setOnFollowingChangeStatusListener(new FollowingAdapter.OnFollowingChangeStatusListener() {
                @Override
                public void onFollowingChangeStatus(boolean followedCheck) {
                    if (null != mOnAdapterListener) {
                        if (followedCheck) {
                            mOnAdapterListener.onFollow(athlete.getDorsal());
                        } else {
                            mOnAdapterListener.onUnfollow(athlete.getDorsal());
                        }
                    }
                }

                @Override
                public void canFollowAthelete(Runnable positive, Runnable negative) {
                    if (null != mOnAdapterListener) {
                        mOnAdapterListener.onPreFollow(athlete.getDorsal(), positive);
                    } else {
                        positive.run();
                    }
                }
            });

            // position is the value captured at bind time, not read at tap time. Any exception
            // thrown by the listener is caught and dropped, so a tap cannot crash the list.
            itemView.setOnClickListener((v) -> {
                if (null != mOnAdapterListener) {
                    try {
                        mOnAdapterListener.onItemClicked(athlete, position, follow, followStar);
                    } catch (Exception e) {

                    }
                }
            });

            athleteName.setText(athlete.getName());
            // The avatar receives the athlete and may call back into the image listener set in the
            // constructor.
            athleteImage.setAthlete(athlete);
            athleteClub.setText(athlete.getClub());
        }
    }

    private void setImage(AthleteShort athlete, RoundedImageView imageView) {
    }

    private void setImage(Ranking ranking, RoundedImageView imageView) {
    }

    public interface OnAdapterListener {

        void onFollow(String dorsal);

        void onUnfollow(String dorsal);

        void onItemClicked(AthleteShort athlete, int position, View follow, ImageView followStar);

        void onPreFollow(String dorsal, Runnable positive);
    }
}
