/*
 * Shows ranking summary rows in a list, each with a caption, the value's share of the total as a
 * percentage, the value as a whole number, and a tinted dot. setValues scans the rows once to
 * store the largest value and the sum, and every bind divides a row's value by that sum. Dot
 * colors come from a separate array set with setColors and are matched to rows by index.
 */
package com.allefen.view_rankings.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_sportmaniacs.model.ranking.SummaryRow;
import com.allefen.core_sportmaniacs.util.DistanceUtils;
import com.allefen.view_rankings.R;

import java.util.List;

public class ParticipantsRowsAdapter extends RecyclerView.Adapter<ParticipantsRowsAdapter.ViewHolder> {

    private LayoutInflater inflater;
    private List<SummaryRow> values;
    private double maxValue = 0;
    private double sumValues = 0;
    private int[] colors = null;

    public ParticipantsRowsAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Column 1 of each row should hold a Double. A row whose column 1 is null or of another type
     * throws inside the try and is left out of both the maximum and the sum. Because maxValue
     * restarts at 0, a list of only negative values leaves it at 0.
     */
    public void setValues(List<SummaryRow> values) {
        this.values = values;
        maxValue = 0;
        sumValues = 0;
        if (null != values) {
            for (SummaryRow row: values) {
                try {
                    Double v = (Double) row.get(1);
                    if (v > maxValue) {
                        maxValue = v;
                    }
                    sumValues += v;
                } catch (Exception e) {

                }
            }
        }
        // The totals are recomputed before the refresh, so every rebound row divides by the new
        // sum.
        notifyDataSetChanged();
    }

    public double getMaxValue() { return maxValue; }

    public double getSumValues() { return sumValues; }

    public void setColors(int[] colors) {
        this.colors = colors;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ParticipantsRowsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.vr_item_participant, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // values is never null here, because getItemCount returns 0 while it is null and so no
        // holder is bound.
        holder.bind(values.get(position), maxValue, sumValues, getColorAt(position));
    }

    /**
     * Rows past the end of the array, or every row when no array was set, get black; three colors
     * and five rows give rows 3 and 4 black dots.
     */
    private int getColorAt(int position) {
        if (null != colors && position < colors.length) {
            return colors[position];
        } else {
            return Color.BLACK;
        }
    }

    @Override
    public int getItemCount() {
        return (null == values ? 0 : values.size());
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        private TextView textViewCaption;
        private TextView textViewValue;
        private TextView textViewQuantity;
        private ImageView imageViewDot;

        private double value = 0;

        public ViewHolder(View itemView) {
            super(itemView);

            textViewCaption = itemView.findViewById(R.id.textViewCaption);
            textViewValue = itemView.findViewById(R.id.textViewValue);
            textViewQuantity = itemView.findViewById(R.id.textViewQuantity);
            imageViewDot = itemView.findViewById(R.id.imageViewDot);
        }

        /**
         * Example: value 3.0 with total 4.0 gives 0.75 * 100 = 75, which roundTo rounds to two
         * decimals before the percent sign is appended.
         */
        private String calcPercentage(double value, double total) {
            return DistanceUtils.roundTo((value / total) * 100, 2) + "%";
        }

        public void bind(SummaryRow Row, double maxValue, double sumValues, int pieceColor) {
            value = 0;
            try {
                // Column 0 holds the caption; a missing or non-string value shows empty text.
                textViewCaption.setText((String) Row.get(0));

            } catch (Exception e) {
                textViewCaption.setText("");
            }
            try {
                value = (Double) Row.get(1);
                textViewValue.setText(calcPercentage(value, sumValues));
                // The int cast truncates toward zero, so 2.7 shows as 2. If column 1 is not a
                // Double, the percentage shows -% and this line is not reached.
                textViewQuantity.setText(String.valueOf(((int)value)));
            } catch (Exception e) {
                textViewValue.setText("-%");
            }
            // The dot is tinted rather than replaced, so the layout's drawable keeps its shape and
            // only takes the row's color.
            ImageViewCompat.setImageTintList(imageViewDot, ColorStateList.valueOf(pieceColor));
        }
    }
}
