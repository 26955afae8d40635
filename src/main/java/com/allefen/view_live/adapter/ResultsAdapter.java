/*
 * Binds a mixed list of ResultItem rows into a RecyclerView and picks one of four row layouts from
 * each item's type value: athlete, separator, "see full" button or team. Athlete rows show the
 * item's leader Ranking and a star whose look depends on whether that athlete's id is in the
 * followed list. Taps on the row or the star go out through OnAthleteActionListener, and button
 * taps go to one shared click listener. setItems and setFollowingAthletes redraw every row, while
 * setBackgroundTint and setShowSplitName only affect rows bound after the call.
 */
package com.allefen.view_live.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_commons.base.utils.DateUtil;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Ranking;
import com.allefen.core_copernico.util.TimesUtil;
import com.allefen.view_commons.utils.TextViewUtils;
import com.allefen.view_live.R;
import com.allefen.view_live.models.ResultItem;

import java.util.List;

public class ResultsAdapter extends RecyclerView.Adapter<ResultsAdapter.ViewHolder> {

    /**
     * May be null: getItemCount then reports zero, but getItemViewType and onBindViewHolder index
     * into it directly. The list reference is held without copying.
     */
    private List<ResultItem> items;
    /**
     * Athletes the user follows, matched by id in isAthleteFollowed; null counts as following
     * nobody.
     */
    private List<DataAthlete> following;
    private boolean showSplitName = true;

    private LayoutInflater layoutInflater;
    private View.OnClickListener onButtonClickListener;
    private OnAthleteActionListener onAthleteActionListener;

    /**
     * Colour int applied as a tint to the enabled star; 0 means the yellow drawable keeps its own
     * colour.
     */
    private int backgroundTint = 0;


    /**
     * Both callbacks receive the Ranking bound to the row at tap time; for a row click this can be
     * null if the item had no leader.
     */
    public interface OnAthleteActionListener {
        void onAthleteClicked(Ranking ranking);

        void onAthleteStarClicked(Ranking ranking);
    }

    public ResultsAdapter(Context context, List<ResultItem> items) {
        layoutInflater = LayoutInflater.from(context);
        this.items = items;
    }

