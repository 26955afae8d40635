/*
 * Table row showing one TrainingRegister. setRegister writes the date, distance, total time and
 * pace, chooses between the now label and the creation time, and styles the row as the best result
 * when asked. The annotated subclass injects the child views, so setRegister must only be called
 * after they are bound. setOddity adds alternating row shading.
 */
package com.allefen.view_virtual.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.allefen.core_commons.base.utils.DateUtil;
import com.allefen.core_copernico.model.virtual.TrainingRegister;
import com.allefen.core_virtual.util.DateTimeUtils;
import com.allefen.core_virtual.util.DistanceUtils;
import com.allefen.view_virtual.R;

import java.util.Calendar;
import java.util.TimeZone;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(resName = "vv_item_training")
public class VVTrainingItem extends TableRow {

    @ViewById
    protected TextView textViewDate;

    @ViewById
    protected TextView textViewDateTime;

    @ViewById
    protected TextView textViewNow;

    @ViewById
    protected TextView textViewDistance;

    @ViewById
    protected TextView textViewTime;

    @ViewById
    protected TextView textViewPace;

    @ViewById
    protected LinearLayout layoutMedal;

    @ViewById
    protected View imageViewMedal;

    public VVTrainingItem(@NonNull Context context) {
        super(context);
    }

    public VVTrainingItem(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRegister(final TrainingRegister register, boolean best){
        textViewDate.setText(getContext().getString(R.string.vv_date_x, DateUtil.getDateFromMillis(register.getInitTime())));
        textViewDistance.setText(DistanceUtils.metersToHuman(register.getTotalDistance()));
        textViewTime.setText(DateTimeUtils.millisToHuman(register.getTotalTime()));
        textViewPace.setText(DistanceUtils.paceToHuman(register.getTotalDistance(), register.getTotalTime()));
        try{
            Calendar calendar = Calendar.getInstance();
            // The start time is read in UTC and compared with the current moment. Under 30 minutes
            // apart, such as a start 10 minutes ago, the row shows the now label; otherwise it
            // shows the time of creation.
            calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
            calendar.setTimeInMillis(register.getInitTime());
            if(DateTimeUtils.diffTime(calendar, Calendar.getInstance()).inMinutes()<30){
                textViewDateTime.setVisibility(GONE);
                textViewNow.setVisibility(VISIBLE);
            } else {
                textViewDateTime.setVisibility(VISIBLE);
                textViewDateTime.setText(DateUtil.getTimeFromMillis(register.getCreated()));
                textViewNow.setVisibility(GONE);
            }
        } catch (Exception e){
            textViewDateTime.setVisibility(GONE);
            textViewNow.setVisibility(GONE);
        }
        if(best){
            layoutMedal.setBackgroundResource(R.drawable.vv_round_best);
            textViewTime.setTextColor(Color.WHITE);
            imageViewMedal.setVisibility(VISIBLE);
        } else {
            // Resource 0 removes the medal background, while INVISIBLE still keeps the medal's
            // space in the layout.
            layoutMedal.setBackgroundResource(0);
            textViewTime.setTextColor(ContextCompat.getColor(getContext(), R.color.black_live));
            imageViewMedal.setVisibility(INVISIBLE);
        }
    }

    /**
     * Only an odd row gets the silver background; passing false leaves the current background
     * unchanged.
     */
    public void setOddity(boolean odd) {
        if(odd){
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.silver));
        }
    }
}
