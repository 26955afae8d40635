/*
 * Shows each RankingSplit of the given list as a row holding the athlete's name and surname and
 * the time produced by TimesUtil.convertMillisInHours. The list is kept by reference, so the
 * caller's changes to it appear once the adapter is notified. A null entry binds an empty row, and
 * a null list gives no rows.
 */
package com.allefen.view_live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_copernico.model.RankingSplit;
import com.allefen.view_live.R;
import com.allefen.view_live.util.TimesUtil;

import java.util.ArrayList;

/**
 * Rows of the athletes compared: name and time, blank while unknown.
 */
public class AthleteComparatorAdapter extends RecyclerView.Adapter<AthleteComparatorAdapter.ViewHolder> {

    /**
     * The same list object the caller passed, not a copy.
     */
    private final ArrayList<RankingSplit> rankings;
    private final LayoutInflater inflater;

    public AthleteComparatorAdapter(ArrayList<RankingSplit> rankings, Context context) {
        this.rankings = rankings;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.vl_item_comparator, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RankingSplit ranking = rankings.get(position);
        // A null entry clears both texts instead of throwing, which also blanks a recycled row
        // that last showed another athlete.
        holder.name.setText(ranking == null ? "" : ranking.getName() + " " + ranking.getSurname());
        holder.time.setText(ranking == null ? "" : TimesUtil.convertMillisInHours(ranking.getTime()));
    }

    @Override
    public int getItemCount() {
        return rankings == null ? 0 : rankings.size();
    }

    /**
     * Holds the two text views found once at inflation, so each bind only sets text.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView time;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.athlete_name);
            time = itemView.findViewById(R.id.athlete_time);
        }
    }
}
