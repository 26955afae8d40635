/*
 * Displays photos in a RecyclerView, loading each photo's resized image through the shared Picasso
 * instance and playing an entry animation on bind. Positions without a photo, and photos with no
 * resized image, keep their slot but are made invisible. Taps on the item's inner view are routed
 * to itemClicked, and animateView decides whether a bind animates. Both are plain methods that a
 * subclass can override.
 */
package com.allefen.view_rankings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_sportmaniacs.model.photo.Photo;
import com.allefen.view_rankings.R;
import com.squareup.picasso.Picasso;

import java.util.LinkedList;
import java.util.List;

public class PhotoGalleryAdapter extends RecyclerView.Adapter<PhotoGalleryAdapter.ViewHolder> {

    private LayoutInflater layoutInflater;
    private List<Photo> list;
    private Picasso picasso;

    public PhotoGalleryAdapter(Context context, Picasso picasso) {
        layoutInflater = LayoutInflater.from(context);
        // Starts with an empty list, so the adapter reports zero items before setData is called; a
        // later null list is also counted as zero.
        list = new LinkedList<Photo>();
        this.picasso = picasso;
    }

    public void setData(List<Photo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PhotoGalleryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View vItem = layoutInflater.inflate(R.layout.vr_item_photo_gallery, parent, false);
        return new PhotoGalleryAdapter.ViewHolder(vItem);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Out-of-range positions bind null, which bind treats as an empty slot.
        holder.bind(position >= 0 && position < getItemCount() ? list.get(position) : null, animateView(position));
    }

    /**
     * Returns true for every position here, so each bind animates.
     */
    public boolean animateView(int position) {
        return true;
    }

    /**
     * Empty here. The holder's click listener calls it with the bound photo, which may be null for
     * an empty slot.
     */
    public void itemClicked(Photo photo, int position) {

    }

    @Override
    public int getItemCount() {
        return null == list ? 0 : list.size();
    }

    /**
     * Non-static, so holders can reach the adapter's picasso and itemClicked.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private Animation animation;
        private Photo currentPhoto;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);

            // Loaded once per holder and restarted on each bind rather than reloaded.
            animation = AnimationUtils.loadAnimation(imageView.getContext(), R.anim.vr_image_effect);
            animation.setInterpolator(new AccelerateDecelerateInterpolator());

            // currentPhoto is read at click time, so this listener, set once, reports the photo
            // from the latest bind.
            itemView.findViewById(R.id.view).setOnClickListener(view -> itemClicked(currentPhoto, getAdapterPosition()));
        }

        public void bind(Photo photo, boolean animate) {
            currentPhoto = photo;
            if(null != photo && null != photo.getResize()) {
                itemView.setVisibility(View.VISIBLE);
                picasso.load(photo.getResize()).centerCrop().fit().into(imageView);
                if(animate) {
                    imageView.startAnimation(animation);
                }
            } else {
                // INVISIBLE keeps the cell's space in the layout. Clearing the animation stops a
                // previous photo's effect from running on a recycled empty cell.
                itemView.setVisibility(View.INVISIBLE);
                imageView.clearAnimation();
            }
        }
    }
}
