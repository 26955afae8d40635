/*
 * Lists events by name, showing in bold the one whose index was passed in at construction. Each
 * row remembers its position when bound, and a tap reports that index to an optional listener. The
 * selected index never changes after construction.
 */
package com.allefen.view_rankings.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_sportmaniacs.model.race.Event;
import com.allefen.view_rankings.R;

import java.util.List;

public class EventListAdapter extends RecyclerView.Adapter<EventListAdapter.ViewHolder> {

   private List<Event> list;
   private int itemSelected;
   protected class ViewHolder extends RecyclerView.ViewHolder {
      private TextView textViewEventName;
      /**
       * Position recorded in bind, so the shared click handler knows which row was tapped.
       */
      private int index;

      /**
       * Checks the adapter's listener when the click happens, so a listener set after the rows are
       * created is still used.
       */
      private View.OnClickListener onClickListener = view -> {
         if (onItemClickListener != null) {
            onItemClickListener.onItemClicked(index);
         }
      };


      public ViewHolder(View itemView) {
         super(itemView);

         textViewEventName = itemView.findViewById(R.id.textViewEventName);

         itemView.setOnClickListener(onClickListener);
      }

      public void bind(Event event, int index, boolean selected) {

         textViewEventName.setText(event.getName());
         // The typeface is set on every bind, so a recycled row loses a bold style left over from
         // a selected event.
         textViewEventName.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
         this.index = index;
      }
   }

   private OnItemClickListener onItemClickListener;

   public interface OnItemClickListener {
      void onItemClicked(int index);
   }

   public EventListAdapter(List<Event> list, int itemSelected) {
      this.list = list;
      this.itemSelected = itemSelected;
   }

   @NonNull
   @Override
   public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vr_item_switch_event, parent, false);
      return new ViewHolder(view);
   }

   @Override
   public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
      holder.bind(list.get(position), position, position == itemSelected);
   }

   @Override
   public int getItemCount() {
      return list.size();
   }

   public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
      this.onItemClickListener = onItemClickListener;
   }
}
