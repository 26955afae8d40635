package com.allefen.view_live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.allefen.core_copernico.model.Photo;
import com.allefen.view_live.R;

import java.util.ArrayList;

/**
 * Grid of the photos uploaded by an athlete.
 */
public class PhotosAndVideosAthleteListAdapter extends RecyclerView.Adapter<PhotosAndVideosAthleteListAdapter.ViewHolder> {

    public interface OnAdapterListener {
        void onItemClicked(Photo photo);
    }

    private final ArrayList<Photo> photos;
    private final LayoutInflater inflater;
    private OnAdapterListener onAdapterListener;

    public PhotosAndVideosAthleteListAdapter(ArrayList<Photo> photos, Context context) {
        this.photos = photos == null ? new ArrayList<>() : photos;
        this.inflater = LayoutInflater.from(context);
    }

    public void setOnAdapterListener(OnAdapterListener onAdapterListener) {
        this.onAdapterListener = onAdapterListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.vl_item_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(photos.get(position));
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image_photo);
        }

        void bind(final Photo photo) {
            Glide.with(image).load(photo.getThumbnail() != null ? photo.getThumbnail() : photo.getOriginal()).into(image);
            itemView.setOnClickListener(v -> {
                if (onAdapterListener != null) {
                    onAdapterListener.onItemClicked(photo);
                }
            });
        }
    }
}
