/*
 * Shows a list of strings in a bottom sheet dialog, with a close button that cancels the dialog.
 * Each string becomes a row of BottomListAdapter, and the list is sized to fit every row. A chosen
 * row index can be shown in bold.
 */
package com.allefen.view_live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rey.material.app.BottomSheetDialog;
import com.allefen.view_live.R;
import com.allefen.view_live.util.ScaleSizeUtil;

import java.util.ArrayList;

public class BottomList {

    public void showBottomListview(final BottomSheetDialog dialog, Context context, ArrayList<String> list,
                                   BottomListAdapter.ItemListener listener) {
        // Passes -1 as the bold index; adapter positions start at 0, so no row is ever bold.
        showBottomListview(dialog, context, list, listener, -1);
    }

    public void showBottomListview(final BottomSheetDialog dialog, Context context, ArrayList<String> list,
                                   BottomListAdapter.ItemListener listener, int boldItem) {

        View bottomsheetView = LayoutInflater.from(context).inflate(R.layout.vl_bottom_list, null);
        RecyclerView recyclerView = (RecyclerView) bottomsheetView.findViewById(R.id.recyclerview);
        View button = bottomsheetView.findViewById(R.id.close_bottom_sheet);
        button.setOnClickListener(v -> dialog.cancel());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        //Create a list in case list is null. Preventing crashes
        if(list==null){
            // The placeholder list has four rows, "Item 0" to "Item 3", so the height below stays
            // non-zero.
            list = new ArrayList<>();
            for(int i=0; i<4; i++){
                list.add("Item "+i);
            }
        }
        // The height is the per-row value that ScaleSizeUtil.convertIntToDp gives for 52, times
        // the row count. For example, 4 rows give four times that value, so all rows show without
        // scrolling inside the sheet.
        recyclerView.getLayoutParams().height = ScaleSizeUtil.convertIntToDp(52, context) * list.size();
        recyclerView.setAdapter(new BottomListAdapter(list, listener, boldItem));
        dialog.setContentView(bottomsheetView);
        dialog.show();
    }
}
