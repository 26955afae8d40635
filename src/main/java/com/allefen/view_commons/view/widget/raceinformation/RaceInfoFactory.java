/*
 * Maps the item type to a card: "map", "gallery" and "sponsors" get their own cards, and any other
 * or missing type gets the text card. The card is then filled with the item. A null item gives
 * null.
 */
package com.allefen.view_commons.view.widget.raceinformation;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.allefen.core_commons.base.model.RaceInfoItem;

// The card that shows an item of the race information, chosen by the item type
public class RaceInfoFactory {

    public static RaceInfoView getWidget(Context context, RaceInfoItem item,
                                         RaceInfoExpandable.OnRaceInfoExpandableListener listener,
                                         FragmentManager fragmentManager) {
        if (item == null) {
            return null;
        }
        RaceInfoView view;
        String type = item.getType() == null ? "" : item.getType();
        switch (type) {
            case "map":
                view = new RaceInfoMap(context);
                ((RaceInfoMap) view).setFragmentManager(fragmentManager);
                break;
            case "gallery":
                view = new RaceInfoGallery(context);
                break;
            case "sponsors":
                view = new RaceInfoSponsors(context);
                break;
            default:
                view = new RaceInfoExpandable(context);
                break;
        }
        // The map and gallery cards are also RaceInfoExpandable and get the listener; the sponsors
        // card does not.
        if (view instanceof RaceInfoExpandable) {
            ((RaceInfoExpandable) view).setOnRaceInfoExpandableListener(listener);
        }
        // Data is set last, after the listener and fragment manager are in place.
        view.setData(item);
        return view;
    }
}