    public void setItems(List<ResultItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setFollowingAthletes(List<DataAthlete> following) {
        this.following = following;
        notifyDataSetChanged();
    }

    /**
     * No notify follows, so stars already on screen keep their old tint until they are rebound.
     */
    public void setBackgroundTint(int backgroundTint) {
        this.backgroundTint = backgroundTint;
    }

    /**
     * No notify follows, so only rows bound after this call show or hide the split name.
     */
    public void setShowSplitName(boolean showSplitName) {
        this.showSplitName = showSplitName;
    }

    @NonNull
    @Override
    public ResultsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Cases match the values from getItemViewType, for example a team item yields 3 and gets
        // vl_item_results_team; any other value returns null.
        switch (viewType) {
            case 0: // ATHLETE
                return new ViewHolderAthlete(layoutInflater.inflate(R.layout.vl_item_results_child, parent, false));
            // BUTTON
            case 2:
                return new ViewHolderButton(layoutInflater.inflate(R.layout.vl_see_full, parent, false));
            // SEPARATOR
            case 1:
                return new ViewHolderSeparator(layoutInflater.inflate(R.layout.vl_three_dots_separator, parent, false));
            case 3: // TEAM
                return new ViewHolderTeam(layoutInflater.inflate(R.layout.vl_item_results_team, parent, false));
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ResultsAdapter.ViewHolder holder, int position) {
        // Separator rows have nothing to bind, so they fall through every branch.
        if (holder instanceof ViewHolderAthlete) {
            ((ViewHolderAthlete) holder).bind(items.get(position), showSplitName);
        } else if (holder instanceof ViewHolderButton) {
            ((ViewHolderButton) holder).bind(items.get(position).buttonText, view -> {
                if (onButtonClickListener != null) {
                    onButtonClickListener.onClick(view);
                }
            });
        } else if (holder instanceof ViewHolderTeam) {
            ((ViewHolderTeam) holder).bind(items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Each item's type must be non-null; its value selects the layout in onCreateViewHolder.
        return items.get(position).type.getValue();
    }

    /**
     * Comprueba si el corredor está siendo seguido por el usuario
     *
     * @param athleteId - id del corredor a buscar
     * @return TRUE en caso de que el corredor esté entre los que sigue el usuario. FALSE en otro caso
     */
    private boolean isAthleteFollowed(String athleteId) {
        // Linear scan using equals on ids; athleteId must be non-null, and a null or empty list
        // gives false.
        if (following != null) {
            for (DataAthlete dataAthlete : following) {
                if (athleteId.equals(dataAthlete.getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setOnButtonClickListener(View.OnClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    public void setOnAthleteActionListener(OnAthleteActionListener onAthleteActionListener) {
        this.onAthleteActionListener = onAthleteActionListener;
    }

    /**
     * Common base type so the adapter can return any of the row holders from one method.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class ViewHolderSeparator extends ViewHolder {
        ViewHolderSeparator(View v) {
            super(v);
        }
    }

    private class ViewHolderButton extends ViewHolder {

        private Button button;

        ViewHolderButton(View v) {
            super(v);
            button = v.findViewById(R.id.button);
        }

        void bind(String item, View.OnClickListener onClickListener) {
            button.setText(item);
            button.setOnClickListener(onClickListener);
        }
    }

    private class ViewHolderTeam extends ViewHolder {

        /**
         * Each lookup may give null if the layout lacks that id, which is why bind checks every
         * view before use.
         */
        private AppCompatTextView position;
        private TextView team_name;
        private TextView team_time;
        private TextView team_count;

        ViewHolderTeam(View v) {
            super(v);
            this.position = v.findViewById(R.id.position);
            this.team_name = v.findViewById(R.id.team_name);
            this.team_time = v.findViewById(R.id.team_time);
            this.team_count = v.findViewById(R.id.team_count);
        }

        void bind(ResultItem item) {
            // item.team must be non-null for team rows.
            if (position != null) {
                position.setText(String.valueOf(item.team.getPos()));
            }

            if (team_name != null) {
                team_name.setText(item.team.getName());
            }

            if (team_count != null) {
                // Counter and time are optional: when absent the view is set to GONE so it takes
                // no space, and set back to VISIBLE when present, because recycled holders may
                // have hidden it earlier.
                if (item.team.getCounter() != null) {
                    team_count.setVisibility(View.VISIBLE);
                    team_count.setText(String.valueOf(item.team.getCounter()));
                } else {
                    team_count.setVisibility(View.GONE);
                }
            }

            if (team_time != null) {
                if (item.team.getTime() != null) {
                    team_time.setVisibility(View.VISIBLE);
                    // The time is handed to DateUtil as the string form of a millisecond value.
                    team_time.setText(DateUtil.getFullTimeFromMillis(String.valueOf(item.team.getTime())));
                } else {
                    team_time.setVisibility(View.GONE);
                }
            }
        }
    }

    /*
        ------------------------------------------------ ATHLETE ------------------------------------------------ *
    */
    private class ViewHolderAthlete extends ViewHolder {

        /**
         * The Ranking from the latest bind; both click handlers read it, so they act on the
         * athlete now shown after recycling.
         */
        private Ranking currentAthlete;

        private TextView athleteName;
        private TextView athleteTime;
        private TextView athleteDorsal;
        private TextView athleteSplit;
        private AppCompatTextView position;
        private View athleteSplitnameIcon;
        private RelativeLayout starLayout;

        ViewHolderAthlete(View v) {
            super(v);
            this.athleteName = v.findViewById(R.id.athlete_name);
            this.athleteTime = v.findViewById(R.id.athlete_time);
            this.position = v.findViewById(R.id.position);
            this.athleteDorsal = v.findViewById(R.id.athlete_dorsal);
            this.athleteSplit = v.findViewById(R.id.athlete_splitname);
            this.starLayout = v.findViewById(R.id.star_layout);
            this.athleteSplitnameIcon = v.findViewById(R.id.athlete_splitname_icon);

            // Registered once per holder rather than per bind, because it reads currentAthlete
            // when tapped.
            v.setOnClickListener(v1 -> {
                if (onAthleteActionListener != null) {
                    onAthleteActionListener.onAthleteClicked(currentAthlete);
                }
            });

            // The star's look flips first, based on the followed list as it is now; the list
            // itself is not changed here, so the flip lasts until a rebind with the list the
            // caller supplies.
            starLayout.setOnClickListener(v1 -> {
                if (currentAthlete == null) return;
                if (!isAthleteFollowed(currentAthlete.getId())) {
                    enableStar(starLayout);
                } else {
                    disableStar(starLayout);
                }
                if (onAthleteActionListener != null) {
                    onAthleteActionListener.onAthleteStarClicked(currentAthlete);
                }
            });
        }

        /**
         * Restores the white circle and clears any tint from enableStar, needed because a recycled
         * holder may still carry the enabled look.
         */
        void disableStar(RelativeLayout layout) {
            if (layout != null) {
                layout.setBackground(ContextCompat.getDrawable(layout.getContext(), R.drawable.vl_white_background_circle));
                layout.setBackgroundTintList(null);
            }
        }

        void enableStar(RelativeLayout layout) {
            if (layout != null) {
                layout.setBackground(ContextCompat.getDrawable(layout.getContext(), R.drawable.vl_yellow_background_circle));
                if (backgroundTint != 0) {
                    layout.setBackgroundTintList(ColorStateList.valueOf(backgroundTint));
                }
            }
        }

        /**
         * A position of zero or less shows "-", for example pos 0 gives "-" and pos 3 gives "3";
         * item.leader must be non-null.
         */
        private String getPosition(ResultItem item) {
            if (item.leader.getPos() <= 0) {
                return "-";
            } else {
                return String.valueOf(item.leader.getPos());
            }
        }

        /**
         * Rellena los datos del corredor
         */
        void bind(ResultItem item, boolean showSplitName) {

            // Stored even when null so the click handlers never act on an athlete from an earlier
            // bind.
            currentAthlete = item.leader;

            if (currentAthlete != null && isAthleteFollowed(currentAthlete.getId())) {
                enableStar(starLayout);
            } else {
                disableStar(starLayout);
            }

            // When the leader is null the text views are left as the previous bind set them.
            if (item.leader != null) {
                try {
                    athleteName.setText(item.leader.composeFullName());

                    // Position text goes through TextViewUtils.setAutoSizeText with the bounds 1
                    // and 20.
                    TextViewUtils.setAutoSizeText(position, getPosition(item), 1, 20);

                    if (item.leader.getTime() != null) {
                        athleteTime.setText(TimesUtil.convertMillisInHours(item.leader.getTime()));
                    } else {
                        // Cleared explicitly so a recycled row does not show another athlete's
                        // time.
                        athleteTime.setText("");
                    }
                    athleteDorsal.setText(item.leader.getDorsal());
                    // The split label and its icon are shown or hidden together.
                    if (showSplitName) {
                        athleteSplitnameIcon.setVisibility(View.VISIBLE);
                        athleteSplit.setVisibility(View.VISIBLE);
                        athleteSplit.setText(item.leader.getSplit());
                    } else {
                        athleteSplitnameIcon.setVisibility(View.GONE);
                        athleteSplit.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
