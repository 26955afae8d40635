/*
 * Backs an expandable list of ranking groups. Each group header shows the group name and how many
 * of its athletes are followed, and each child row shows one athlete with position, name, time,
 * bib and split. Tapping a row's star follows or unfollows that athlete. The change is applied
 * first to the shared followingAthletes list and to the hosting ActivityMap's counter, then sent
 * to SubscriptionService, and undone if the call fails. All reads and writes of followingAthletes
 * take a lock on that list, because the service callbacks may change it while rows are being
 * drawn.
 */
package com.allefen.view_live.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.EmptyDefaultCallback;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionResponse;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Leader;
import com.allefen.core_copernico.model.LeaderGroup;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.core_copernico.util.TimesUtil;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowed;
import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.view_live.R;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.view.ActivityMap;

import java.util.ArrayList;
import java.util.HashMap;

public class ClassificationAdapter extends BaseExpandableListAdapter {

  /**
   * Declared here but not read or written anywhere in this adapter.
   */
  private SparseIntArray numberOfFollowedAthletesInGroup;
  private CopernicoPrefs_ myPrefs;

  public interface OnItemClickedListener {
    void onItemClickedListener(String athleteId, RelativeLayout starLayout);
  }

  private OnItemClickedListener mOnItemClickedListener;
  private Context context;
  private ArrayList<LeaderGroup> leaders;
  /**
   * Rows below this index get a circle behind the position. The row at exactly this index is drawn
   * as a separator instead of an athlete.
   */
  private int leadersCount = 3;
  private AthleteService smAthleteService;
  /**
   * Kept as the caller's own list when one is given, so follow changes made here are visible to
   * the caller too.
   */
  private final ArrayList<DataAthlete> followingAthletes;
  private SubscriptionService subscriptionService;
  private AnalyticsService analyticsService;

  public ClassificationAdapter(ArrayList<LeaderGroup> leaders, Context context, CopernicoPrefs_ myPrefs, ArrayList<DataAthlete> followingAthletes,
      SubscriptionService subscriptionService, AnalyticsService analyticsService, AthleteService smAthleteService) {
    super();
    this.context = context;
    // Copies the caller's list so that dropping empty groups below does not change the caller's
    // list.
    this.leaders = new ArrayList<>(leaders);
    this.smAthleteService = smAthleteService;
    if (followingAthletes != null) {
      this.followingAthletes = followingAthletes;
    } else {
      this.followingAthletes = new ArrayList<>();
    }
    this.myPrefs = myPrefs;
    this.analyticsService = analyticsService;
    this.subscriptionService = subscriptionService;
    // Removes every group whose ranking is empty. The i-- keeps the next element from being
    // skipped after a shift. For example, with [empty, empty, full], i=0 removes the first, then i
    // goes back to 0 and removes the second, leaving [full].
    for (int i = 0; i < this.leaders.size(); i++) {
      if (this.leaders.get(i).getRanking().isEmpty()) {
        this.leaders.remove(i);
        i--;
      }
    }
  }

  public void setLeadersCount(int leadersCount) {
    this.leadersCount = leadersCount;
  }

  @Override
  public long getChildId(int groupPosition, int childPosition) {
    // Every child and group reports id 0. This matches hasStableIds returning false.
    return 0;
  }

  @Override
  public int getChildrenCount(int groupPosition) {
    return leaders.get(groupPosition).getRanking().size();
  }

  @Override
  public Object getChild(int groupPosition, int childPosition) {
    return leaders.get(groupPosition).getRanking().get(childPosition);
  }

  @Override
  public long getGroupId(int groupPosition) {
    return 0;
  }

  @Override
  public int getGroupCount() {
    return leaders.size();
  }

  @Override
  public Object getGroup(int groupPosition) {
    return leaders.get(groupPosition);
  }

  @Override
  public boolean hasStableIds() {
    return false;
  }

