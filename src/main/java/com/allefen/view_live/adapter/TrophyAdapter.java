/*
 * Holds its own list of TrophyRanking rows, refilled only through updateData, which keeps the
 * first number entries of the given ranking and notifies the whole data set. Each row shows place,
 * name, dorsal and time. Taps on the row and on its share button go to the two methods of
 * OnAthleteClickedListener.
 */
package com.allefen.view_live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_copernico.model.TrophyRanking;
import com.allefen.view_live.R;
import com.allefen.view_live.util.TimesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Cards of the athletes awarded a trophy: the first {@code number} of its ranking.
 */
public class TrophyAdapter extends RecyclerView.Adapter<TrophyAdapter.ViewHolder> {

    /**
     * One callback for each tappable area of a row: the card itself and its share button.
     */
    public interface OnAthleteClickedListener {
        void onAthleteClicked(TrophyRanking trophyRanking);

        void onAthleteShareClicked(TrophyRanking trophyRanking);
    }

    private final LayoutInflater inflater;
    /**
     * Owned by the adapter, so later changes to the caller's list do not reach the rows until
     * updateData runs again.
     */
    private final List<TrophyRanking> rankings = new ArrayList<>();
    private String type;
    private OnAthleteClickedListener onAthleteClickedListener;

    public TrophyAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setOnAthleteClickedListener(OnAthleteClickedListener listener) {
        this.onAthleteClickedListener = listener;
    }

    /** Shows the first number athletes of the trophy's ranking. */
    public void updateData(int number, List<TrophyRanking> ranking, String type) {
        this.type = type;
        // Cleared first, so a null ranking leaves the adapter empty.
        rankings.clear();
        if (ranking != null) {
            // Cuts only when number is positive and smaller than the size: number 3 over 10
            // entries keeps 3, number 5 over 2 entries keeps 2, and number 0 keeps all. addAll
            // copies the elements, so the subList view itself is not kept.
            rankings.addAll(number > 0 && ranking.size() > number ? ranking.subList(0, number) : ranking);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.vl_item_trophy, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final TrophyRanking ranking = rankings.get(position);
        // Uses the ranking's own position when it is positive and otherwise falls back to the row
        // index plus one; for example, pos 0 at index 2 shows "3".
        holder.position.setText(String.valueOf(ranking.getPos() > 0 ? ranking.getPos() : position + 1));
        holder.name.setText(ranking.getName() + " " + ranking.getSurname());
        holder.dorsal.setText(ranking.getDorsal());
        // A missing time shows "-".
        holder.time.setText(ranking.getTime() == null ? "-" : TimesUtil.convertMillisInHours(ranking.getTime()));
        // Both lambdas read the listener at tap time, so a listener set later still applies to
        // rows already bound.
        holder.itemView.setOnClickListener(v -> {
            if (onAthleteClickedListener != null) {
                onAthleteClickedListener.onAthleteClicked(ranking);
            }
        });
        holder.share.setOnClickListener(v -> {
            if (onAthleteClickedListener != null) {
                onAthleteClickedListener.onAthleteShareClicked(ranking);
            }
        });
    }

    @Override
    public int getItemCount() {
        return rankings.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView position;
        final TextView name;
        final TextView dorsal;
        final TextView time;
        final View share;

        ViewHolder(View itemView) {
            super(itemView);
            position = itemView.findViewById(R.id.athlete_position);
            name = itemView.findViewById(R.id.athlete_name);
            dorsal = itemView.findViewById(R.id.athlete_dorsal);
            time = itemView.findViewById(R.id.athlete_time);
            share = itemView.findViewById(R.id.share);
        }
    }
}
