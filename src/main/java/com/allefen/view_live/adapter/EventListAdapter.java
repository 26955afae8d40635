/*
 * Lists events by name in a RecyclerView and shows the selected event in bold. A tap reports the
 * tapped position to an OnItemClickListener, if one is set. Each holder keeps the position it was
 * last bound to, and its click handler reports that value.
 */
package com.allefen.view_live.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_copernico.model.Event;
import com.allefen.view_live.R;

import java.util.List;

public class EventListAdapter extends RecyclerView.Adapter<EventListAdapter.ViewHolder> {

  protected class ViewHolder extends RecyclerView.ViewHolder {

    private TextView textViewEventName;
    /**
     * Rewritten on every bind, so a reused holder reports the position it currently shows.
     */
    private int index;

    public ViewHolder(View itemView) {
      super(itemView);
      textViewEventName = itemView.findViewById(R.id.textViewEventName);
      // onClickListener is already set here, because field initializers run after super() and
      // before the rest of the constructor body.
      itemView.setOnClickListener(onClickListener);
    }

    /**
     * Reads the adapter's listener when the click happens, so a listener set after the holders
     * were created is still called.
     */
    private View.OnClickListener onClickListener = (v) -> {
      if (onItemClickListener != null) {
        onItemClickListener.onItemClicked(index);
      }
    };

    public void bind(Event event, int position, boolean isSelectedItem) {
      textViewEventName.setText(event.getName());
      // Sets the typeface on every bind so a reused row does not keep the bold style of the
      // selected one.
      textViewEventName.setTypeface(null, isSelectedItem ? Typeface.BOLD : Typeface.NORMAL);
      index = position;
    }
  }

  private List<Event> list;
  private OnItemClickListener onItemClickListener;
  /**
   * Fixed at construction; a value outside 0 to size-1 leaves every row in normal style.
   */
  private int itemSelected;

  public EventListAdapter(List<Event> list, int itemSelected) {
    this.list = list;
    this.itemSelected = itemSelected;
  }

  @NonNull
  @Override
  public EventListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vl_item_switch_event, parent, false);
    return new EventListAdapter.ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull EventListAdapter.ViewHolder holder, int position) {
    // Only the row whose position equals itemSelected is bold.
    holder.bind(list.get(position), position, position == itemSelected);
  }

  @Override
  public int getItemCount() {
    return list.size();
  }

  public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
    this.onItemClickListener = onItemClickListener;
  }

  public interface OnItemClickListener {

    void onItemClicked(int index);
  }

}
