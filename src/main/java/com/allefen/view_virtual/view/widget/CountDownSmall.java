/*
 * Shows a text badge for an event's start: a live countdown before it starts, an empty label while
 * it runs and a fixed text once finished, each state with its own background read from a style.
 * setEvent starts a tick that reposts itself every second on a caller-supplied Handler until start
 * time is reached, then fires the end callback. init(Handler) must come before setEvent, which
 * uses the handler directly.
 */
package com.allefen.view_virtual.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.allefen.core_virtual.model.race.CVEvent;
import com.allefen.core_virtual.util.DateTimeUtils;
import com.allefen.view_virtual.R;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Small countdown to the start of an event
 * Is importan to give it a handler to init with `init(Handler)`
 */
public class CountDownSmall extends AppCompatTextView {
  /**
   * Kept as one instance so removeCallbacks can find the pending tick by identity.
   */
  private final Runnable runnableTick = () -> tick();

  private CVEvent event;
  private Handler handler;
  private Runnable onEndCountdown;
  private Drawable bg_not_started,bg_started,bg_finished;

  // <editor-fold desc="Constructores">
  public CountDownSmall(Context context) {
    // The view is built on a context themed with the CountDownSmall style, so attributes resolved
    // for this TextView come from it.
    super(new ContextThemeWrapper(context, R.style.CountDownSmall), null, android.R.attr.textViewStyle);
    init_();
  }

  public CountDownSmall(Context context, @Nullable AttributeSet attrs) {
    super(new ContextThemeWrapper(context, R.style.CountDownSmall), attrs, android.R.attr.textViewStyle);
    init_();
  }

  public CountDownSmall(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(new ContextThemeWrapper(context, R.style.CountDownSmall), attrs, defStyleAttr);
    init_();
  }
  // </editor-fold>

  @Override
  protected void onDetachedFromWindow() {
    try { // Just in case
      // The try lets detachment go on when init(Handler) was never called and handler is still
      // null.
      handler.removeCallbacks(runnableTick);
    } catch (Exception e) { }
    super.onDetachedFromWindow();
  }

  private Drawable getBGByStyle(int resId){
    // Reads only android:background from the given style; the drawable is null if the style sets
    // none.
    final TypedArray a = getContext().obtainStyledAttributes(resId, new int[]{android.R.attr.background});
    try {
      return a.getDrawable(0);
    } finally {
      a.recycle();
    }
  }
  private void init_(){
    bg_not_started = getBGByStyle(R.style.CountDownSmall_NotStarted);
    bg_started = getBGByStyle(R.style.CountDownSmall_Started);
    bg_finished = getBGByStyle(R.style.CountDownSmall_Finished);
  }

  /**
   * Inits the countdown
   *
   * @param handler - handler to use timing of 1 seconds
   */
  public void init(Handler handler) {
    this.handler = handler;
  }

  /**
   * Sets the event to track, if it is finished, not started or 'on track'
   *
   * @param event event to set
   */
  public void setEvent(CVEvent event) {
    this.event = event;
    // Drops any tick still pending for a previous event so only one chain runs, then draws at
    // once.
    handler.removeCallbacks(runnableTick);
    tick();
  }

  private void tick() {
    // The finished and started states draw once and schedule no further tick.
    if (event.isFinished()) {
      setBackground(bg_finished);
      setText(R.string.vv_event_finished);
    } else if (event.isStarted()) {
      setBackground(bg_started);
      setText("");
    } else {
      setBackground(bg_not_started);
      Calendar eventStartDate = Calendar.getInstance();
      eventStartDate.setTimeZone(TimeZone.getTimeZone("UTC"));
      eventStartDate.setTimeInMillis(event.getUtc_time() * 1000L);
      Calendar now = Calendar.getInstance();
      DateTimeUtils.DiffTime diffTime = DateTimeUtils.diffTime(now, eventStartDate);
      // A start time already in the past is clamped to zero, so the fields are built from zero
      // rather than negative values.
      if (now.after(eventStartDate)) {
        diffTime = new DateTimeUtils.DiffTime(0);
      }
      // From 48 hours on only the day count is shown; below that, hours are passed without % 24
      // while minutes and seconds wrap at 60, so 30 hours 5 minutes left shows an hour field of
      // 30.
      boolean moreThan48Hours = diffTime.inHours() >= 48;
      String text = moreThan48Hours
        ? getContext().getString(R.string.vv_event_not_started_days, String.valueOf(diffTime.inDays()))
        : getContext().getString(R.string.vv_event_not_started, DateTimeUtils.leftZeroes(diffTime.inHours(), 2), DateTimeUtils.leftZeroes(diffTime.inMinutes() % 60, 2), DateTimeUtils.leftZeroes(diffTime.inSeconds() % 60, 2));
      setText(text);
      // Reaching zero runs onEndCountdown and stops ticking; a later setEvent with an event still
      // not marked started fires it again.
      if (diffTime.inMilliseconds() <= 0) {
        if (onEndCountdown != null) {
          onEndCountdown.run();
        }
      } else {
        handler.postDelayed(runnableTick, 1000);
      }
    }
  }

  public void setOnEndCountdown(Runnable onEndCountdown) {
    this.onEndCountdown = onEndCountdown;
  }
}
