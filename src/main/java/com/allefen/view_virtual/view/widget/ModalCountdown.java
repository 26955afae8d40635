package com.allefen.view_virtual.view.widget;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.allefen.core_virtual.util.DateTimeUtils;
import com.allefen.view_virtual.R;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Shows a countdown to start the event with days, hours, minutes and seconds
 * The countdown date should be set with the time zone 'UTC'
 */
public class ModalCountdown {
  private final TextView
    textViewStartsDays,
    textViewStartsHours,
    textViewStartsMinutes,
    textViewStartsSeconds;

  /**
   * This layout is hidden while the remaining whole days are zero.
   */
  private final View layoutDays;

  private AlertDialog dialog;
  private long countdownToTime;
  private Handler handler;
  private Runnable onDismiss;


  public ModalCountdown(Context context, ViewGroup viewGroup) {
    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

    View view = LayoutInflater.from(context).inflate(R.layout.vv_modal_countdown, viewGroup, false);
    // Ids load
    textViewStartsDays = view.findViewById(R.id.textViewStartsDays);
    textViewStartsHours = view.findViewById(R.id.textViewStartsHours);
    textViewStartsMinutes = view.findViewById(R.id.textViewStartsMinutes);
    textViewStartsSeconds = view.findViewById(R.id.textViewStartsSeconds);
    layoutDays = view.findViewById(R.id.layoutDays);
    // Buttons and listeners
    view.findViewById(R.id.button_alertdialog_positive).setOnClickListener(view1 -> dialog.dismiss());
    dialogBuilder.setCancelable(true);
    // Every way of closing the dialog stops the ticking before onDismiss is notified.
    dialogBuilder.setOnDismissListener(di -> {
      handler.removeCallbacksAndMessages(null);
      if(onDismiss != null){
        onDismiss.run();
      }
    });
    dialogBuilder.setView(view);
    dialog = dialogBuilder.create();
    // Handler() binds to the calling thread's Looper, so this constructor must run on a thread
    // that has one. The dismiss listener only fires after show(), by which time the handler is
    // set.
    handler = new Handler();
  }

  /**
   * @param countdownToTime - time to count down to, in seconds
   */
  public void setCountdownToTime(long countdownToTime) {
    this.countdownToTime = countdownToTime;
  }

  /**
   * Closes the dialog
   */
  public void dismiss() {
    if (dialog != null) {
      dialog.dismiss();
    }
  }

  /**
   * To show the dialog
   */
  public void show() {
    dialog.show();
    Runnable runnableTick = new Runnable() {
      // The target is captured when show() is called. Changing the countdown time afterwards takes
      // effect only on the next show().
      final Calendar eventStartDate = Calendar.getInstance();

      {
        eventStartDate.setTimeZone(TimeZone.getTimeZone("UTC"));
        eventStartDate.setTimeInMillis(countdownToTime * 1000L);
      }

      /**
       * Updates the current time and returns if there is missing time
       * @return false if countdown is over
       */
      private boolean updateTime() {
        Calendar now = Calendar.getInstance();
        now.setTimeZone(TimeZone.getTimeZone("UTC"));
        DateTimeUtils.DiffTime diffTime = DateTimeUtils.diffTime(now, eventStartDate);
        // Set the time
        long days = Math.max(0, diffTime.inDays());
        textViewStartsDays.setText(DateTimeUtils.leftZeroes(days, 2));
        textViewStartsHours.setText(DateTimeUtils.leftZeroes(Math.max(0, diffTime.inHours() % 24), 2));
        textViewStartsMinutes.setText(DateTimeUtils.leftZeroes(Math.max(0, diffTime.inMinutes() % 60), 2));
        textViewStartsSeconds.setText(DateTimeUtils.leftZeroes(Math.max(diffTime.inSeconds() % 60, 0), 2));
        layoutDays.setVisibility(days == 0 ? View.GONE : View.VISIBLE);

        // This still returns true at the exact target second, so one more tick runs and shows all
        // zeros before stopping.
        return !now.after(eventStartDate);
      }

      @Override
      public void run() {
        boolean continueTicking = updateTime();
        if (continueTicking) {
          handler.postDelayed(this, 1000L);
        }
      }
    };
    // Clearing first means repeated show() calls never run two tickers at once.
    handler.removeCallbacksAndMessages(null);
    // The first update runs immediately and then repeats every second until the target passes.
    handler.post(runnableTick);
  }

  public void setOnDismiss(Runnable onDismiss) {
    this.onDismiss = onDismiss;
  }

  /**
   * Sets the time to count down to
   * @param date - date of the countdown
   * @param startTime - time of the countdown, may be null
   */
  public void setCountdownToTime(String date, String startTime) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
    calendar = DateTimeUtils.dateToCalendar(date, calendar);
    calendar = startTime != null ? DateTimeUtils.timeToCalendar(startTime, calendar) : calendar;
    // Set the time to count down, in seconds
    setCountdownToTime(calendar.getTimeInMillis() / 1000L);
  }
}
