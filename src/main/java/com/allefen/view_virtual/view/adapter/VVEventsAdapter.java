/*
 * Flattens two event lists into one RecyclerView list, with a header row before each list that is
 * not empty. getItemCount, getItemViewType and getItem all use the same position arithmetic, so
 * they must be changed together. View types 0 and 2 are event rows (available and closed), and 1
 * and 3 are their headers. onCreateViewHolder builds a Holder for each type, passing the shared
 * Handler and a click relay that forwards to the listener set by setOnEventClickListener.
 * setEvents replaces both lists and redraws every row.
 */
package com.allefen.view_virtual.view.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_virtual.model.race.CVEvent;
import com.allefen.view_virtual.R;
import com.allefen.view_virtual.view.widget.VVEventItem;
import com.allefen.view_virtual.view.widget.VVEventItem_;

import java.util.ArrayList;
import java.util.List;

public class VVEventsAdapter extends RecyclerView.Adapter<VVEventsAdapter.Holder> {
    private final boolean showStatus;
    private final boolean trainingMode;
    /**
     * One Handler, tied to the looper of the thread that builds the adapter, is handed to every
     * event row view; releaseHandler clears whatever is queued on it.
     */
    private final Handler handler;
    private final List<CVEvent> eventsAvailable;
    private final List<CVEvent> eventsClosed;
    private final LayoutInflater inflater;
    private OnEventClickListener onEventClickListener;

    public VVEventsAdapter(Context context, boolean showStatus, boolean trainingMode) {
        this.showStatus = showStatus;
        this.inflater = LayoutInflater.from(context);
        this.trainingMode = trainingMode;
        this.eventsAvailable = new ArrayList<>();
        this.eventsClosed = new ArrayList<>();
        this.handler = new Handler();
    }

    /**
     * Removes every pending callback and message on the shared handler, whichever row posted it,
     * so queued work no longer runs once the owner stops using the list.
     */
    public void releaseHandler() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Copies the given elements into the adapter's own lists, so later changes to the caller's
     * lists only show after the next call; a null argument makes addAll throw.
     */
    public void setEvents(List<CVEvent> eventsAvailable, List<CVEvent> eventsClosed) {
        this.eventsAvailable.clear();
        this.eventsClosed.clear();
        this.eventsAvailable.addAll(eventsAvailable);
        this.eventsClosed.addAll(eventsClosed);
        this.notifyDataSetChanged();
    }

