/*
 * Shows a summary table as a header row followed by one row per summary row, newest last in the
 * data but shown first. The first column is a time label. The second and, if there are three
 * columns, the third hold numbers drawn as animated horizontal bars. setData works out a shared
 * maximum so that both bars use the same scale, and it must run before rows can appear, since the
 * count is zero without data. Every bind resets the bars and animates them from empty.
 */
package com.allefen.view_rankings.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_sportmaniacs.model.ranking.Summary;
import com.allefen.core_sportmaniacs.model.ranking.SummaryCol;
import com.allefen.core_sportmaniacs.model.ranking.SummaryRow;
import com.allefen.view_rankings.R;

import java.util.ArrayList;

public class IntervalsRowAdapter extends RecyclerView.Adapter<IntervalsRowAdapter.ViewHolder> {

   private LayoutInflater inflater;
   private Summary summary;
   private int colorLeft;
   private int colorRight;

   public IntervalsRowAdapter(Context context, int colorLeft, int colorRight) {
      this.inflater = LayoutInflater.from(context);
      this.colorLeft = colorLeft;
      this.colorRight = colorRight;
   }

   /**
    * Column count decides the layout: three columns means two bars, any other count means one.
    * Calling this with null empties the list.
    */
   public void setData(Summary summary) {
      this.summary = summary;
      if (this.summary != null && this.summary.getData() != null) {
         this.twoColumns = this.summary.getData().getCols().size() == 3;

         this.maxLeft = 0;
         this.maxRight = 0;
         // Cells that are missing or not Double throw on the cast and are skipped, so they do not
         // affect the maximum.
         for (SummaryRow row : this.summary.getData().getRows()) {
            try {
               double value = (double) row.get(1);
               if (value > maxLeft) {
                  maxLeft = value;
               }
            } catch (Exception e) {

            }

            if (twoColumns) {
               try {
                  double value1 = (double) row.get(2);
                  if (value1 > maxRight) {
                     maxRight = value1;
                  }
               } catch (Exception e) {

               }
            }
         }
         // Both maxima are set to the larger one so that the left and right bars share a scale.
         // For example, maxLeft 40 and maxRight 50 both become 50, and a left value of 20 fills
         // 0.4 of its bar.
         if (maxRight > maxLeft) {
            maxLeft = maxRight;
         } else if (maxLeft > maxRight) {
            maxRight = maxLeft;
         }
      }
      notifyDataSetChanged();
   }

