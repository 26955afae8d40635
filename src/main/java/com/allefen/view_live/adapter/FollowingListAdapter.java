/*
 * Binds each DataAthlete to a row with its avatar, full name and dorsal, using the athlete-row
 * layout of the followed list, and forwards a tapped row's athlete to the OnAdapterListener. The
 * athlete list is kept by reference together with an inflater built from the context, so the
 * caller must notify the adapter after changing the list.
 */
package com.allefen.view_live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.view_live.R;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.view.widgets.AthleteAvatar;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Followed athletes of the race.
 */
public class FollowingListAdapter extends RecyclerView.Adapter<FollowingListAdapter.ViewHolder> {

    /**
     * Receives the DataAthlete of the tapped row.
     */
    public interface OnAdapterListener {
        void onItemClicked(DataAthlete dataAthlete);
    }

    private final ArrayList<DataAthlete> athletes;
    private final LayoutInflater inflater;
    private OnAdapterListener onAdapterListener;

    public FollowingListAdapter(ArrayList<DataAthlete> athletes, Context context, ArrayList<String> followingAthletesIds,
                                CopernicoPrefs_ myPrefs, SubscriptionService subscriptionService,
                                com.allefen.core_copernico.service.athlete.AthleteService athleteService, Picasso picasso,
                                AthleteService smAthleteService, AnalyticsService analyticsService) {
        // A null list becomes an empty one, so getItemCount and binding never see null.
        this.athletes = athletes == null ? new ArrayList<>() : athletes;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Read when a row is tapped, so it may be set before or after binding; null makes taps do
     * nothing.
     */
    public void setOnAdapterListener(OnAdapterListener onAdapterListener) {
        this.onAdapterListener = onAdapterListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.vl_item_following_athlete, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final DataAthlete athlete = athletes.get(position);
        holder.avatar.setAthlete(athlete);
        holder.name.setText(athlete.composeFullName());
        holder.dorsal.setText(athlete.getDorsal());
        // Replaced on each bind, so a recycled row reports the athlete it currently shows.
        holder.itemView.setOnClickListener(v -> {
            if (onAdapterListener != null) {
                onAdapterListener.onItemClicked(athlete);
            }
        });
    }

    @Override
    public int getItemCount() {
        return athletes.size();
    }

    /**
     * Caches the three views looked up once per inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final AthleteAvatar avatar;
        final TextView name;
        final TextView dorsal;

        ViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.athlete_avatar);
            name = itemView.findViewById(R.id.athlete_name);
            dorsal = itemView.findViewById(R.id.athlete_dorsal);
        }
    }
}
