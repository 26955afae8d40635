/*
 * Renders one flat list as two kinds of rows. getItemViewType marks each DataAthleteEvent as an
 * athlete row and every other item as a header, onCreateViewHolder inflates the matching layout,
 * and onBindViewHolder casts the item back. The list may therefore hold only String headers and
 * DataAthleteEvent items, or the header cast fails. Rows appear in list order, so the caller
 * places each event's header before its athletes, and tapping an athlete row passes its
 * DataAthleteEvent to the listener set with setOnAthleteClickListener.
 */
package com.allefen.view_live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_copernico.model.Leader;
import com.allefen.core_copernico.model.Race;
import com.allefen.view_live.R;
import com.allefen.view_live.models.DataAthleteEvent;
import com.allefen.view_live.util.TimesUtil;
import com.allefen.view_live.view.widgets.AthleteAvatar;

import java.util.List;

/**
 * Followed athletes grouped by event: a header row (String) per event followed by its athletes
 * ({@link DataAthleteEvent}) with status, position and time.
 */
public class FollowingExpandableListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives the DataAthleteEvent bound to the tapped row.
     */
    public interface OnAthleteClickListener {
        void onAthleteClicked(DataAthleteEvent dataAthleteEvent);
    }

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ATHLETE = 1;

    /**
     * Kept by reference; its order is the display order.
     */
    private final List<Object> data;
    private final Race race;
    private final LayoutInflater inflater;
    private OnAthleteClickListener onAthleteClickListener;

    public FollowingExpandableListAdapter(Context context, List<Object> data, Race race) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.race = race;
    }

    /**
     * The click lambdas read this field when tapped, so a listener set after rows are bound still
     * receives their clicks, and null silences them.
     */
    public void setOnAthleteClickListener(OnAthleteClickListener listener) {
        this.onAthleteClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position) instanceof DataAthleteEvent ? TYPE_ATHLETE : TYPE_HEADER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new HeaderHolder(inflater.inflate(R.layout.vl_item_following_header, parent, false));
        }
        return new AthleteHolder(inflater.inflate(R.layout.vl_item_following_athlete, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object item = data.get(position);
        // The holder class was chosen in onCreateViewHolder from the same item, so as long as the
        // list is not changed without notifying, the holder and the cast item agree.
        if (holder instanceof HeaderHolder) {
            ((HeaderHolder) holder).title.setText((String) item);
        } else {
            ((AthleteHolder) holder).bind((DataAthleteEvent) item);
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        final TextView title;

        HeaderHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.text_header);
        }
    }

    /**
     * Not static, so the click lambda in bind can read the outer adapter's current listener.
     */
    class AthleteHolder extends RecyclerView.ViewHolder {
        final AthleteAvatar avatar;
        final TextView name;
        final TextView dorsal;
        final TextView status;
        final TextView position;
        final TextView time;

        AthleteHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.athlete_avatar);
            name = itemView.findViewById(R.id.athlete_name);
            dorsal = itemView.findViewById(R.id.athlete_dorsal);
            status = itemView.findViewById(R.id.athlete_status);
            position = itemView.findViewById(R.id.athlete_position);
            time = itemView.findViewById(R.id.athlete_time);
        }

        void bind(final DataAthleteEvent item) {
            avatar.setAthlete(item.getDataAthlete());
            name.setText(item.getDataAthlete().composeFullName());
            dorsal.setText(item.getDorsal());
            status.setText(statusText(item.getStatus()));
            Leader leader = item.getLeader();
            // Shows "-" when there is no leader entry or its position is zero or negative; for
            // example, pos 0 gives "-" and pos 3 gives "3".
            position.setText(leader == null || leader.getPos() <= 0 ? "-" : String.valueOf(leader.getPos()));
            // An empty text, rather than "-", marks a leader without a recorded time.
            time.setText(leader == null || leader.getTime() == null ? "" : TimesUtil.convertMillisInHours(leader.getTime()));
            // Set on every bind so a recycled row reports the item it now shows rather than the
            // one it was first bound to.
            itemView.setOnClickListener(v -> {
                if (onAthleteClickListener != null) {
                    onAthleteClickListener.onAthleteClicked(item);
                }
            });
        }

        /**
         * Maps the raw status to a localized label. Null gives an empty string, each of the four
         * known values gets its own string, and any other value falls to the not-started label;
         * for example, "retired" gives vl_status_retired.
         */
        private String statusText(String athleteStatus) {
            if (athleteStatus == null) {
                return "";
            }
            switch (athleteStatus) {
                case "running":
                    return itemView.getContext().getString(R.string.vl_status_running);
                case "finished":
                    return itemView.getContext().getString(R.string.vl_status_finished);
                case "retired":
                    return itemView.getContext().getString(R.string.vl_status_retired);
                case "disqualified":
                    return itemView.getContext().getString(R.string.vl_status_disqualified);
                default:
                    return itemView.getContext().getString(R.string.vl_status_notstarted);
            }
        }
    }
}
