/*
 * Base activity that creates a ViewControllerSelfie at the first onCreateView, through either
 * overload, and forwards activity results, permission results and camera clicks to it before the
 * superclass handles them. Two helpers turn a tracking payload into image metadata for subclasses.
 */
package com.allefen.view_virtual.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_virtual.model.tracking.CVTrackingPayload;
import com.allefen.view_virtual.view.viewcontroller.ViewControllerSelfie;

public abstract class ActivitySelfieAbstract extends AppCompatActivity implements ViewControllerSelfie.ViewControllerSelfieInterface {

    /**
     * Created once, on the first view inflation; the forwarding methods below use it after that.
     */
    private ViewControllerSelfie viewControllerSelfie=null;

    @Nullable
    @Override
    public View onCreateView(@NonNull String name, @NonNull Context context, @NonNull AttributeSet attrs) {
        if(viewControllerSelfie==null){
            viewControllerSelfie = new ViewControllerSelfie(this);
        }
        return super.onCreateView(name, context, attrs);
    }

    @Nullable
    @Override
    public View onCreateView(@Nullable View parent, @NonNull String name, @NonNull Context context, @NonNull AttributeSet attrs) {
        if(viewControllerSelfie==null){
            viewControllerSelfie = new ViewControllerSelfie(this);
        }
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        viewControllerSelfie.onActivityResult(requestCode,resultCode,data);
        super.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        viewControllerSelfie.onRequestPermissionsResult(requestCode,permissions,grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Passes the titles and watermark texts unchanged to the controller.
     */
    @Override
    public void cameraButtonClicked(String photoTitle, String shareTitle, String shareText, String corporateWatermark, String raceWatermark) {
        viewControllerSelfie.cameraButtonClicked(photoTitle, shareTitle, shareText, corporateWatermark, raceWatermark);
    }

    /**
     * Any exception while reading the full name, including one caused by a null inscription, is
     * caught and yields an empty string.
     */
    protected String getImageOwner(@NonNull final CVTrackingPayload trackingPayload) {
        try {
            return trackingPayload.getInscription().fullName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Builds athleteId;dorsal and leaves either side empty when it is missing. Athlete id A7 with
     * dorsal 152 gives A7;152. No athlete id and no inscription gives ;. A null payload gives an
     * empty string.
     */
    protected String getImageComment(@Nullable final CVTrackingPayload trackingPayload) {
        String comment = "";
        if (trackingPayload != null) {
            comment = (StringUtils.isEmpty(trackingPayload.getAthleteId()) ? "" : trackingPayload.getAthleteId()) + ";";
            comment += (trackingPayload.getInscription() == null || StringUtils.isEmpty(trackingPayload.getInscription().getDorsal())) ? "" : trackingPayload.getInscription().getDorsal();
        }
        return comment;
    }
}
