/*
 * Feeds a RecyclerView with one row per ClubExt, showing the club name and a count line built from
 * a string resource. onBindViewHolder hands each club to ViewHolder.bindEvent, which fills the
 * texts and installs the click handler. A click reaches whichever OnAdapterListener is set at the
 * moment of the click, along with the position captured when the row was bound. setClubs swaps the
 * list and redraws every row.
 */
package com.allefen.view_rankings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.view_rankings.R;
import com.allefen.view_rankings.model.ClubExt;

import java.util.ArrayList;

public class SearchClubsAdapter extends RecyclerView.Adapter<SearchClubsAdapter.ViewHolder> {

    public interface OnAdapterListener {
        void onItemClicked(ClubExt club, int position);
    }

    private LayoutInflater inflater;

    /**
     * The caller's list itself is stored, not a copy, so edits made through getClubs or the
     * original reference only show after a notify call such as the one in setClubs.
     */
    private ArrayList<ClubExt> clubs;
    private OnAdapterListener mOnAdapterListener;

    private ClubExt getItem(int position) {
        return clubs.get(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView athleteName;
        private TextView athleteClub;

        public ViewHolder(View itemView) {
            super(itemView);

            athleteName = itemView.findViewById(R.id.athlete_name);
            athleteClub = itemView.findViewById(R.id.athlete_club);
        }

        /**
         * The lambda reads mOnAdapterListener from the enclosing adapter at tap time, so a
         * listener set after binding still gets clicks; the position passed is the one from this
         * bind.
         */
        public void bindEvent(final ClubExt club, final int position) {
            itemView.setOnClickListener(v -> {
                if (mOnAdapterListener != null) {
                    try {
                        mOnAdapterListener.onItemClicked(club, position);
                    } catch (Exception e) {

                    }
                }
            });

            athleteName.setText(club.getName());
            // A null count is shown as 0; otherwise the Number is cut to int, so a count of 12
            // fills the resource's argument with "12".
            athleteClub.setText(athleteClub.getResources().getString(R.string.vr_found_athletes,
                    String.valueOf(club.getCount() == null ? 0 : club.getCount().intValue())));
        }
    }

    public SearchClubsAdapter(ArrayList<ClubExt> clubs, Context context) {
        this.clubs = clubs;
        inflater = LayoutInflater.from(context);
    }

    /**
     * parent is given to inflate so the row root's layout params are built for the RecyclerView,
     * while the attaching is left to the RecyclerView itself.
     */
    @NonNull
    @Override
    public SearchClubsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Always use *without attach to root*
        View v = inflater.inflate(R.layout.vr_item_follow_club, parent, false);
        return new SearchClubsAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchClubsAdapter.ViewHolder holder, int position) {
        holder.bindEvent(getItem(position), position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return clubs.size();
    }

    public void setOnAdapterListener(OnAdapterListener listener) {
        mOnAdapterListener = listener;
    }

    public ArrayList<ClubExt> getClubs() {
        return clubs;
    }

    public void setClubs(ArrayList<ClubExt> clubs) {
        this.clubs = clubs;
        notifyDataSetChanged();
    }
}
