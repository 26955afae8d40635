package com.allefen.view_virtual.utils;

import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_virtual.service.feedback.CVFeedbackService;
import com.allefen.view_commons.model.ActionDescriptor;

import java.util.ArrayList;
import java.util.List;

public class AudioDescriptorUtils {

    /**
     * From an {@link ActionDescriptor} receive a list of distances based
     * on its target_aux bind_aux list
     * @param ad {@link ActionDescriptor}
     * @return list of {@link CVFeedbackService.AudioDistance} with the distances and their
     *          announcements. Entries whose distance can't be parsed are skipped
     */
    public static List<CVFeedbackService.AudioDistance> actionDescriptorToAudioDistance(ActionDescriptor ad){
        List<CVFeedbackService.AudioDistance> aDs = new ArrayList<>();
        //Check every distance on target_aux and get its announcement in bind_aux
        for (String dStr : ad.getTarget_aux()) {
            // Distances with no announcement in bind_aux are dropped.
            String announcement = ad.getBind_aux().get(dStr);
            if (announcement == null) continue;

            // -1 marks an unparsed value. Only d >= 0 is kept, so negative distances are dropped
            // too.
            double d = -1.0;
            try {
                d = Double.parseDouble(dStr);
            } catch (Exception e) {
                try {
                    if (dStr != null && dStr.length() > 0) {
                        // Fallback for a unit suffix: "500m" gives 500.0. "1.5km" splits to
                        // "1.5k", fails to parse and is dropped.
                        String s = dStr.split("m")[0];
                        d = Double.parseDouble(s);
                    }
                } catch (Exception ignored) {
                }
            }
            if (d >= 0) {
                CVFeedbackService.AudioDistance aD = new CVFeedbackService.AudioDistance(d, announcement);
                // Every distance from one descriptor gets the same flag, true only when target is
                // "tracking_done".
                aD.finish = StringUtils.isEqual(ad.getTarget(), "tracking_done");
                aDs.add(aD);
            }
        }
        return aDs;
    }
}
