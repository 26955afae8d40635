/*
 * Shows race groups, each row with its name and, when present, its city and date. The list
 * reference is fixed by the constructor, and the adapter has no method to replace it. Tapping a
 * row sends that race's slug to the listener set with setOnItemClicked.
 */
package com.allefen.view_rankings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_sportmaniacs.model.race.RaceGroup;
import com.allefen.view_rankings.R;

import java.util.ArrayList;

public class RacesListAdapter extends RecyclerView.Adapter {

    private final Context context;
    private final ArrayList<RaceGroup> races;

    public void setOnItemClicked(OnItemClickedListener mOnItemClickedListener) {
        this.mOnItemClickedListener = mOnItemClickedListener;
    }

    private OnItemClickedListener mOnItemClickedListener;

    public RacesListAdapter(Context context, ArrayList<RaceGroup> races) {
        this.context = context;
        this.races = races;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vr_item_race_list, parent, false);
        return new ViewHolder(view);
    }

    /**
     * The cast holds because onCreateViewHolder only returns this class's ViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).bindItem(races.get(position), context);
    }

    @Override
    public int getItemCount() {
        return races.size();
    }

    public interface OnItemClickedListener {
        void onItemClickedListener(String slug);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView raceName;
        private TextView raceLocation;
        private TextView raceDate;

        public ViewHolder(View itemView) {
            super(itemView);
            this.raceName = itemView.findViewById(R.id.race_text);
            this.raceLocation = itemView.findViewById(R.id.race_location);
            this.raceDate = itemView.findViewById(R.id.race_date);

            // The position is read at click time, so the slug matches the row's current place in
            // the list rather than its place when the holder was created.
            itemView.setOnClickListener(v -> mOnItemClickedListener.onItemClickedListener(races.get(getAdapterPosition()).getSlug()));

        }

        public void bindItem(RaceGroup currentRace, Context context) {
            this.raceName.setText(currentRace.getName());

            // A null city hides the line with GONE, so no blank gap remains. The VISIBLE branch
            // restores a line that this recycled holder hid for an earlier race.
            if(currentRace.getCity()==null) {
                this.raceLocation.setVisibility(View.GONE);
            } else {
                this.raceLocation.setVisibility(View.VISIBLE);
                this.raceLocation.setText(currentRace.getCity());
            }

            // The date follows the same rule as the city: hidden when null, and made visible again
            // otherwise.
            if(currentRace.getDate()==null) {
                this.raceDate.setVisibility(View.GONE);
            } else {
                this.raceDate.setVisibility(View.VISIBLE);
                this.raceDate.setText(currentRace.getDate());
            }
        }
    }
}