   @NonNull
   @Override
   public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      if (viewType == 0) {
         View view = inflater.inflate(R.layout.vr_header_interval, parent, false);
         // twoColumns is read when the holder is created, so holders made before a setData that
         // changes the column count keep their old visibility.
         return new ViewHolder(view, true, twoColumns, colorLeft, colorRight);
      } else {
         View view = inflater.inflate(R.layout.vr_item_interval, parent, false);
         return new ViewHolder(view, false, twoColumns, colorLeft, colorRight);
      }
   }

   @Override
   public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
      if (getItemViewType(position) == 0) {
         holder.bindHeader(summary.getData().getCols());
      } else {
         // rows are listed in reverse order after the header
         holder.bindItem(summary.getData().getRows().get(summary.getData().getRows().size() - (position - 1) - 1), maxLeft, maxRight);
      }
   }

   @Override
   public int getItemCount() {
      // One extra item for the header at position 0.
      return summary == null || summary.getData() == null || summary.getData().getRows() == null ? 0
            : summary.getData().getRows().size() + 1;
   }

   /**
    * Defaults to two columns until setData has seen data.
    */
   private boolean twoColumns = true;
   private double maxLeft;
   private double maxRight;

   @Override
   public int getItemViewType(int position) {
      // View type 0 is the header at position 0; every other position is a data row of type 1.
      return position == 0 ? 0 : 1;
   }

   public static class ViewHolder extends RecyclerView.ViewHolder {
      private TextView textViewTime;

      private View viewLeftPositive;

      private View viewLeftNegative;

      private View viewRightPositive;

      private View viewRightNegative;

      private TextView textViewLeft;

      private TextView textViewRight;

      private ValueAnimator valueAnimatorL;
      private ValueAnimator valueAnimatorR;

      public ViewHolder(View itemView, boolean header, boolean twoColumns, int colorLeft, int colorRight) {
         super(itemView);

         // Header and data holders share one class; only the fields for their own layout are
         // filled, and the others stay null.
         if (header) {
            textViewLeft = itemView.findViewById(R.id.textViewLeft);
            textViewRight = itemView.findViewById(R.id.textViewRight);

            if (!twoColumns) {
               textViewRight.setVisibility(View.GONE);
            }
         } else {
            textViewTime = (TextView) itemView.findViewById(R.id.textViewTime);
            viewLeftNegative = itemView.findViewById(R.id.viewLeftNegative);
            viewLeftPositive = itemView.findViewById(R.id.viewLeftPositive);
            viewRightNegative = itemView.findViewById(R.id.viewRightNegative);
            viewRightPositive = itemView.findViewById(R.id.viewRightPositive);

            viewLeftPositive.setBackgroundColor(colorLeft);
            viewRightPositive.setBackgroundColor(colorRight);

            // Hides the parent of the right bar, so the whole right bar disappears, not just its
            // filled part.
            if (!twoColumns) {
               ((View)viewRightPositive.getParent()).setVisibility(View.GONE);
            }
         }
      }

      public void bindHeader(ArrayList<SummaryCol> cols) {
         // Exceptions from a missing column or name leave the header text empty rather than
         // failing the bind.
         try {
            textViewLeft.setText(cols.get(1).getName());
         } catch (Exception e) {
            textViewLeft.setText("");
         }
         try {
            textViewRight.setText(cols.get(2).getName());
         } catch (Exception e) {
            textViewRight.setText("");
         }
      }

      public void bindItem(SummaryRow row, double maxLeft, double maxRight) {
         try {
            textViewTime.setText((String) row.get(0));
         } catch (Exception e) {
            textViewTime.setText("-");
         }


         double percentageLeft = 0;
         double percentageRight = 0;
         try {
            // A missing or non-Double cell leaves the fraction at 0, so that bar animates to
            // empty.
            percentageLeft = ((double) row.get(1)) / maxLeft;
         } catch (Exception e) {
         }
         valueAnimatorL = setupSide(valueAnimatorL, viewLeftPositive, viewLeftNegative, (float) percentageLeft);

         try {
            percentageRight = ((double) row.get(2)) / maxRight;
         } catch (Exception e) {
         }
         valueAnimatorR = setupSide(valueAnimatorR, viewRightPositive, viewRightNegative, (float) percentageRight);
      }

      /**
       * Cancels the side's previous animation, resets the bar to empty (weights 0 and 1) and
       * requests a layout, then animates the filled weight from 0 to the fraction after 100 ms,
       * over 500 ms. The new animator is returned so that the next bind can cancel it.
       */
      private ValueAnimator setupSide(ValueAnimator valueAnimator, View viewPositive, View viewNegative, float toValue) {
         if (valueAnimator != null) {
            valueAnimator.cancel();
         }

         LinearLayout.LayoutParams paramsPositive = (LinearLayout.LayoutParams) viewPositive.getLayoutParams();
         paramsPositive.weight = 0;
         LinearLayout.LayoutParams paramsNegative = (LinearLayout.LayoutParams) viewNegative.getLayoutParams();
         paramsNegative.weight = 1;

         viewPositive.requestLayout();

         valueAnimator = ValueAnimator.ofFloat(0, toValue);
         valueAnimator.setStartDelay(100);
         valueAnimator.setDuration(500);
         valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
         valueAnimator.addUpdateListener(
               valueAnimatorLocal -> {
                  LinearLayout.LayoutParams paramsPositiveLocal = (LinearLayout.LayoutParams) viewPositive.getLayoutParams();
                  paramsPositiveLocal.weight = (float) valueAnimatorLocal.getAnimatedValue();
                  LinearLayout.LayoutParams paramsNegativeLocal = (LinearLayout.LayoutParams) viewNegative.getLayoutParams();
                  // The weights add up to 1, so the filled view takes the animated share of the
                  // bar and the unfilled view takes the rest.
                  paramsNegativeLocal.weight = 1 - (float) valueAnimatorLocal.getAnimatedValue();

                  viewPositive.requestLayout();
               }
         );
         valueAnimator.start();

         return valueAnimator;
      }

   }
}
