/*
 * Base fragment that hands selfie-camera work to a ViewControllerSelfie. It passes activity
 * results, permission results and camera clicks on to that controller. It also builds, from a
 * tracking payload, the owner name and the athleteId;dorsal comment that subclasses send with a
 * camera click.
 */
package com.allefen.view_virtual.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_virtual.model.tracking.CVTrackingPayload;
import com.allefen.view_virtual.view.viewcontroller.ViewControllerSelfie;

public class FragmentSelfieAbstract extends Fragment implements ViewControllerSelfie.ViewControllerSelfieInterface {

    private ViewControllerSelfie viewControllerSelfie;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The controller exists only from onViewCreated on, so the forwarding methods below must
        // not run before the view has been created.
        viewControllerSelfie = new ViewControllerSelfie(getActivity(), this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The controller sees the result before the superclass does.
        viewControllerSelfie.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        viewControllerSelfie.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void cameraButtonClicked(String raceSlug, String raceId, String athleteUsername, String imageOwner, String imageComment) {
        viewControllerSelfie.cameraButtonClicked(raceSlug, raceId, athleteUsername, imageOwner, imageComment);
    }


    protected String getImageOwner(CVTrackingPayload payload) {
        // Any exception here, such as a null payload or a null inscription, is printed and the
        // method falls through to the empty-string return.
        try {
            return payload.getInscription().fullName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    // It must be athleteId;dorsal
    protected String getImageComment(CVTrackingPayload payload) {
        // Example: athleteId A1 with dorsal 42 gives A1;42, a missing athleteId gives ;42, and a
        // null payload returns the empty string with no separator.
        String comment = "";
        if (payload != null) {

            if (!StringUtils.isEmpty(payload.getAthleteId())) {
                comment += payload.getAthleteId();
            }

            // The separator is added whenever the payload exists, so the dorsal always stays in
            // the second field even when the athleteId is empty.
            comment += ";";

            if (payload.getInscription() != null && !StringUtils.isEmpty(payload.getInscription().getDorsal())) {
                comment += payload.getInscription().getDorsal();
            }

        }
        return comment;
    }



}
