/*
 * Shows one RecyclerView row per row of a Summary: a caption, an h:m:s time and a horizontal bar
 * sized by that row's time against the largest time in the list. setValues() converts every row's
 * time list to milliseconds to find that maximum. Each ViewHolder converts its own row the same
 * way and animates two LinearLayout weights toward the ratio. Bar colours come per position from
 * setColours(), with a default, and clicks report the adapter position to an optional listener.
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
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_sportmaniacs.model.ranking.Summary;
import com.allefen.core_sportmaniacs.model.ranking.SummaryRow;
import com.allefen.core_sportmaniacs.util.DistanceUtils;
import com.allefen.view_rankings.R;

import java.util.List;

public class AveragesRowAdapter extends RecyclerView.Adapter<AveragesRowAdapter.ViewHolder> {

    private LayoutInflater layoutInflater;
    private OnItemClickListener onItemClickListener;
    private Summary values;
    private int[] colours;
    /**
     * Largest row time in milliseconds and the denominator of every bar; setValues() recomputes it
     * only when the Summary has rows.
     */
    private long maxValue = 0;

    public interface OnItemClickListener {
        void onItemClicked(int position);
    }

    public AveragesRowAdapter(Context context) {
        this.layoutInflater = LayoutInflater.from(context);
    }

    // Converts [hours, minutes, seconds, millis] into milliseconds; each part is truncated to a whole number.
    private static long parseValues(List<Double> values) {
        long time = 0;
        if (values != null) {
            if (values.size() > 0) {
                try {
                    // The cast applies before the multiplication, so for [1.5, 30, 15, 250] the
                    // total is 3600000 + 1800000 + 15000 + 250 = 5415250. A null or failing part
                    // is skipped and the other parts still count.
                    time += (long) values.get(0).doubleValue() * 1000 * 60 * 60;
                } catch (Exception e) {
                }
            }
            if (values.size() > 1) {
                try {
                    time += (long) values.get(1).doubleValue() * 1000 * 60;
                } catch (Exception e) {
                }
            }
            if (values.size() > 2) {
                try {
                    time += (long) values.get(2).doubleValue() * 1000;
                } catch (Exception e) {
                }
            }
            if (values.size() > 3) {
                try {
                    time += (long) values.get(3).doubleValue();
                } catch (Exception e) {
                }
            }
        }

        return time;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.onItemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.vr_item_average, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(getItem(position), maxValue, getColour(position), getParticipants(position));
    }

    /**
     * Falls back to R.color.blue when no colours were set or when the array is shorter than the
     * list.
     */
    private int getColour(int position) {
        if (colours != null && position < colours.length) {
            return colours[position];
        } else {
            Context context = layoutInflater.getContext();
            return ContextCompat.getColor(context, R.color.blue);
        }
    }

    @Override
    public int getItemCount() {
        if (values != null && values.getData() != null && values.getData().getRows() != null)
            return values.getData().getRows().size();
        else
            return 0;
    }

    public SummaryRow getItem(int position) {
        if (values != null && values.getData() != null && values.getData().getRows() != null)
            return values.getData().getRows().get(position);
        else
            return null;
    }

    public void setValues(Summary values) {
        this.values = values;
        if (values != null && values.getData() != null && values.getData().getRows() != null) {
            maxValue = 0;
            for (SummaryRow row : this.values.getData().getRows()) {
                // Every row's column 1 must be a list of numbers; unlike in bind(), a wrong type
                // here is not caught.
                long v = parseValues((List<Double>) row.get(1));
                if (v > maxValue) {
                    maxValue = v;
                }
            }
        }

        // All rows are redrawn because a new maximum changes every bar, not only the rows that
        // changed.
        notifyDataSetChanged();
    }

    public void setColours(int[] intArray) {
        this.colours = intArray;

        notifyDataSetChanged();
    }

    /**
     * Always 0 here, so the participants label shows 0 unless a subclass overrides this.
     */
    public int getParticipants(int position) {
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        private TextView textViewCaption;
        private TextView textViewTime;
        private View viewPositive;
        private View viewNegative;
        private TextView textViewParticipants;
        private ValueAnimator valueAnimator = null;

        public ViewHolder(View itemView) {
            super(itemView);

            textViewCaption = itemView.findViewById(R.id.textViewCaption);
            textViewTime = itemView.findViewById(R.id.textViewTime);
            viewPositive = itemView.findViewById(R.id.viewPositive);
            viewNegative = itemView.findViewById(R.id.viewNegative);
            textViewParticipants = itemView.findViewById(R.id.textViewParticipants);

            itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    // getAdapterPosition() can be RecyclerView.NO_POSITION (-1) while the row is
                    // being removed or rebound, and that value is passed on unchanged.
                    onItemClickListener.onItemClicked(getAdapterPosition());
                }
            });
        }

        public void bind(SummaryRow row, long maxValue, int colour, int participants) {
            try {
                // Column 0 holds the caption; a non-string value or a null row shows a dash
                // instead.
                textViewCaption.setText((String) row.get(0));
            } catch (Exception e) {
                textViewCaption.setText("-");
            }

            try {
                textViewTime.setText(composeTime((List<Double>) row.get(1)));
            } catch (Exception e) {
                textViewTime.setText("-:-:-");
            }

            textViewParticipants.setText(String.valueOf(participants));

            double factor;

            try {
                // Ratio of this row to the longest: with a maximum of 5400000 ms, a row of 2700000
                // ms gives 0.5, so the coloured bar ends at half width. A failing cast or
                // conversion gives 0.
                factor = (double) parseValues((List<Double>) row.get(1)) / (double) maxValue;
            } catch (Exception e) {
                factor = 0;
            }

            // Holders are recycled, so an animation still running for the previous row is stopped
            // before it can overwrite the weights set below.
            if (valueAnimator != null)
                valueAnimator.cancel();

            ((LinearLayout.LayoutParams) viewPositive.getLayoutParams()).weight = 0;
            ((LinearLayout.LayoutParams) viewNegative.getLayoutParams()).weight = 1;
            // Weights are reset to an empty bar first, so every bind animates from zero rather
            // than from the previous row's length.
            viewPositive.requestLayout();

            // Over 500 ms after a 100 ms delay, the positive weight rises from 0 to the ratio and
            // the negative weight stays at one minus it, so the two always add up to 1.
            valueAnimator = ValueAnimator.ofFloat(0, (float) factor);
            valueAnimator.setStartDelay(100);
            valueAnimator.setDuration(500);
            valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            valueAnimator.addUpdateListener(animation -> {
                ((LinearLayout.LayoutParams) viewPositive.getLayoutParams()).weight = (float) animation.getAnimatedValue();
                ((LinearLayout.LayoutParams) viewNegative.getLayoutParams()).weight = (float) (1 - (float) animation.getAnimatedValue());
                viewPositive.requestLayout();
            });
            valueAnimator.start();

            viewPositive.setBackgroundColor(colour);
        }

        /**
         * Formats only the first three parts, each part's intValue passed through
         * DistanceUtils.roundTo with 2, and drops the milliseconds. A missing part becomes a dash:
         * a two-part list ends in ":-" and a null list gives "-:-:-".
         */
        private String composeTime(List<Double> durationValue) {
            StringBuilder time = new StringBuilder();

            if (durationValue != null) {
                if (durationValue.size() > 0) {
                    time.append(DistanceUtils.roundTo(durationValue.get(0).intValue(), 2)).append(":");
                } else {
                    time.append("-:");
                }
                if (durationValue.size() > 1) {
                    time.append(DistanceUtils.roundTo(durationValue.get(1).intValue(), 2)).append(":");
                } else {
                    time.append("-:");
                }

                if (durationValue.size() > 2) {
                    time.append(DistanceUtils.roundTo(durationValue.get(2).intValue(), 2));
                } else {
                    time.append("-");
                }
            } else {
                time.append("-:-:-");
            }

            return time.toString();
        }
    }
}
