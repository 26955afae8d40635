/*
 * Lists athletes side by side for one chosen split, each with a bar whose length shows that
 * athlete's split time relative to the fastest and slowest times in the list. Whenever the list or
 * the split changes, calcMinMax recomputes the range, and the rows are rebound with it. Each
 * ViewHolder then turns its own time into a fraction of that range and animates two weighted views
 * towards it. Taps, touches and the remove button go through one optional listener, which can be
 * set or replaced at any time.
 */
package com.allefen.view_rankings.adapter;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_sportmaniacs.model.athlete.Athlete;
import com.allefen.core_sportmaniacs.model.athlete.AthleteSplit;
import com.allefen.view_rankings.R;
import com.allefen.view_rankings.widget.AthleteAvatar;

import java.util.List;

public class ComparatorAdapter extends RecyclerView.Adapter<ComparatorAdapter.ViewHolder> {

   /**
    * Inflater from the constructor's context; each row inflates the same layout with it.
    */
   private LayoutInflater layoutInflater;
   private List<Athlete> athleteList;
   /**
    * Index into each athlete's points list; an athlete with fewer points than this shows no time.
    */
   private int split;
   private long valueMin = 0;
   private long valueMax = 0;
   private OnComparatorItemActionListener onComparatorItemActionListener;

   public ComparatorAdapter(Context context, List<Athlete> athleteList, int split) {
      this.layoutInflater = LayoutInflater.from(context);
      this.athleteList = athleteList;
      this.split = split;
      calcMinMax();
      setHasStableIds(true);
   }

   public void setSplit(int split) {
      this.split = split;
      calcMinMax();
      notifyDataSetChanged();
   }

   /**
    * Scans every athlete's time at the current split, skipping missing points, out-of-range splits
    * and null times. If no athlete has a time, valueMin stays Long.MAX_VALUE and valueMax stays
    * Long.MIN_VALUE, but every row then has a null time, so its fraction is still 0.
    */
   private void calcMinMax() {
      valueMax = Long.MIN_VALUE;
      valueMin = Long.MAX_VALUE;

      for (Athlete athlete : athleteList) {
         if (athlete.getPoints() != null && this.split < athlete.getPoints().size()) {
            // Points are read as AthleteSplit; an entry of another type would fail this cast.
            Long value = ((AthleteSplit) athlete.getPoints().get(this.split)).getSplitTimeInMs();
            if (value != null) {
               if (value < valueMin) {
                  valueMin = value;
               }
               if (value > valueMax) {
                  valueMax = value;
               }
            }
         }
      }
   }

   public void setOnComparatorItemActionListener(OnComparatorItemActionListener onComparatorItemActionListener) {
      this.onComparatorItemActionListener = onComparatorItemActionListener;
   }

