/*
 * Fills a bottom sheet dialog with a close button and a list of texts, gives the list a fixed
 * height of 52 dp per item, and opens the dialog. The inner Adapter binds each text, makes the one
 * at boldItem bold and hides the divider of the last row. A tap on a row passes its text and
 * position to the ItemListener. A tap does not close the dialog here; only the close button does.
 */
package com.allefen.view_commons.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rey.material.app.BottomSheetDialog;
import com.allefen.view_commons.R;
import com.allefen.view_commons.utils.ScaleSizeUtil;

import java.util.ArrayList;
import java.util.List;

// A list of texts shown in a bottom sheet; a tapped item is handed to the listener with its position
public class BottomList {

    public interface ItemListener {
        void onItemClick(String item, int position);
    }

    public void showBottomListview(final BottomSheetDialog dialog, Context context, ArrayList<String> list,
                                   ItemListener listener) {
        // -1 matches no position, so no row is bold.
        showBottomListview(dialog, context, list, listener, -1);
    }

    public void showBottomListview(final BottomSheetDialog dialog, Context context, ArrayList<String> list,
                                   ItemListener listener, int boldItem) {
        View bottomsheetView = LayoutInflater.from(context).inflate(R.layout.vc_bottom_list, null);
        RecyclerView recyclerView = bottomsheetView.findViewById(R.id.recyclerview);
        // cancel() rather than dismiss(), so an OnCancelListener set on the dialog is called as
        // well.
        bottomsheetView.findViewById(R.id.close_bottom_sheet).setOnClickListener(v -> dialog.cancel());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // A null list is taken as empty: the height becomes 0, there are no rows, and the dialog
        // still opens.
        if (list == null) {
            list = new ArrayList<>();
        }
        // Example: 4 items give 4 times the pixel size that ScaleSizeUtil returns for 52 dp.
        recyclerView.getLayoutParams().height = ScaleSizeUtil.convertIntToDp(52, context) * list.size();
        recyclerView.setAdapter(new Adapter(list, listener, boldItem));
        dialog.setContentView(bottomsheetView);
        dialog.show();
    }

    private static class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {
        private final List<String> items;
        private final ItemListener listener;
        private final int boldItem;

        Adapter(List<String> items, ItemListener listener, int boldItem) {
            this.items = items;
            this.listener = listener;
            this.boldItem = boldItem;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.vc_item_bottom_list, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.itemText.setText(items.get(position));
            // Both styles are set on every bind because holders are reused; setting only BOLD
            // would leave a recycled row bold.
            holder.itemText.setTypeface(null, position == boldItem ? Typeface.BOLD : Typeface.NORMAL);
            // This is reset on every bind as well, so a holder that once showed the last row shows
            // its divider again at other positions.
            holder.divider.setVisibility(position == items.size() - 1 ? View.GONE : View.VISIBLE);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final TextView itemText;
            final View divider;

            ViewHolder(View itemView) {
                super(itemView);
                itemText = itemView.findViewById(R.id.item_text);
                divider = itemView.findViewById(R.id.divider);
                itemView.setOnClickListener(v -> {
                    // The position is read when the row is tapped, since the holder is rebound to
                    // other positions; NO_POSITION means it is not bound to one at that moment.
                    int position = getAdapterPosition();
                    if (listener != null && position != RecyclerView.NO_POSITION) {
                        listener.onItemClick(items.get(position), position);
                    }
                });
            }
        }
    }
}
