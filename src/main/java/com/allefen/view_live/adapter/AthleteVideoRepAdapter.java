/*
 * Lists athletes who have video replays, each row showing the athlete and a horizontal strip with
 * one tile per interval whose last split offers a replay. setData turns athletes and intervals
 * into Element rows and drops athletes without such splits. ViewHolder.bind inflates the tiles and
 * marks the ones the athlete has reached as playable. All tile backgrounds share one image loaded
 * at construction from the app assets' splash URL, with a bundled splash drawable as fallback.
 * Taps on a row or a playable tile go to the OnUserInteractionListener, if one is set.
 */
package com.allefen.view_live.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Interval;
import com.allefen.core_copernico.model.Split;
import com.allefen.view_live.R;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.view.widgets.AthleteAvatar;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AthleteVideoRepAdapter extends RecyclerView.Adapter<AthleteVideoRepAdapter.ViewHolder>{


    /**
     * Null until setData is called; getItemCount reports 0 meanwhile.
     */
    private List<Element> elements;
    private OnUserInteractionListener onUserInteractionListener;

    /**
     * True when the last setData produced at least one row.
     */
    private boolean mHasSplitsWithVideo = false;
    private LayoutInflater layoutInflater;
    private BitmapDrawable defaultBackgroundImage;

    /**
     * The remote splash loads asynchronously through submit(), so defaultBackgroundImage stays
     * null until Glide answers, and tiles bound before then get no image. When the load fails, or
     * no splash URL is set, the bundled vl_splashscreen drawable is used, and the cast needs it to
     * be a bitmap drawable. Returning true from both callbacks marks the result as handled, so the
     * target never receives it.
     */
    private void loadDefaultBackgroundImage(Context context){
        if(GlobalVariables.appAssets != null && !StringUtils.isEmpty(GlobalVariables.appAssets.getSplash())){
            Glide.with(context)
                    .asBitmap()
                    .load(GlobalVariables.appAssets.getSplash())
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            defaultBackgroundImage = (BitmapDrawable)context.getDrawable(R.drawable.vl_splashscreen);
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            defaultBackgroundImage = new BitmapDrawable(context.getResources(), resource);
                            return true;
                        }
                    })
                    .submit();
        }else{
            defaultBackgroundImage = (BitmapDrawable)context.getDrawable(R.drawable.vl_splashscreen);
        }
    }


    public void setOnUserInteractionListener(OnUserInteractionListener onUserInteractionListener){
        this.onUserInteractionListener = onUserInteractionListener;
    }

    public AthleteVideoRepAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
        loadDefaultBackgroundImage(context);
    }

    @NonNull
    @Override
    public AthleteVideoRepAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AthleteVideoRepAdapter.ViewHolder(layoutInflater.inflate(R.layout.vl_view_video_rep_athlete, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AthleteVideoRepAdapter.ViewHolder holder, int position) {
        holder.bind(elements.get(position));
    }

    @Override
    public int getItemCount() {
        return elements == null? 0 :elements.size();
    }


    /**
     * Rebuilds all rows from scratch, keeping input order. Example: with athletes A, B and C where
     * only A and C get at least one replay split, elements holds A then C and hasSplitsWithVideo()
     * returns true. A null athletes list leaves elements empty and the flag false.
     */
    public void setData(ArrayList<DataAthlete> athletes, ArrayList<Interval> intervals){
        elements = new LinkedList<>();
        mHasSplitsWithVideo = false;
        if(athletes!=null){
            for(DataAthlete athlete : athletes){
                List<ElementSplit> elementSplits = videoSplitsOfAthlete(athlete, intervals);
                if(elementSplits.size() > 0){
                    Element element = new Element(athlete, elementSplits);
                    elements.add(element);
                    mHasSplitsWithVideo = true;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the interval's final split, or null for a null interval or one without splits.
     */
    private Split getLastSplit(Interval interval){
        Split lastSplit = null;
        if(interval!=null && interval.getSplits()!=null && interval.getSplits().size()>0){
            lastSplit = interval.getSplits().get((interval.getSplits().size() - 1));
        }
        return lastSplit;
    }

    /**
     * An athlete with status notstarted gets no tiles. For any other athlete, each interval whose
     * last split has videoRepeat equal to TRUE yields one tile, and a null flag counts as false. A
     * tile is available when the athlete's times map has a key equal to that split's name, so
     * intervals not yet reached show as unavailable.
     */
    private List<ElementSplit> videoSplitsOfAthlete(DataAthlete athlete, ArrayList<Interval> intervals){
        List<ElementSplit> result = new LinkedList<>();
        if(!"notstarted".equals(athlete.getStatus())){
            if(intervals!=null && intervals.size()>0){
                for(Interval interval : intervals){
                    Split lastSplit = getLastSplit(interval);
                    if(lastSplit != null && Boolean.TRUE.equals(lastSplit.getVideoRepeat())){
                        boolean check = athlete.getTimes().containsKey(lastSplit.getName());
                        ElementSplit elementSplit = new ElementSplit(interval.getName(), lastSplit, check);
                        result.add(elementSplit);
                    }
                }
            }
        }
        return result;
    }

    public boolean hasSplitsWithVideo(){
        return mHasSplitsWithVideo;
    }

    public interface OnUserInteractionListener {
        void onVideoRepClicked(DataAthlete athlete, Split split, String intervalName);
        void onAthleteClicked(DataAthlete athlete);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private DataAthlete currentAthlete;
        private AthleteAvatar athlete_avatar;
        private TextView textViewAthleteName;
        private LinearLayout videoRepListContainer;
        private HorizontalScrollView horizontal_scrollview;
        private int backgroundColor;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textViewAthleteName = itemView.findViewById(R.id.textViewAthleteName);
            athlete_avatar = itemView.findViewById(R.id.athlete_avatar);
            videoRepListContainer = itemView.findViewById(R.id.videoRepListContainer);
            horizontal_scrollview = itemView.findViewById(R.id.horizontal_scrollview);

            // Reports the athlete from the row's latest bind, so a recycled holder reports the
            // athlete it now shows.
            itemView.findViewById(R.id.athlete_layout).setOnClickListener(view -> {
                if(onUserInteractionListener!=null){
                    onUserInteractionListener.onAthleteClicked(currentAthlete);
                }
            });
            // Keeps the RGB of the app's primary colour and forces alpha 0xCC. Example: #1E88E5
            // parses to 0xFF1E88E5, the mask gives 0x001E88E5 and the OR gives 0xCC1E88E5. Missing
            // assets or an unparsable colour fall back to translucent black 0xCC000000. The value
            // is fixed when the holder is created.
            try{
                backgroundColor = Color.parseColor(GlobalVariables.appAssets.getPrimaryColor()) & 0x00FFFFFF
                        | 0xCC000000;
            }catch (Exception ex){
                backgroundColor = 0xCC000000;
            }
        }

        /**
         * Holders are recycled, so the old tiles are removed first and the strip is scrolled back
         * to its start.
         */
        private void bind(Element element){
            currentAthlete = element.athlete;
            textViewAthleteName.setText(currentAthlete.composeFullName());
            athlete_avatar.setAthlete(currentAthlete);
            videoRepListContainer.removeAllViews();
            populateIntervals(element.splits);
            horizontal_scrollview.scrollTo(0,0);
        }

        /**
         * Counts the tiles actually added; when there are none, a text saying there are no video
         * repetitions yet is shown instead.
         */
        private void populateIntervals(List<ElementSplit> elementSplits){
            int intervalsAdded = 0;
            if(elementSplits!=null){
                for(ElementSplit elementSplit : elementSplits){
                    boolean added = populateInterval(elementSplit);
                    if(added){
                        intervalsAdded++;
                    }
                }
            }
            if(intervalsAdded==0){
                addEmptyListText();
            }
        }

        private void addEmptyListText(){
            TextView emptyListTextView = new TextView(videoRepListContainer.getContext());
            emptyListTextView.setText(R.string.no_video_repetitions_yet);
            videoRepListContainer.addView(emptyListTextView);
        }

        /**
         * Returns false and adds nothing for a null entry or an entry without a split.
         */
        private boolean populateInterval(ElementSplit elementSplit){
            if(elementSplit == null){
                return false;
            }
            if(elementSplit.split == null){
                return false;
            }
            View intervalView = layoutInflater.inflate(R.layout.vl_view_video_rep, videoRepListContainer, false);
            intervalView.setOnClickListener(new View.OnClickListener() {
                // The listener keeps its own reference to this tile's entry, while the athlete
                // comes from the holder's latest bind.
                ElementSplit current = elementSplit;
                @Override
                public void onClick(View view) {
                    if(onUserInteractionListener!=null){
                        onUserInteractionListener.onVideoRepClicked(currentAthlete, current.split, current.intervalName);
                    }
                }
            });
            ((TextView)intervalView.findViewById(R.id.textViewSplitName)).setText(elementSplit.intervalName);
            View veil = intervalView.findViewById(R.id.veil);
            View textViewSplitNotAvailable = intervalView.findViewById(R.id.textViewSplitNotAvailable);
            View imageViewPlay = intervalView.findViewById(R.id.imageViewPlay);
            // Available tiles get the primary-colour veil and a play icon. Unavailable tiles get a
            // darker translucent veil, a not-available label and no click handler, so tapping them
            // does nothing.
            if(elementSplit.available){
                veil.setBackgroundColor(backgroundColor);
                textViewSplitNotAvailable.setVisibility(View.GONE);
                imageViewPlay.setVisibility(View.VISIBLE);
            }else{
                veil.setBackgroundColor(ContextCompat.getColor(veil.getContext(), R.color.black_transparent_80));
                textViewSplitNotAvailable.setVisibility(View.VISIBLE);
                imageViewPlay.setVisibility(View.GONE);
                intervalView.setOnClickListener(null);
            }
            ImageView imageBackground = intervalView.findViewById(R.id.imageBackground);
            // Uses the shared image as it is at bind time, which is null while the remote splash
            // is still loading.
            imageBackground.setImageDrawable(defaultBackgroundImage);
            videoRepListContainer.addView(intervalView);
            return true;
        }
    }

    /**
     * One row: an athlete and their replay tiles in interval order.
     */
    private static class Element {
        DataAthlete athlete;
        List<ElementSplit> splits;
        Element(DataAthlete athlete, List<ElementSplit> splits){
            this.athlete = athlete;
            this.splits = splits;
        }
    }

    /**
     * One tile: the interval's display name, its last split, and whether the athlete already has a
     * time at that split.
     */
    private static class ElementSplit{
        String intervalName;
        Split split;
        boolean available;

        public ElementSplit(String intervalName, Split split, boolean available){
            this.intervalName = intervalName;
            this.split = split;
            this.available = available;
        }
    }
}
