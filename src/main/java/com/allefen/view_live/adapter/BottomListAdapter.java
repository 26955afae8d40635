/*
 * Binds a list of strings to RecyclerView rows. Each row has a text and a divider, and the divider
 * is hidden on the last row. The row at one optional index is drawn in bold. A click on a row
 * passes that row's string and position to an ItemListener, if one is set.
 */
package com.allefen.view_live.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allefen.view_live.R;

import java.util.List;

public class BottomListAdapter extends RecyclerView.Adapter<BottomListAdapter.ViewHolder> {

    /**
     * Shared with the caller, not copied; changes made to it outside this adapter are only seen
     * after a notify call.
     */
    private List<String> mItems;
    private ItemListener mListener;
    private int boldItem = -1; //A negative value means no item is shown in bold

    /**
     * Leaves boldItem at -1, so no row is bold.
     */
    public BottomListAdapter(List<String> items, ItemListener listener) {
        mItems = items;
        mListener = listener;
    }

    public BottomListAdapter(List<String> items, ItemListener listener, int boldItem) {
        mItems = items;
        mListener = listener;
        this.boldItem = boldItem;
    }

    public void setListener(ItemListener listener){
        mListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView itemText;
        private View divider;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemText = (TextView) itemView.findViewById(R.id.item_text);
            divider = itemView.findViewById(R.id.divider);
        }

        /**
         * Sets the typeface on every bind because holders are reused; otherwise a recycled row
         * would keep the bold style of an earlier position.
         */
        public void setData(String fragment, boolean bold) {
            itemText.setText(fragment);
            itemText.setTypeface(null, bold ? Typeface.BOLD : Typeface.NORMAL);

            // Compares this holder's position with the list size to find the last row, so only
            // that row loses its divider.
            if (getAdapterPosition() == (mItems.size() - 1))
                divider.setVisibility(View.GONE);
            else
                divider.setVisibility(View.VISIBLE);

        }

        @Override
        public void onClick(View view) {
            if(mListener!=null){
                // Reads the position when the click happens, so it matches the row on screen at
                // that moment.
                mListener.onItemClick(mItems.get(getAdapterPosition()), getAdapterPosition());
            }
        }
    }

    @Override
    public BottomListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        View fragmentView = inflater.inflate(R.layout.vl_item_bottom_list, parent, false);

        return new ViewHolder(fragmentView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Bold only when the position equals boldItem exactly; a negative boldItem never matches.
        holder.setData(mItems.get(position), position==boldItem);

    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public interface ItemListener {
        void onItemClick(String fragment, int position);
    }

}
