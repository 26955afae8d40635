/*
 * Shows the passing list at one split. Each RankingSplit row gets its place, name, dorsal and
 * time. A tap on the row goes to OnAdapterListener, and a tap on the video button goes to
 * OnVideoPlayerClickedListener along with this split's physical location. Whether the video button
 * shows is fixed for the whole adapter by splitWithoutVideo.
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
 * Passing times at a split: position, athlete, bib, time since the start and the video repetition button.
 */
public class SplitTimesListAdapter extends RecyclerView.Adapter<SplitTimesListAdapter.ViewHolder> {

    public interface OnAdapterListener {
        void onItemClicked(RankingSplit rankingSplit);
    }

    /**
     * Receives the split location given to the constructor together with the tapped row's
     * RankingSplit.
     */
    public interface OnVideoPlayerClickedListener {
        void onVideoPlayerClicked(String splitPhysicalLocation, RankingSplit rankingSplit);
    }

    /**
     * Not final, because setRankings swaps it.
     */
    private ArrayList<RankingSplit> rankings;
    private final String splitPhysicalLocation;
    private final String startTime;
    private final boolean splitWithoutVideo;
    private final LayoutInflater inflater;
    private OnAdapterListener onAdapterListener;
    private OnVideoPlayerClickedListener onVideoPlayerClickedListener;

    public SplitTimesListAdapter(ArrayList<RankingSplit> rankings, String splitPhysicalLocation, Context context,
                                 String startTime, boolean splitWithoutVideo) {
        // A null list at construction becomes empty. setRankings may still store null, which
        // getItemCount treats as zero rows.
        this.rankings = rankings == null ? new ArrayList<>() : rankings;
        this.splitPhysicalLocation = splitPhysicalLocation;
        this.startTime = startTime;
        this.splitWithoutVideo = splitWithoutVideo;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Only swaps the reference; the caller must notify the adapter for the rows to change.
     */
    public void setRankings(ArrayList<RankingSplit> rankings) {
        this.rankings = rankings;
    }

    public void setOnAdapterListener(OnAdapterListener onAdapterListener) {
        this.onAdapterListener = onAdapterListener;
    }

    public void setOnVideoPlayerClickedListener(OnVideoPlayerClickedListener listener) {
        this.onVideoPlayerClickedListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.vl_item_split_time, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final RankingSplit ranking = rankings.get(position);
        // The place comes from the row index, not from the ranking, so the list must already be in
        // passing order; index 0 shows "1".
        holder.position.setText(String.valueOf(position + 1));
        holder.name.setText(ranking.getName() + " " + ranking.getSurname());
        holder.dorsal.setText(ranking.getDorsal());
        holder.time.setText(TimesUtil.convertMillisInHours(ranking.getTime()));
        // Listeners are read at tap time and rebound on each bind, so a recycled row reports its
        // current ranking.
        holder.itemView.setOnClickListener(v -> {
            if (onAdapterListener != null) {
                onAdapterListener.onItemClicked(ranking);
            }
        });
        // GONE takes the button out of the layout rather than just hiding it, and the choice is
        // the same for every row.
        holder.videoRepeat.setVisibility(splitWithoutVideo ? View.GONE : View.VISIBLE);
        // Attached even when the button is gone; a gone view receives no taps.
        holder.videoRepeat.setOnClickListener(v -> {
            if (onVideoPlayerClickedListener != null) {
                onVideoPlayerClickedListener.onVideoPlayerClicked(splitPhysicalLocation, ranking);
            }
        });
    }

    @Override
    public int getItemCount() {
        return rankings == null ? 0 : rankings.size();
    }

    /**
     * Caches the five views looked up once per inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView position;
        final TextView name;
        final TextView dorsal;
        final TextView time;
        final View videoRepeat;

        ViewHolder(View itemView) {
            super(itemView);
            position = itemView.findViewById(R.id.athlete_position);
            name = itemView.findViewById(R.id.athlete_name);
            dorsal = itemView.findViewById(R.id.athlete_dorsal);
            time = itemView.findViewById(R.id.athlete_time);
            videoRepeat = itemView.findViewById(R.id.video_repeat_button);
        }
    }
}
