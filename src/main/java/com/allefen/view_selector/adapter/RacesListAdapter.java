/*
 * Drives a RecyclerView whose single Item list mixes race rows and separator rows. An Item holding
 * a race is shown as view type 0, with its name, a date range and a splash image, and an Item
 * without one is shown as the type 1 separator. Tapping a race row passes the race and its splash
 * ImageView to the listener set through setOnItemClicked. The list is kept by reference, so the
 * caller must change it and send notify calls itself.
 */
package com.allefen.view_selector.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_virtual.model.race.CVRace;
import com.allefen.view_selector.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class RacesListAdapter extends RecyclerView.Adapter {

    @NonNull private final Context context;
    @NonNull private final ArrayList<RacesListAdapter.Item> races;
    /**
     * Parses incoming dates in year-month-day order; sdfOut rewrites them as day/month/year, so
     * the parts come out in reverse order joined by slashes.
     */
    @NonNull private final SimpleDateFormat sdfIn;
    @NonNull private final SimpleDateFormat sdfOut;

    /**
     * Stays null until setOnItemClicked is called, and race-row clicks call it directly.
     */
    private OnItemClickedListener mOnItemClickedListener;

    public RacesListAdapter(@NonNull Context context, @NonNull ArrayList<RacesListAdapter.Item> races) {
        this.sdfIn = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        this.sdfOut = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        this.context = context;
        this.races = races;
    }

    public void setOnItemClicked(OnItemClickedListener onItemClick) {
        this.mOnItemClickedListener = onItemClick;
    }

    public interface OnItemClickedListener {
        void onItemClickedListener(CVRace race, ImageView splash);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Type 0 is a race row and any other type gets the separator layout, matching
        // getItemViewType.
        if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vs_item_race_list, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vs_item_race_separator, parent, false);
        }
        // The holder keeps the view type because only race rows have the text and image views it
        // looks up.
        return new RacesListAdapter.ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((RacesListAdapter.ViewHolder)holder).bindItem(races.get(position), context);
    }

    @Override
    public int getItemViewType(int position) {
        // Only raceGroup decides the type: an Item built with the boolean constructor has no race
        // and becomes a separator whatever oldReads holds.
        if (races.get(position).raceGroup != null) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getItemCount() {
        return races.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private int viewType;
        private TextView raceName;
        private TextView raceLocation;
        private TextView raceDate;
        private ImageView raceSplash;

        public ViewHolder(View view, int viewType) {
            super(view);
            this.viewType = viewType;
            if (viewType == 0) {
                this.raceName = view.findViewById(R.id.race_text);
                this.raceLocation = view.findViewById(R.id.race_location);
                this.raceDate = view.findViewById(R.id.race_date);
                this.raceSplash = view.findViewById(R.id.raceSplash);
                // The position is read when the click happens, not at bind time, so the race
                // matches the row's current place in the list.
                view.setOnClickListener(v -> mOnItemClickedListener.onItemClickedListener(races.get(getAdapterPosition()).raceGroup, this.raceSplash));

            }
        }

        /**
         * Formats the start date, falling back to the raw text when parsing fails. It then appends
         * " - " and the end date only when the end is non-empty and differs from the start. For
         * example, equal start and end dates give a single date.
         */
        private String getDates(CVRace race) {
            String formatted;
            try {
                Date date = sdfIn.parse(race.getDate());
                // Sends a null parse result to the same raw-text fallback as a parse exception.
                if (date == null) throw new Exception("");
                formatted = sdfOut.format(date);
            } catch (Exception e) {
                formatted = race.getDate();
            }
            if (!StringUtils.isEmpty(race.getEnd_date()) && !StringUtils.isEqual(race.getDate(), race.getEnd_date())) {
                try {
                    Date date = sdfIn.parse(race.getEnd_date());
                    if (date == null) throw new Exception("");
                    formatted += " - " + sdfOut.format(date);
                } catch (Exception e) {
                    formatted += " - " + race.getEnd_date();
                }
            }
            return formatted;
        }

        public void bindItem(final Item item, Context context) {
            if (viewType == 0) {
                final CVRace race = item.raceGroup;

                this.raceName.setText(race.getName());

                // Visibility is set on both branches because holders are reused, and an earlier
                // bind may have hidden the date view.
                if (race.getDate() == null) {
                    this.raceDate.setVisibility(View.GONE);
                } else {
                    this.raceDate.setVisibility(View.VISIBLE);
                    this.raceDate.setText(getDates(race));
                    // Hides the view when formatting yields nothing. For example, an empty start
                    // date fails to parse, falls back to an empty string, skips the empty end date
                    // and leaves no text.
                    if (this.raceDate.getText().length() == 0) {
                        this.raceDate.setVisibility(View.GONE);
                    }
                }

                // Loads the first valid photo as a bitmap. Otherwise it sets the default splash
                // drawable explicitly so a reused holder does not keep another race's image.
                if (race.getPhotos() != null && !StringUtils.isEmpty(race.getPhotos().getFirstValid())) {
                    Glide.with(context).asBitmap().load(race.getPhotos().getFirstValid()).into(raceSplash);
                } else {
                    this.raceSplash.setImageResource(R.drawable.vl_splashscreen);
                }
            }
        }
    }

    /**
     * One list entry: a race row when raceGroup is set. oldReads is stored here but nothing in
     * this adapter reads it.
     */
    public static class Item {
        CVRace raceGroup;
        boolean oldReads;
        public Item(CVRace raceGroup) {
            this.raceGroup = raceGroup;
            this.oldReads = false;
        }

        public Item(boolean oldReads) {
            this.oldReads = oldReads;
        }
    }

}