    @Override
    @NonNull
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        // Types 0 and 2 both use an event row that is told its type; 1 and 3 share the separator
        // layout, and the Holder constructor picks its text by type.
        switch (viewType) {
            case 0:
            case 2:
                VVEventItem vvEventItem = VVEventItem_.build(parent.getContext());
                vvEventItem.setType(viewType);
                view = vvEventItem;
                break;
            case 1:
                view = inflater.inflate(R.layout.vv_item_event_separator, parent, false);
                break;
            case 3:
                view = inflater.inflate(R.layout.vv_item_event_separator, parent, false);
                break;
        }
        // The relay reads onEventClickListener at click time, not now, so a listener set after
        // rows exist still receives clicks; with none set, clicks are dropped.
        return new Holder(view, viewType, event -> {
            if (onEventClickListener != null) onEventClickListener.onEventClicked(event);
        }, handler, trainingMode);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Header positions bind a null event, because only event rows have an eventItem to pass it
        // to.
        holder.bind(getItem(position), showStatus, trainingMode);
    }

    public void setOnEventClickListener(OnEventClickListener onEventClickListener) {
        this.onEventClickListener = onEventClickListener;
    }

    /**
     * Example with 3 available and 2 closed events: position 0 is the first header (null), 1 to 3
     * map to available 0 to 2, sumPositions becomes 4, position 4 is the second header (null), and
     * 5 and 6 map to closed 0 and 1. The first branch can use position - 1 because sumPositions is
     * still 0 there.
     */
    private CVEvent getItem(int position) {
        int sumPositions = 0;
        if (eventsAvailable.size() > 0) {
            if (position == sumPositions) return null;
            else if (position - sumPositions - 1 < eventsAvailable.size())
                return eventsAvailable.get(position - 1);
            sumPositions += eventsAvailable.size() + 1;
        }
        if (eventsClosed.size() > 0) {
            if (position - sumPositions == 0) return null;
            else if (position - sumPositions - 1 < eventsClosed.size())
                return eventsClosed.get(position - sumPositions - 1);
        }
        return null;
    }

    /**
     * Same walk as getItem: the available header is 1, available rows 0, the closed header 3,
     * closed rows 2; with only closed events, position 0 is type 3.
     */
    @Override
    public int getItemViewType(int position) {
        int sumPositions = 0;
        if (eventsAvailable.size() > 0) {
            if (position == sumPositions)
                return 1;
            else if (position - sumPositions - 1 < eventsAvailable.size())
                return 0;
            sumPositions += eventsAvailable.size() + 1;
        }
        if (eventsClosed.size() > 0) {
            if (position - sumPositions == 0)
                return 3;
            else if (position - sumPositions - 1 < eventsClosed.size())
                return 2;
        }

        // Reached only for positions at or beyond getItemCount.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // Adds one header row per list that is not empty: 3 available and 2 closed give 4 + 3 = 7,
        // and two empty lists give 0.
        return (eventsAvailable.size() == 0 ? 0 : eventsAvailable.size() + 1) + (eventsClosed.size() == 0 ? 0 : eventsClosed.size() + 1);
    }

    public interface OnEventClickListener {
        void onEventClicked(CVEvent event);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        /**
         * Null for separator rows, which only have their view and text set.
         */
        private VVEventItem eventItem;
        private CVEvent currentEvent;

        /**
         * Wraps an event row directly; only type 0 gets a click handler, and it reports whichever
         * event was last bound.
         */
        public Holder(VVEventItem itemView, int vvEventItemType, OnEventClickListener onEventClickListener) {
            super(itemView);
            this.eventItem = itemView;
            if (vvEventItemType == 0) {
                itemView.setOnClickListener(v -> {
                    onEventClickListener.onEventClicked(currentEvent);
                });
            }
        }

        /**
         * Sets up each created view once. Event rows get the shared handler and, for type 0 only,
         * a click handler that reports the event bound at click time. Separator rows get their
         * title, and trainingMode chooses the text of the first header.
         */
        public Holder(@NonNull View itemView, int type, OnEventClickListener onEventClickListener, Handler handler, boolean trainingMode) {
            super(itemView);
            View.OnClickListener listener = null;
            switch (type) {
                case 0:
                case 2:
                    this.eventItem = (VVEventItem) itemView;
                    this.eventItem.setHandler(handler);
                    if (type == 0) {
                        listener = v -> onEventClickListener.onEventClicked(currentEvent);
                    }
                    break;
                case 1:
                    TextView textView1 = itemView.findViewById(R.id.eventSeparator);
                    if (textView1 != null) {
                        if (trainingMode)
                            textView1.setText(R.string.vv_choose_an_event_training);
                        else
                            textView1.setText(R.string.vv_choose_an_event_run);
                    }
                    break;
                case 3:
                    TextView textView2 = itemView.findViewById(R.id.eventSeparator);
                    if (textView2 != null) {
                        textView2.setText(R.string.vv_finished_events);
                    }
                    break;
            }
            if (listener != null) itemView.setOnClickListener(listener);
        }

        /**
         * Stores the event even when it is null, so that after recycling a click reports the row's
         * current binding.
         */
        public void bind(CVEvent content, boolean showStatus, boolean trainingMode) {
            this.currentEvent = content;
            if (eventItem != null) eventItem.bind(content, showStatus, trainingMode);
        }
    }
}