  @Override
  public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
    LeaderGroup leaderGroup = (LeaderGroup) getGroup(groupPosition);
    ViewHolder holder;
    // Builds a header view only when there is none to reuse. The ViewHolder tag saves repeated
    // findViewById calls on reused views.
    if (convertView == null) {
      LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      convertView = infalInflater.inflate(R.layout.vl_item_result_parent, parent, false);
      holder = new ViewHolder();
      holder.addView(convertView.findViewById(R.id.title_parent));
      holder.addView(convertView.findViewById(R.id.arrow));
      holder.addView(convertView.findViewById(R.id.following));
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    TextView item  = (TextView) holder.getView(R.id.title_parent);
    TextView following  = (TextView) holder.getView(R.id.following);
    ImageView arrow = (ImageView) holder.getView(R.id.arrow);

    // Expanded groups show an up arrow tinted grannySmith. Collapsed groups show a down arrow
    // tinted white.
    if (isExpanded) {
      arrow.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.vl_ic_arrow_drop_up_black_24dp));
      arrow.setColorFilter(ContextCompat.getColor(context, R.color.grannySmith), PorterDuff.Mode.SRC_IN);
    } else {
      arrow.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.vl_ic_arrow_drop_down_black_24dp));
      arrow.setColorFilter(ContextCompat.getColor(context, android.R.color.white), PorterDuff.Mode.SRC_IN);
    }

    int followingNumber = getFollowingNumberGroupView(leaderGroup);
    // The count is shown through the number_following string, and the view is hidden when no
    // athlete in the group is followed.
    if (followingNumber > 0) {
      following.setText(String.valueOf(followingNumber));
      following.setVisibility(View.VISIBLE);
      String followingString = context.getString(R.string.number_following, String.valueOf(followingNumber));
      following.setText(followingString);
    } else {
      following.setVisibility(View.GONE);
    }

    // The group names "all", "male" and "female" map to localized titles. Any other name is shown
    // as is.
    if ("all".equals(leaderGroup.getName())) {
      item.setText(R.string.classification_all);
    } else if ("male".equals(leaderGroup.getName())) {
      item.setText(R.string.classification_male);
    } else if ("female".equals(leaderGroup.getName())) {
      item.setText(R.string.classification_female);
    } else {
      item.setText(leaderGroup.getName());
    }

    return convertView;
  }

  /**
   * Counts ranking entries whose id is in followingAthletes and skips null entries. For example, a
   * ranking [A, null, B] with only B followed gives 1.
   */
  private int getFollowingNumberGroupView(LeaderGroup leaderGroup) {
    int followingNumber = 0;
    for (Leader leader : leaderGroup.getRanking()) {
      if (leader != null) {
        if (followingAthletesContain(leader.getId())) {
          followingNumber ++;
        }
      }
    }
    return followingNumber;
  }

  /**
   * Does a linear scan under the same lock used by follow, unfollow and their failure callbacks,
   * so it never runs while they change the list.
   */
  private boolean followingAthletesContain(String athleteId) {
    synchronized (followingAthletes) {
      for (DataAthlete dataAthlete : followingAthletes) {
        if (dataAthlete.getId().equals(athleteId)) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
    ViewHolder holder;

    // Views tagged with id -1 are separators and cannot be reused as rows
    if (convertView == null || convertView.getId() == -1) {
      LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      convertView = infalInflater.inflate(R.layout.vl_item_results_child, parent, false);
      holder = new ViewHolder();
      // The click handlers read the group and child positions from this holder when clicked.
      // Because those fields are rewritten on each bind, a reused view acts on the athlete it
      // currently shows, not the one it was created for.
      final ViewHolder rowHolder = holder;
      holder.addView(convertView.findViewById(R.id.position));
      holder.addView(convertView.findViewById(R.id.position_circle));
      holder.addView(convertView.findViewById(R.id.athlete_name));
      holder.addView(convertView.findViewById(R.id.athlete_time));
      holder.addView(convertView.findViewById(R.id.athlete_splitname));
      holder.addView(convertView.findViewById(R.id.athlete_dorsal));
      RelativeLayout starLayout = (RelativeLayout) convertView.findViewById(R.id.star_layout);
      holder.addView(starLayout);
      convertView.setOnClickListener(v -> {
        if (mOnItemClickedListener != null) {
          try {
            Leader leaderIterator = leaders.get(rowHolder.groupPosition).getRanking().get(rowHolder.childPosition);
            mOnItemClickedListener.onItemClickedListener(leaderIterator.getId(), starLayout);
          } catch (Exception e) {
          }
        }
      });

      // Does nothing when no network is available. When followed, the star turns white, the
      // athlete is unfollowed and ActivityMap's counter drops by one. When not followed, the star
      // turns yellow, the athlete is followed and the counter rises by one. notifyDataSetChanged
      // redraws the group header counts.
      starLayout.setOnClickListener(v -> {
        ActivityMap activityMap = (ActivityMap) context;
        if (context != null && activityMap.checkNetworkAvailable()) {
          try {
            Leader leaderIterator = leaders.get(rowHolder.groupPosition).getRanking().get(rowHolder.childPosition);
            if (followingAthletesContain(leaderIterator.getId())) {
              ClassificationAdapter.this.disableStar(starLayout);
              ClassificationAdapter.this.unfollowAthlete(leaderIterator.getId(), starLayout);
              notifyDataSetChanged();
              activityMap.setFollowingNumber(activityMap.getFollowingNumber() - 1);
            } else {
              ClassificationAdapter.this.enableStar(starLayout);
              ClassificationAdapter.this.followAthlete(leaderIterator, starLayout);
              notifyDataSetChanged();
              activityMap.setFollowingNumber(activityMap.getFollowingNumber() + 1);
            }
          } catch (Exception e) {
          }
        }
      });

      convertView.setTag(holder);
    }

    // With leadersCount 3, rows 0 to 2 show a circle, row 3 is replaced by a freshly inflated
    // separator marked with id -1, and rows 4 and up are plain. The ranking entry at index 3 is
    // not drawn.
    if (childPosition == leadersCount) {
      LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      convertView = infalInflater.inflate(R.layout.vl_three_dots_separator, parent, false);
      convertView.setId(-1);
    } else {
      final Leader leaderIterator = leaders.get(groupPosition).getRanking().get(childPosition);
      // The tag always belongs to a row view here. A separator view was replaced by a new row view
      // at the top of this method.
      holder = (ViewHolder) convertView.getTag();
      holder.groupPosition = groupPosition;
      holder.childPosition = childPosition;
      TextView name = (TextView) holder.getView(R.id.athlete_name);
      TextView time = (TextView) holder.getView(R.id.athlete_time);
      TextView position = (AppCompatTextView) holder.getView(R.id.position);
      TextView dorsal = (TextView) holder.getView(R.id.athlete_dorsal);
      TextView splitName = (TextView) holder.getView(R.id.athlete_splitname);
      RelativeLayout starLayout = (RelativeLayout) holder.getView(R.id.star_layout);
      // Clears the circle on rows at or after leadersCount, since a reused view may still carry
      // one from a top row.
      if (childPosition > leadersCount - 1) {
        holder.getView(R.id.position_circle).setBackground(null);
      } else {
        holder.getView(R.id.position_circle).setBackground(ContextCompat.getDrawable(context, R.drawable.vl_white_border_circle));
      }

      // Sets the star on every bind because views are reused. A row whose athlete id is null shows
      // the star as off.
      if (followingAthletes != null && leaderIterator != null && leaderIterator.getId() != null && followingAthletesContain(leaderIterator.getId())) {
        ClassificationAdapter.this.enableStar(starLayout);
      } else {
        ClassificationAdapter.this.disableStar(starLayout);
      }

      try {
        if(leaderIterator != null ) {
          name.setText(leaderIterator.composeFullName());
          position.setText(String.valueOf(leaderIterator.getPos()));
          // Time is in milliseconds and formatted as hours by TimesUtil. The time text is only set
          // when a time is present.
          if(leaderIterator.getTime() != null) {
            time.setText(TimesUtil.convertMillisInHours(leaderIterator.getTime().longValue()));
          }
          dorsal.setText(leaderIterator.getDorsal());
          splitName.setText(leaderIterator.getSplit());
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    // Even positions use black_live and odd positions use graphite. This also applies to the
    // separator row.
    if (childPosition % 2 != 1)
      convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.black_live));
    else
      convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.graphite));

    return convertView;
  }

  /**
   * Maps each stored view's id to the view, so getView needs the same id the view had when added.
   * It also records the positions last bound, which the click handlers use.
   */
  public class ViewHolder {

    private HashMap<Integer, View> storedViews = new HashMap<>();
    private int groupPosition;
    private int childPosition;

    public ViewHolder addView(View view) {
      int id = view.getId();
      storedViews.put(id, view);
      return this;
    }

    public View getView(int id) {
      return storedViews.get(id);
    }
  }

  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition) {
    // Rows are not selectable through the list. Clicks are handled by the listeners set on each
    // row view and on its star.
    return false;
  }

  public void setOnItemClicked(OnItemClickedListener listener) {
    mOnItemClickedListener = listener;
  }

  /**
   * Removes the athlete locally and then asks the server to remove it from the subscription. The
   * break right after the removal ends the loop, so iteration does not go on over a list that has
   * just changed.
   */
  private void unfollowAthlete(final String athleteId, final RelativeLayout starLayout) {
    DataAthlete removedAthlete = null;
    synchronized (followingAthletes) {
      for (DataAthlete dataAthlete : followingAthletes) {
        if (dataAthlete.getId().equals(athleteId)) {
          removedAthlete = dataAthlete;
          followingAthletes.remove(dataAthlete);
          break;
        }
      }
    }
    final DataAthlete unfollowedAthlete = removedAthlete;
    // Each subscription call sends the current race, the subscription id stored in preferences,
    // the analytics token, the package name and the display language.
    final String token = analyticsService.getToken();
    final String displayLanguage = context.getString(R.string.display_language);
    subscriptionService.deleteAthleteFromSubscription(GlobalVariables.race, myPrefs.subscriptionId().get(), String.valueOf(athleteId), token, context.getPackageName(), displayLanguage,
        new DefaultCallback<SubscriptionResponse>() {
          @Override
          public void onSuccess(SubscriptionResponse response) {
            analyticsService.eventResultRankingUnfollow();
          }

          @Override
          public void onFailure(String error, int errorCode) {
            // a 404 says the server follows no such athlete: the local removal stands
            if (unfollowedAthlete == null || errorCode == 404) {
              return;
            }
            ActivityMap activityMap = (ActivityMap) context;
            // Restores the athlete and the counter on the UI thread, because the callback may run
            // elsewhere and both the list view and ActivityMap are changed.
            activityMap.runOnUiThread(() -> {
              synchronized (followingAthletes) {
                followingAthletes.add(unfollowedAthlete);
              }
              notifyDataSetChanged();
              activityMap.setFollowingNumber(activityMap.getFollowingNumber() + 1);
            });
          }
        });
  }

  /**
   * Adds the athlete to followingAthletes before the server call, so the star and the counts
   * update at once. On failure, the callback removes that same object and lowers the counter
   * again.
   */
  private void followAthlete(Leader leader, final RelativeLayout starLayout) {
    DataAthlete dataAthlete = subscriptionService.convertLeaderToFollowingAthlete(leader);
    synchronized (followingAthletes) {
      followingAthletes.add(dataAthlete);
    }

    final String token = analyticsService.getToken();
    final String displayLanguage = context.getString(R.string.display_language);
    subscriptionService.putAthleteToSubscription(GlobalVariables.race, myPrefs.subscriptionId().get(), String.valueOf(dataAthlete.getId()),
        token, context.getPackageName(), displayLanguage,
        new DefaultCallback<SubscriptionResponse>() {
          @Override
          public void onSuccess(SubscriptionResponse response) {
            if (response != null && response.getData() != null) {
              // For each athlete the server returns, marks that athlete's bib as followed in
              // AthleteService for the current race. The result of that call is ignored.
              for (DataAthlete dataAthlete : response.getData()) {
                smAthleteService.setAthleteFollowed(GlobalVariables.race,
                    new AthleteFollowed(dataAthlete.getDorsal()), new EmptyDefaultCallback<>());
              }
            }
            analyticsService.eventResultRankingFollow();
          }

          @Override
          public void onFailure(String error, int errorCode) {
            ActivityMap activityMap = (ActivityMap) context;
            activityMap.runOnUiThread(() -> {
              synchronized (followingAthletes) {
                followingAthletes.remove(dataAthlete);
              }
              notifyDataSetChanged();
              activityMap.setFollowingNumber(activityMap.getFollowingNumber() - 1);
            });
          }
        });
  }

  /**
   * A white circle means not followed. A null layout is ignored.
   */
  public void disableStar(RelativeLayout starLayout) {
    if (starLayout != null) {
      starLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.vl_white_background_circle));
    }
  }

  /**
   * A yellow circle means followed. A null layout is ignored.
   */
  public void enableStar(RelativeLayout starLayout) {
    if (starLayout != null) {
      starLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.vl_yellow_background_circle));
    }
  }
}
