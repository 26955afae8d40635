/*
 * Lists ranking entries with position, dorsal, name and official time, and adds a trailing
 * progress row while the loading flag is on. The flag adds one item after the rankings, and
 * getItemViewType marks it as type 1, which onCreateViewHolder turns into a LoadingViewHolder.
 * Every other position is type 0 and gets a ChildViewHolder. Row taps go from each ChildViewHolder
 * to one internal listener created with the adapter, which forwards them to the outside listener
 * set at that moment.
 */
package com.allefen.view_rankings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_sportmaniacs.model.ranking.Ranking;
import com.allefen.view_rankings.R;

import java.util.List;

import me.grantland.widget.AutofitTextView;

public class PodiumListAdapter extends RecyclerView.Adapter<PodiumListAdapter.ViewHolder> {

    private List<Ranking> items;

    private LayoutInflater inflater;

    private Context context;
    private boolean withPosition;
    private String category_id;

    private boolean loading;
    private ChildViewHolder.OnAthleteClickListener onAthleteClickListener;

    /**
     * Holders receive this fixed listener when created, so a later setOnAthleteClickListener also
     * reaches holders that already exist. A null outside listener simply drops the tap.
     */
    private ChildViewHolder.OnAthleteClickListener onAthleteClickListenerInternal = new ChildViewHolder.OnAthleteClickListener() {
        @Override
        public void onAthleteClick(Ranking ranking) {
            if (null != onAthleteClickListener) {
                onAthleteClickListener.onAthleteClick(ranking);
            }
        }
    };

    public PodiumListAdapter(Context context, List<Ranking> items, String category_id, boolean loading, boolean withPosition) {

        this.context = context;
        this.items = items;

        inflater = LayoutInflater.from(context);
        this.withPosition = withPosition;
        this.category_id = category_id;
        this.loading = loading;
    }

    /**
     * The category id is passed to each row on bind, so changing it here changes the position
     * shown for every athlete after the refresh.
     */
    public void setData(List<Ranking> content, String category_id, boolean loading) {
        this.items = content;
        this.category_id = category_id;
        this.loading = loading;
        notifyDataSetChanged();
    }

    public void setOnAthleteClickListener(ChildViewHolder.OnAthleteClickListener onAthleteClickListener) {
        this.onAthleteClickListener = onAthleteClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = null;
        // Type 0 is a ranking row; any other type is the loading row.
        if(viewType == 0) {
            View v = inflater.inflate(R.layout.vr_item_podium_athlete, parent, false);
            viewHolder = new ChildViewHolder(v);
            ((ChildViewHolder) viewHolder).setOnAthleteClickListener(onAthleteClickListenerInternal);
        } else {
            View v = inflater.inflate(R.layout.vr_item_loading, parent, false);
            viewHolder = new LoadingViewHolder(v);
        }
        return viewHolder;
    }

    private Ranking getItem(int position) {
        // Returns null for a null list or any index outside it, which covers the extra loading
        // position.
        return null != items && position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Ranking item = getItem(position);
        // Only ranking rows reach the cast. The loading position has no item, so its
        // LoadingViewHolder is never cast to ChildViewHolder.
        if (item != null) {
            ((ChildViewHolder) holder).setData(item, position, category_id, withPosition);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 3 rankings and loading on, positions 0 to 2 are type 0 and position 3 is
        // type 1. With loading off, every position is type 0.
        return loading && position >= (null == items ? 0 : items.size()) ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // Loading adds exactly one row after the rankings, even when the list is null or empty.
        return (null == items ? 0 : items.size()) + (loading ? 1 : 0);
    }

    public abstract static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View v) {
            super(v);
        }
    }

    public static class ChildViewHolder extends ViewHolder {

        private View view;
        private TextView athlete_dorsal;
        private TextView athleteName;
        private TextView athleteTime;
        private AutofitTextView position;
        private View position_circle;

        private Ranking dataAthlete;
        private OnAthleteClickListener onAthleteClickListener;

        public ChildViewHolder(View v) {
            super(v);
            view = v;
            position = v.findViewById(R.id.position);
            athleteName = v.findViewById(R.id.athlete_name);
            athleteTime = v.findViewById(R.id.athlete_time);
            athlete_dorsal = v.findViewById(R.id.athlete_dorsal);
            position_circle = v.findViewById(R.id.position_circle);
        }

        public void setOnAthleteClickListener(OnAthleteClickListener onAthleteClickListener) {
            this.onAthleteClickListener = onAthleteClickListener;
        }

        public String strEllipsized(String string, int maxLength) {
            // Example: a 25-character name with maxLength 22 becomes its first 21 characters plus
            // one ellipsis character, 22 in all. Strings of 22 characters or fewer, or any
            // maxLength of 3 or less, come back unchanged. A null string throws.
            return string.length() > maxLength && maxLength > 3 ? string.substring(0,maxLength-1) + '\u2026' : string;
        }

        public void setData(Ranking item, int position, String category, boolean withPosition) {
            this.dataAthlete = item;

            // Even positions get white and odd ones white_four, giving alternating row shading.
            view.setBackgroundResource(position % 2 == 0 ? R.color.white : R.color.white_four);

            athleteName.setText(strEllipsized(item.getName(), 22));
            athlete_dorsal.setText(item.getDorsal());
            athleteTime.setText(item.getOfficialTime());

            // The shown position comes from the category id passed in, not from the list index.
            this.position.setText(item.getPositionBasedOnCategory(category));
            position_circle.setVisibility(withPosition ? View.VISIBLE: View.GONE);
            // A new listener is set on every bind. It reads dataAthlete, so it reports the athlete
            // currently bound to this holder.
            view.setOnClickListener(v -> {
                if (null != onAthleteClickListener) {
                    onAthleteClickListener.onAthleteClick(dataAthlete);
                }
            });
        }

        public interface OnAthleteClickListener {
            void onAthleteClick (Ranking a);
        }
    }

    public static class LoadingViewHolder extends ViewHolder {

        private ProgressBar progressBar;

        public LoadingViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar);
        }
    }
}