   @NonNull
   @Override
   public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      return new ViewHolder(layoutInflater.inflate(R.layout.vr_item_athlete_compared, parent, false));
   }

   @Override
   public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
      holder.bind(athleteList.get(position), this.split, valueMin, valueMax);
   }

   @Override
   public int getItemCount() {
      return athleteList.size();
   }

   /**
    * The id is the dorsal's hash, which works with setHasStableIds(true) in the constructor; two
    * athletes with the same dorsal, or a null dorsal, break that.
    */
   @Override
   public long getItemId(int position) {
      return athleteList.get(position).getDorsal().hashCode();
   }

   public void setAthletes(List<Athlete> athletes, int split) {
      this.athleteList = athletes;
      this.split = split;
      calcMinMax();
      notifyDataSetChanged();
   }

   public List<Athlete> getAthletes() {
      return athleteList;
   }

   public class ViewHolder extends RecyclerView.ViewHolder {

      private Athlete athlete;
      /**
       * Shown instead of timeBar when the athlete has no usable time at the split.
       */
      private final View no_time;
      private final TextView athleteTime;
      private final AthleteAvatar athlete_image;
      private final TextView athlete_name;
      private final TextView athlete_dorsal;
      private final View unfollow;
      private final View valuePositive;
      private final View valueNegative;
      private final View timeBar;
      /**
       * Fraction reached by the last animation, so a rebind of the same athlete animates from
       * there instead of from zero.
       */
      private float lastPercentage;
      private ValueAnimator valueAnimator;

      @SuppressLint("ClickableViewAccessibility")
      public ViewHolder(View itemView) {
         super(itemView);

         no_time = itemView.findViewById(R.id.no_time);
         athleteTime = itemView.findViewById(R.id.athleteTime);
         timeBar = itemView.findViewById(R.id.timeBar);
         athlete_name = itemView.findViewById(R.id.athlete_name);
         athlete_image = itemView.findViewById(R.id.athlete_image);
         valuePositive = itemView.findViewById(R.id.valuePositive);
         valueNegative = itemView.findViewById(R.id.valueNegative);
         unfollow = itemView.findViewById(R.id.unfollow);
         athlete_dorsal = itemView.findViewById(R.id.athlete_dorsal);

         itemView.setOnClickListener(v -> {
            if (onComparatorItemActionListener != null) {
               onComparatorItemActionListener.onComparatorItemClick(athlete);
            }
         });

         // When the listener returns true the touch is consumed, and the view's own handling,
         // including the click listener above, does not run.
         itemView.setOnTouchListener((v, event) -> {
            if (onComparatorItemActionListener != null) {
               return onComparatorItemActionListener.onTouch(v, event);
            }
            return false;
         });

         unfollow.setOnClickListener(v -> {
            if (onComparatorItemActionListener != null) {
               // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while an update is
               // pending.
               onComparatorItemActionListener.onRemoveItemClick(athlete, getAdapterPosition());
            }
         });
      }

      /**
       * Maps a time linearly onto the range: with min 60000, max 90000 and value 75000 the result
       * is 15000 / 30000 = 0.5. A null time, or a range where every time is equal, gives 0.
       */
      private float getPercentage(Long value, long min, long max) {
         if (value == null) {
            return 0;
         }
         if (max == min) {
            return 0;
         } else {
            return ((value - min) / (float) (max - min));
         }
      }

      public void bind(Athlete athlete, int split, long min, long max) {

         // true when the holder is bound to a different athlete than before
         boolean sameAthlete = this.athlete == null || !this.athlete.getDorsal().equals(athlete.getDorsal());

         this.athlete = athlete;

         athlete_name.setText(athlete.getComplete_name());
         athlete_image.setAthlete(athlete);
         athlete_dorsal.setText(athlete.getDorsal());

         // No time is shown when there are no points, the split is past the end, or the split text
         // is null, empty or "-".
         if (athlete.getPoints() == null || split >= athlete.getPoints().size() || ((AthleteSplit) athlete.getPoints().get(split)).getSplitTime() == null || ((AthleteSplit) athlete.getPoints().get(split)).getSplitTime().length() == 0 || ((AthleteSplit) athlete.getPoints().get(split)).getSplitTime().equals("-")) {
            no_time.setVisibility(View.VISIBLE);
            timeBar.setVisibility(View.GONE);
         } else {
            athleteTime.setText(((AthleteSplit) athlete.getPoints().get(split)).getSplitTime());
            timeBar.setVisibility(View.VISIBLE);
            no_time.setVisibility(View.GONE);
         }


         // Resets the background drawable's state so a recycled row does not keep a pressed or
         // focused look from its previous use.
         itemView.getBackground().setState(new int[]{});

         // Stops any running animation first so it cannot keep writing weights after this bind.
         if (valueAnimator != null) {
            valueAnimator.cancel();
         }
         float porcetage = 0;
         if (athlete.getPoints() != null && split < athlete.getPoints().size()) {
            porcetage = getPercentage(((AthleteSplit) athlete.getPoints().get(split)).getSplitTimeInMs(), min, max);
         }

         // A new athlete at fraction 0 gets its weights set directly, with no animation: positive
         // 0, negative 1.
         if (porcetage == 0 && sameAthlete) {
            LinearLayout.LayoutParams paramsPositive = (LinearLayout.LayoutParams) valuePositive.getLayoutParams();
            paramsPositive.weight = 0;
            valuePositive.setLayoutParams(paramsPositive);

            LinearLayout.LayoutParams paramsNegative = (LinearLayout.LayoutParams) valueNegative.getLayoutParams();
            paramsNegative.weight = 1;
            valueNegative.setLayoutParams(paramsNegative);
         } else {
            // A new athlete animates up from 0; the same athlete animates from its previous
            // fraction, e.g. 0.3 to 0.5.
            if (sameAthlete) {
               lastPercentage = 0;
            }
            valueAnimator = ValueAnimator.ofFloat(lastPercentage, porcetage);
            valueAnimator.setDuration(400);
            valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            valueAnimator.addUpdateListener(
                  valueAnimator -> {
                     LinearLayout.LayoutParams paramsPositive = (LinearLayout.LayoutParams) valuePositive.getLayoutParams();
                     // The two weights always add up to 1, so the bar fills the share of the row
                     // given by the animated fraction.
                     paramsPositive.weight = (float) valueAnimator.getAnimatedValue();

                     LinearLayout.LayoutParams paramsNegative = (LinearLayout.LayoutParams) valueNegative.getLayoutParams();
                     paramsNegative.weight = 1 - (float) valueAnimator.getAnimatedValue();
                     valueNegative.setLayoutParams(paramsNegative);
                  }
            );
            valueAnimator.start();
            // Stored as soon as the animation starts, not when it ends, so a rebind mid-animation
            // starts from the target rather than from the value on screen.
            lastPercentage = porcetage;
         }
      }
   }

   public interface OnComparatorItemActionListener {
      void onComparatorItemClick(Athlete athlete);

      void onRemoveItemClick(Athlete athlete, int position);

      boolean onTouch(View v, MotionEvent event);
   }
}
