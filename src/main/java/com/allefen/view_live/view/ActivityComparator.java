/*
 * Screen with a close button, a title, a spinner with two choices and a vertical list driven by
 * AthleteComparatorAdapter. Three methods run after the layout's views are bound and set up the
 * title, the spinner and the list. The close click handler leaves the screen through the back
 * action.
 */
package com.allefen.view_live.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_copernico.model.RankingSplit;
import com.allefen.view_live.R;
import com.allefen.view_live.adapter.AthleteComparatorAdapter;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "vl_activity_comparator")
public class ActivityComparator extends AppCompatActivity {

    @ViewById
    ImageView close;
    @ViewById
    TextView title;
    @ViewById
    LinearLayout topLayout;
    @ViewById
    Spinner spinner;
    @ViewById
    RecyclerView recyclerview;

    @AfterViews
    void init() {
        // Sets the title from a string resource each time the views are bound.
        title.setText(R.string.comparator);
    }

    /**
     * The closed view and the dropdown use the same white item layout. The selection listener does
     * nothing for either choice, so picking an option changes nothing else on the screen.
     */
    @AfterViews
    void setSpinner() {
        String[] items = new String[]{"Maratón", "General"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.vl_item_categories_spinner_white,
                items);
        adapter.setDropDownViewResource(R.layout.vl_item_categories_spinner_white);
        spinner.setAdapter(adapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Do nothing
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });
    }

    @AfterViews
    void setComparatorList() {
        // Ten null elements go into the list before it is passed to the adapter, with this
        // activity as the adapter's second argument.
        ArrayList<RankingSplit> list = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            list.add(null);
        }
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.setAdapter(new AthleteComparatorAdapter(list, this));
    }

    /**
     * Bound by method name to clicks on the close view.
     */
    @Click
    void closeClicked() {
        onBackPressed();
    }
}
