/*
 * Shows athlete search results with a follow toggle on each row and keeps a caller-supplied list
 * of followed ids in step with server subscription calls. A tap on the follow area checks that id
 * list: following first goes through the listener's onPreFollow, which gets a Runnable to
 * continue, then redraws the button and asks SubscriptionService to add the athlete; unfollowing
 * redraws the button and asks for removal. On success the id list is updated and the listener
 * told, and on failure the button is set back through a Handler. A separate AsyncTask fetches a
 * bitmap over OkHttp and puts it in an ImageView.
 */
package com.allefen.view_live.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.EmptyDefaultCallback;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionResponse;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowed;
import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.view_live.R;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.view.widgets.AthleteAvatar;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SearchAthletesAdapter extends RecyclerView.Adapter<SearchAthletesAdapter.ViewHolder> {

    /**
     * Same list object the caller passed in; success callbacks add or remove ids, and bindEvent
     * reads it to draw each row's state.
     */
    private ArrayList<String> followingAthletesId;
    private ArrayList<DataAthlete> athletes;
    private com.allefen.core_copernico.service.athlete.AthleteService athleteService;
    private SubscriptionService subscriptionService;
    private AthleteService smAthleteService;
    private CopernicoPrefs_ myPrefs;
    private Picasso picasso;
    private LayoutInflater inflater;
    private Context context;
    private Handler handler;
    private AnalyticsService analyticsService;

    /**
     * Used by ImageLoader to fetch images.
     */
    private OkHttpClient okHttpClient;

    public SearchAthletesAdapter(ArrayList<DataAthlete> athletes, Context context,
                                 com.allefen.core_copernico.service.athlete.AthleteService athleteService,
                                 SubscriptionService subscriptionService, CopernicoPrefs_ myPrefs,
                                 ArrayList<String> followingAthletesId, Picasso picasso,
                                 AthleteService smAthleteService,
                                 AnalyticsService analyticsService) {
        this.context = context;
        this.athletes = athletes;
        this.smAthleteService = smAthleteService;
        this.athleteService = athleteService;
        this.picasso = picasso;
        this.subscriptionService = subscriptionService;
        this.myPrefs = myPrefs;
        this.followingAthletesId = followingAthletesId;
        this.analyticsService = analyticsService;
        this.okHttpClient = new OkHttpClient();
        // The no-argument Handler binds to the looper of the constructing thread, so the adapter
        // must be built on a thread with a Looper; failure callbacks post their UI resets through
        // it.
        this.handler = new Handler();
        this.inflater = LayoutInflater.from(context);
    }

    public void setAthletes(ArrayList<DataAthlete> athletes) {
        this.athletes = athletes;
        notifyDataSetChanged();
    }

    /**
     * No bounds or null check; the caller passes a valid position.
     */
    private DataAthlete getItem(int i) {
        return athletes.get(i);
    }

    @NonNull
    @Override
    public SearchAthletesAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.vl_item_follow_athlete, parent, false);
        return new SearchAthletesAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bindEvent(getItem(position), position);
    }

    @Override
    public int getItemCount() {
        // athletes must be non-null here, unlike getAthleteById, which handles null.
        return athletes.size();
    }

    private OnAdapterListener mOnAdapterListener;

    public void setOnAdapterListener(OnAdapterListener mOnAdapterListener) {
        this.mOnAdapterListener = mOnAdapterListener;
    }

    /**
     * Draws the followed state: yellow rounded background, black text, the "following" string and
     * a black star. Together with disableFollow it sets every one of the three views, so a
     * recycled row shows no leftover state.
     */
    @UiThread
    public void enableFollow(LinearLayout follow, TextView followText, ImageView followStar) {
        follow.setBackground(ContextCompat.getDrawable(context, R.drawable.vl_yellow_rounded_background));
        followText.setTextColor(ContextCompat.getColor(context, android.R.color.black));
        followText.setText(context.getString(R.string.following));
        followStar.setImageResource(R.drawable.vl_ic_star_rate_black_18dp);
    }

    @UiThread
    public void disableFollow(LinearLayout follow, TextView followText, ImageView followStar) {
        follow.setBackground(ContextCompat.getDrawable(context, R.drawable.vl_white_border));
        followText.setTextColor(ContextCompat.getColor(context, android.R.color.white));
        followText.setText(context.getString(R.string.follow));
        followStar.setImageResource(R.drawable.vl_ic_star_rate_white_18dp);
    }

    /**
     * Linear search by id; returns null when the list is null or no athlete matches, and id must
     * be non-null.
     */
    public DataAthlete getAthleteById(String id) {
        if (athletes != null) {
            for (DataAthlete refAthlete : athletes) {
                if (id.equals(refAthlete.getId())) {
                    return refAthlete;
                }
            }
        }
        return null;
    }

    /**
     * Uses the adapter position as the id, so ids follow positions rather than athletes.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView athleteName;
        private TextView followText;
        private TextView athleteNumber;
        private ImageView followStar;
        private LinearLayout followLayout;
        private LinearLayout follow;
        private TextView athleteClub;
        private AthleteAvatar athleteImage;

        public ViewHolder(View itemView) {
            super(itemView);
            this.follow = itemView.findViewById(R.id.follow);
            this.followLayout = itemView.findViewById(R.id.follow_layout);
            this.followText = itemView.findViewById(R.id.follow_text);
            this.athleteName = itemView.findViewById(R.id.athlete_name);
            this.athleteImage = itemView.findViewById(R.id.athlete_image);
            this.athleteClub = itemView.findViewById(R.id.athlete_club);
            this.athleteNumber = itemView.findViewById(R.id.athlete_number);
            this.followStar = itemView.findViewById(R.id.follow_star);

            // Registers a listener that answers false to every image request from the avatar.
            athleteImage.setOnRequestImageAthleteListener((athleteId, imageView) -> false);
        }

        public void bindEvent(final DataAthlete item, final int position) {

            // Follow state is redrawn from the id list on every bind because holders are recycled.
            if (followingAthletesId.contains(item.getId())) {
                enableFollow(follow, followText, followStar);
            } else {
                disableFollow(follow, followText, followStar);
            }

            // The follow or unfollow choice is made from the id list at tap time, not at bind
            // time.
            followLayout.setOnClickListener(v -> {
                if (followingAthletesId.contains(item.getId())) {
                    unfollow(item.getId());
                } else {
                    follow(item.getId());
                }
            });
            // position is the value at bind time; any exception from the listener is dropped
            // without a trace.
            itemView.setOnClickListener(v -> {
                if (mOnAdapterListener != null) {
                    try {
                        mOnAdapterListener.onItemClicked(item.getId(), position, follow, followText, followStar);
                    } catch (Exception e) {
                    }
                }
            });
            athleteName.setText(item.composeFullName());
            athleteNumber.setText(item.getDorsal());
            athleteImage.setAthlete(item);
            athleteClub.setText(item.getEvent());
        }

        /**
         * With a listener set, following only proceeds if the listener runs the Runnable, so it
         * can cancel by not calling it.
         */
        private void follow(final String id) {
            if (mOnAdapterListener != null) {
                mOnAdapterListener.onPreFollow(id, () -> followAux(id));
            } else {
                followAux(id);
            }
        }

        private void followAux(final String id) {
            // The button shows the followed state before the request finishes; onFailure reverts
            // it.
            enableFollow(follow, followText, followStar);

            String firebaseToken = analyticsService.getToken();
            String displayLanguage = context.getString(R.string.display_language);
            // The request carries the global race, the stored subscription id, the analytics
            // token, the app package name and the display language string.
            subscriptionService.putAthleteToSubscription(GlobalVariables.race, myPrefs.subscriptionId().get(), String.valueOf(id),
                    firebaseToken, context.getPackageName(), displayLanguage, new DefaultCallback<SubscriptionResponse>() {
                        @Override
                        public void onSuccess(SubscriptionResponse response) {
                            if (response != null && response.getData() != null) {
                                // Each athlete returned is also marked as followed in the other
                                // athlete service by dorsal, and those results are ignored.
                                for (DataAthlete athlete : response.getData()) {
                                    smAthleteService.setAthleteFollowed(GlobalVariables.race, new AthleteFollowed(athlete.getDorsal()), new EmptyDefaultCallback<>());
                                }
                            }
                            try {
                                // The id is added only after the server confirms, so the next tap
                                // reads the confirmed state.
                                followingAthletesId.add(id);
                                if (mOnAdapterListener != null) {
                                    mOnAdapterListener.onFollow(String.valueOf(id));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(String msg, int responseCode) {
                            // Posting through the handler runs the revert on the handler's thread
                            // whatever thread the callback arrives on.
                            if (handler != null) {
                                handler.post(() -> {
                                    disableFollow(follow, followText, followStar);
                                });
                            }
                        }
                    });
        }

        private void unfollow(final String id) {
            // The button shows the unfollowed state before the request finishes; onFailure
            // restores it.
            disableFollow(follow, followText, followStar);
            String firebaseToken = analyticsService.getToken();
            String displayLanguage = context.getString(R.string.display_language);
            subscriptionService.deleteAthleteFromSubscription(GlobalVariables.race, myPrefs.subscriptionId().get(),
                    String.valueOf(id), firebaseToken, context.getPackageName(), displayLanguage, new DefaultCallback<SubscriptionResponse>() {
                        @Override
                        public void onSuccess(SubscriptionResponse response) {
                            try {
                                // If the id is not in the list, indexOf gives -1 and remove
                                // throws; the catch prints it and onUnfollow is then skipped.
                                followingAthletesId.remove(followingAthletesId.indexOf(id));
                                if (mOnAdapterListener != null) {
                                    mOnAdapterListener.onUnfollow(String.valueOf(id));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(String msg, int responseCode) {
                            if (handler != null) {
                                // Restores the followed look when the server rejects the removal.
                                handler.post(() -> enableFollow(follow, followText, followStar));
                            }
                        }
                    });
        }
    }

    public interface OnAdapterListener {
        /**
         * Receives the row's follow views so the caller can redraw them with enableFollow or
         * disableFollow.
         */
        void onItemClicked(String id, int position, LinearLayout follow, TextView followText, ImageView followStar);

        void onFollow(String id);

        void onUnfollow(String id);

        /**
         * The caller decides whether a follow goes ahead by running or not running the Runnable.
         */
        void onPreFollow(String id, Runnable runnable);
    }

    /**
     * doInBackground runs on a worker thread and onPostExecute on the main thread, so the network
     * call stays off the UI thread.
     */
    public class ImageLoader extends AsyncTask<String, String, Bitmap> {

        private Bitmap bitmap = null;
        private ImageView imageViewAthlete = null;

        public ImageLoader(ImageView imageViewAthlete) {
            this.imageViewAthlete = imageViewAthlete;
        }

        @Override
        protected Bitmap doInBackground(String... args) {
            // args[0] must be the image URL.
            Request request = new Request.Builder().url(args[0]).build();
            try {
                Response response = okHttpClient.newCall(request).execute();
                InputStream image = response.body().byteStream();

                BufferedInputStream buffer = new BufferedInputStream(image);

                // decodeStream gives null if the bytes are not a decodable image, which
                // onPostExecute treats as no result.
                return BitmapFactory.decodeStream(buffer);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap image) {
            // Null means the fetch or decode failed, so the view keeps whatever image it already
            // had.
            if (image != null) {
                imageViewAthlete.setImageBitmap(image);
            }
        }
    }
}
