/*
 * Feeds an ExpandableListView. Each group is a category key of the leaders map, in the map's
 * insertion order, and its children are that category's Leader entries cut to leadersCount. A
 * child row shows position, name and time, and its star is selected when the leader's id is in
 * followingAthletesIds. A tap hands the leader's id and the row's star layout to the listener,
 * which can flip that star with enableStar or disableStar. Because getChildView recomputes the
 * star from followingAthletesIds on every rebind, that list, held by reference, must be updated
 * too, or the star reverts.
 */
package com.allefen.view_live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Leader;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.view_live.R;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.util.TimesUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Leaders of an interval by category: a group per category with its first leadersCount athletes;
 * followed athletes carry a filled star.
 */
public class IntervalLeadersAdapter extends BaseExpandableListAdapter {

    public interface OnItemClickedListener {
        void onItemClickedListener(String id, RelativeLayout starLayout);
    }

    /**
     * Maps each category to its ordered leaders; a null argument becomes an empty map, giving no
     * groups.
     */
    private final LinkedHashMap<String, ArrayList<Leader>> leaders;
    /**
     * Snapshot of the keys taken in the constructor. Categories added to the map later do not
     * become groups, and a key removed later leaves a group with zero children.
     */
    private final ArrayList<String> categories;
    private final ArrayList<String> followingAthletesIds;
    private final LayoutInflater inflater;
    /**
     * Integer.MAX_VALUE means no cap. getChildrenCount takes the smaller of this and the list
     * size: a cap of 3 over 10 leaders shows 3, and a cap of 10 over 4 leaders shows 4.
     */
    private int leadersCount = Integer.MAX_VALUE;
    private OnItemClickedListener onItemClickedListener;

    public IntervalLeadersAdapter(LinkedHashMap<String, ArrayList<Leader>> leaders, Context context,
                                  ArrayList<String> followingAthletesIds, SubscriptionService subscriptionService,
                                  CopernicoPrefs_ myPrefs, ArrayList<String> categories,
                                  ArrayList<DataAthlete> followingAthletes, String currentInterval,
                                  AthleteService smAthleteService, AnalyticsService analyticsService) {
        this.leaders = leaders == null ? new LinkedHashMap<>() : leaders;
        this.categories = new ArrayList<>(this.leaders.keySet());
        this.followingAthletesIds = followingAthletesIds == null ? new ArrayList<>() : followingAthletesIds;
        this.inflater = LayoutInflater.from(context);
    }

    public void setLeadersCount(int leadersCount) {
        this.leadersCount = leadersCount;
    }

    public void setOnItemClicked(OnItemClickedListener listener) {
        this.onItemClickedListener = listener;
    }

    /**
     * Selects the star image inside the given row layout; a null layout is ignored.
     */
    public void enableStar(RelativeLayout starLayout) {
        if (starLayout != null) {
            starLayout.findViewById(R.id.star).setSelected(true);
        }
    }

    /**
     * Counterpart of enableStar that deselects the star; it also does nothing on null.
     */
    public void disableStar(RelativeLayout starLayout) {
        if (starLayout != null) {
            starLayout.findViewById(R.id.star).setSelected(false);
        }
    }

    @Override
    public int getGroupCount() {
        return categories.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ArrayList<Leader> list = leaders.get(categories.get(groupPosition));
        // A category whose list is null yields no children.
        return list == null ? 0 : Math.min(leadersCount, list.size());
    }

    @Override
    public String getGroup(int groupPosition) {
        return categories.get(groupPosition);
    }

    @Override
    public Leader getChild(int groupPosition, int childPosition) {
        // Relies on childPosition being below getChildrenCount, which keeps it inside the list.
        return leaders.get(categories.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain group and child positions, so they do not stay with an item when the data
        // changes, which is what this reports.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Reuses a recycled header row when the list supplies one.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.vl_item_following_header, parent, false);
        ((TextView) view.findViewById(R.id.text_header)).setText(getGroup(groupPosition));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.vl_item_interval_leader, parent, false);
        final Leader leader = getChild(groupPosition, childPosition);
        ((TextView) view.findViewById(R.id.athlete_position)).setText(String.valueOf(leader.getPos()));
        ((TextView) view.findViewById(R.id.athlete_name)).setText(leader.getName() + " " + leader.getSurname());
        ((TextView) view.findViewById(R.id.athlete_time)).setText(leader.getTime() == null ? "" : TimesUtil.convertMillisInHours(leader.getTime()));
        final RelativeLayout starLayout = view.findViewById(R.id.star_layout);
        ImageView star = view.findViewById(R.id.star);
        // Recomputed on every bind, because a recycled row may still carry the star state of
        // another leader.
        star.setSelected(followingAthletesIds.contains(leader.getId()));
        // Replaced on each bind, so a recycled row passes the id of the leader it now shows,
        // together with its own star layout.
        view.setOnClickListener(v -> {
            if (onItemClickedListener != null) {
                onItemClickedListener.onItemClickedListener(leader.getId(), starLayout);
            }
        });
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
