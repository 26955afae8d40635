/*
 * Keeps a follow toggle image in step with whether one athlete, identified by race slug and
 * dorsal, is followed. When it is built, it asks the service for the followed athletes and paints
 * the image from the answer. A tap on outsideArea flips the state: the image changes at once and
 * the service is called, and the image goes back if the call fails. Service results are posted
 * through a Handler, and the following flag changes only on success or when the initial list
 * arrives. Before a follow, an optional listener may approve or decline it.
 */
package com.allefen.view_rankings.adapter;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowed;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowedResponse;
import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.view_rankings.R;

public class FollowingAdapter {
   /**
    * Created in init without a Looper argument, so it posts to the thread that built this object,
    * which has to have a Looper.
    */
   private Handler handler;
   private boolean following = false;
   private final String raceSlug;
   private final View outsideArea;
   private final ImageView imageView;
   private final String dorsal;
   private final AthleteService athleteService;
   /**
    * Drawable resource ids for the two states; the short constructor uses default drawables.
    */
   private int resFollowing;
   private int resUnfollowing;
   private OnFollowingChangeStatusListener onFollowingChangeStatusListener;

   public FollowingAdapter(String raceSlug, View outsideArea, ImageView imageView, String dorsal, AthleteService athleteService) {
      this.raceSlug = raceSlug;
      this.outsideArea = outsideArea;
      this.imageView = imageView;
      this.dorsal = dorsal;
      this.athleteService = athleteService;
      resUnfollowing = R.drawable.vr_black_circle_border;
      resFollowing = R.drawable.vr_yellow_background_circle;

      init();
   }

   public FollowingAdapter(String raceSlug, View outsideArea, ImageView imageView, String dorsal, AthleteService athleteService, int resFollowing, int resUnfollowing) {
      this.raceSlug = raceSlug;
      this.outsideArea = outsideArea;
      this.imageView = imageView;
      this.dorsal = dorsal;
      this.athleteService = athleteService;
      this.resFollowing = resFollowing;
      this.resUnfollowing = resUnfollowing;

      init();
   }

   /**
    * Repaints right away so the new drawable shows for the current state.
    */
   public void setResFollowing(int resFollowing) {
      this.resFollowing = resFollowing;
      if (following) {
         showFollowing();
      } else {
         showNotFollowing();
      }

   }

   public void setResUnfollowing(int resUnfollowing) {
      this.resUnfollowing = resUnfollowing;
      if (following) {
         showFollowing();
      } else {
         showNotFollowing();
      }
   }

   public void setOnFollowingChangeStatusListener(OnFollowingChangeStatusListener onFollowingChangeStatusListener) {
      this.onFollowingChangeStatusListener = onFollowingChangeStatusListener;
   }

   private void init() {
      handler = new Handler();
      outsideArea.setOnClickListener(v -> switchFollow());
      initImageView();
   }

   private void initImageView() {
      this.athleteService.getAthletesFollowed(raceSlug, new DefaultCallback<AthleteFollowedResponse>() {

         @Override
         public void onSuccess(AthleteFollowedResponse response) {
            // Starts as not following; only a matching dorsal in a successful, ok response sets it
            // to true.
            following = false;
            if (response != null && response.isOk() && response.getData() != null) {
               for (AthleteFollowed athleteFollowed : response.getData()) {
                  if (dorsal.equals(athleteFollowed.getDorsal())) {
                     handler.post(() -> showFollowing());
                     following = true;
                     break;
                  }
               }
            }
            if (!following) {
               handler.post(() -> showNotFollowing());
            }
         }

         @Override
         public void onFailure(String message, int code) {
            // A failed lookup shows the not-following drawable, but the flag stays false.
            handler.post(() -> showNotFollowing());
         }
      });
   }

   /**
    * Updates optimistically: the image changes before the service answers, and the flag changes
    * only on success, so a tap made while a request is pending still sees the old state.
    */
   private void switchFollow() {
      if (following) {
         showNotFollowing();
         this.athleteService.setAthleteUnfollowed(raceSlug, new AthleteFollowed(dorsal), new DefaultCallback<Boolean>() {

            @Override
            public void onSuccess(Boolean aBoolean) {
               following = false;
               if (onFollowingChangeStatusListener != null) {
                  onFollowingChangeStatusListener.onFollowingChangeStatus(following);
               }
            }

            @Override
            public void onFailure(String message, int code) {
               // Unfollow failed, so the image goes back to following.
               handler.post(() -> showFollowing());
            }
         });
      } else {
         if (onFollowingChangeStatusListener != null) {
            // The listener decides whether a follow may happen: the first runnable goes on with
            // it, and the second does nothing, so the image stays unchanged.
            onFollowingChangeStatusListener.canFollowAthelete(() -> {
               switchFollowAux();

            }, () -> {
            });
         } else {
            switchFollowAux();
         }


      }
   }

   /**
    * Follows without asking the listener; it shows the following drawable, then reverts it if the
    * service fails.
    */
   private void switchFollowAux() {
      showFollowing();
      this.athleteService.setAthleteFollowed(raceSlug, new AthleteFollowed(dorsal), new DefaultCallback<Boolean>() {

         @Override
         public void onSuccess(Boolean aBoolean) {
            following = true;
            if (onFollowingChangeStatusListener != null) {
               onFollowingChangeStatusListener.onFollowingChangeStatus(following);
            }
         }

         @Override
         public void onFailure(String message, int code) {
            handler.post(() -> showNotFollowing());
         }
      });
   }



   private void showNotFollowing() {
      imageView.setBackground(ContextCompat.getDrawable(imageView.getContext(), resUnfollowing));
   }

   private void showFollowing() {
      imageView.setBackground(ContextCompat.getDrawable(imageView.getContext(), resFollowing));
   }

   public interface OnFollowingChangeStatusListener {
      void onFollowingChangeStatus(boolean following);

      void canFollowAthelete(Runnable ok, Runnable error);
   }
}
