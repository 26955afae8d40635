/*
 * Shows athletes as rows with a select button and keeps at most one row selected. athleteSelect
 * holds the selected adapter position, or -1 for none. bindItem styles each row's button from that
 * value and wires a tap to selectInscription, which toggles the selection, restyles the button and
 * passes the new position to the listener. setOnAdapterListener must be called before any tap,
 * because selectInscription calls the listener without a null check.
 */
package com.allefen.view_live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.view_live.R;
import com.allefen.view_live.view.widgets.AthleteAvatar;

import java.util.ArrayList;

public class AthleteSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context context;
    private AthleteService athleteService;
    private ArrayList<DataAthlete> athletes;
    /**
     * -1 means no athlete is selected; any other value is a position in athletes.
     */
    private int athleteSelect = -1;

    private OnAdapterListener mOnAdapterListener;


    public AthleteSelectAdapter(ArrayList<DataAthlete> athletes, AthleteService athleteService, Context context) {
        this.athletes = athletes;
        this.athleteService = athleteService;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater vi = LayoutInflater.from(parent.getContext());
        View v = vi.inflate(R.layout.vl_item_inscription, parent, false);
        return new ViewHolder(v);    }

    /**
     * Positions map one to one onto the athletes list given to the constructor, which is kept by
     * reference.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).bindItem(athletes.get(position), context, position);
    }

    @Override
    public int getItemCount() {
        return athletes.size();
    }

    public void setOnAdapterListener(OnAdapterListener mOnAdapterListener) {
        this.mOnAdapterListener = mOnAdapterListener;
    }

    //region viewHolder
    public class ViewHolder extends RecyclerView.ViewHolder {


        private AthleteAvatar avatarImage;
        private TextView textName;
        private TextView textClub;
        private TextView textDorsal;
        private TextView selectAthlete;

        public ViewHolder(View itemView) {
            super(itemView);

            avatarImage = itemView.findViewById(R.id.athlete_image);
            textName = itemView.findViewById(R.id.text_name);
            textClub = itemView.findViewById(R.id.text_club);
            textDorsal = itemView.findViewById(R.id.text_dorsal);
            selectAthlete = itemView.findViewById(R.id.select_athlete);

        }

        /**
         * The selected row gets the blue filled button with light text, and every other row gets
         * the black border with dark text. The click listener captures the position as it was at
         * bind time.
         */
        public void bindItem(DataAthlete athlete, final Context context, int position) {


            if (position != athleteSelect){
                selectAthlete.setBackground(ContextCompat.getDrawable(context, R.drawable.vl_black_border));
                selectAthlete.setTextColor(ContextCompat.getColor(context, R.color.black_live));
            } else {
                selectAthlete.setBackground(ContextCompat.getDrawable(context, R.drawable.vl_blue_rounded_background));
                selectAthlete.setTextColor(ContextCompat.getColor(context, R.color.white_four));
            }


            textName.setText(athlete.composeFullName());
            textClub.setText(athlete.getClub());
            textDorsal.setText(context.getString(R.string.dorsal) +" "+athlete.getDorsal());

            selectAthlete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectInscription(position);
                }
            });

            avatarImage.setAthlete(athlete);
        }


        /**
         * Tapping the selected row clears the selection and restyles only that button. Tapping
         * another row selects it and calls notifyDataSetChanged, so the previously selected row
         * rebinds without the highlight. Example: with row 2 selected, a tap on row 5 sets
         * athleteSelect to 5, reports 5 and redraws row 2 plain; a second tap on row 5 sets it to
         * -1 and reports -1.
         */
        private void selectInscription(int position){

            int auxUser = athleteSelect;

            if (auxUser == position){
                athleteSelect = -1;

                selectAthlete.setBackground(ContextCompat.getDrawable(context, R.drawable.vl_black_border));
                selectAthlete.setTextColor(ContextCompat.getColor(context, R.color.black_live));

                mOnAdapterListener.onItemClicked(athleteSelect);
            }
            else{
                athleteSelect = position;

                selectAthlete.setBackground(ContextCompat.getDrawable(context, R.drawable.vl_blue_rounded_background));
                selectAthlete.setTextColor(ContextCompat.getColor(context, R.color.white_four));

                mOnAdapterListener.onItemClicked(athleteSelect);

                notifyDataSetChanged();
            }
        }



    }

    /**
     * Receives the newly selected position, or -1 when the selection was cleared.
     */
    public interface OnAdapterListener{
        void onItemClicked(int athleteSelect);
    }
}
