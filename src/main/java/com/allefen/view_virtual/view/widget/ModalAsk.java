/*
 * Wraps an AlertDialog around an inflated question layout with a title, a message and three
 * buttons, whose texts and visibility are set through chaining setters. Each button click goes to
 * a private handler that first dismisses the dialog when dismissOnClickButton is on, then runs the
 * matching Runnable if one is set. The dialog cannot be cancelled, so with dismissing off it
 * closes only through dismiss().
 */
package com.allefen.view_virtual.view.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.allefen.view_virtual.R;

/**
 * Modal with a question and positive, neutral and negative buttons
 * Texts, buttons, and titles can be set from the outside with setters
 */
public class ModalAsk {
  private View view;
  private AlertDialog alertDialog;
  private Runnable onPositiveClickedListener, onNeutralClickedListener, onNegativeClickedListener;
  /**
   * Off by default, so a click leaves the dialog open unless a listener or the caller dismisses
   * it.
   */
  private boolean dismissOnClickButton = false;

  public ModalAsk(Context context, ViewGroup viewGroup) {
    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

    // The parent is used only for layout params; attachToRoot false keeps the view out of it so
    // the dialog can hold it.
    view = LayoutInflater.from(context).inflate(R.layout.vv_modal_question, viewGroup, false);
    view.findViewById(R.id.button_alertdialog_positive).setOnClickListener(view1 -> onPositiveClicked());
    view.findViewById(R.id.button_alertdialog_neutral).setOnClickListener(view1 -> onNeutralClicked());
    view.findViewById(R.id.button_alertdialog_negative).setOnClickListener(view1 -> onNegativeClicked());
    // Back presses and outside touches do not close the dialog.
    dialogBuilder.setCancelable(false);
    dialogBuilder.setView(view);
    // Created once here, so show and dismiss act on the same dialog each time, and setters called
    // after show still change what is on screen because they edit the inflated view.
    alertDialog = dialogBuilder.create();
  }

  private void onPositiveClicked() {
    // Dismissing first means the listener runs with the dialog already closing.
    if (dismissOnClickButton) {
      dismiss();
    }
    if (onPositiveClickedListener != null) {
      onPositiveClickedListener.run();
    }
  }

  private void onNeutralClicked() {
    if (dismissOnClickButton) {
      dismiss();
    }
    if (onNeutralClickedListener != null) {
      onNeutralClickedListener.run();
    }
  }

  private void onNegativeClicked() {
    if (dismissOnClickButton) {
      dismiss();
    }
    if (onNegativeClickedListener != null) {
      onNegativeClickedListener.run();
    }
  }

  /**
   * Each setter looks its child up by id on every call and returns this so calls can chain.
   */
  public ModalAsk setTitle(String title) {
    ((TextView) view.findViewById(R.id.textView_alertdialog_title)).setText(title);
    return this;
  }

  public ModalAsk setMessage(String msg) {
    ((TextView) view.findViewById(R.id.textView_alertdialog_message)).setText(msg);
    return this;
  }

  public ModalAsk setPositiveMessage(String msg) {
    ((Button) view.findViewById(R.id.button_alertdialog_positive)).setText(msg);
    return this;
  }

  /**
   * GONE rather than INVISIBLE, so a hidden button takes no space in the layout.
   */
  public ModalAsk setPositiveVisible(boolean visible) {
    ((Button) view.findViewById(R.id.button_alertdialog_positive)).setVisibility(visible ? View.VISIBLE : View.GONE);
    return this;
  }

  public ModalAsk setNeutralMessage(String msg) {
    ((Button) view.findViewById(R.id.button_alertdialog_neutral)).setText(msg);
    return this;
  }

  public ModalAsk setNeutralVisible(boolean visible) {
    ((Button) view.findViewById(R.id.button_alertdialog_neutral)).setVisibility(visible ? View.VISIBLE : View.GONE);
    return this;
  }

  public ModalAsk setNegativeMessage(String msg) {
    ((Button) view.findViewById(R.id.button_alertdialog_negative)).setText(msg);
    return this;
  }

  public ModalAsk setNegativeVisible(boolean visible) {
    ((Button) view.findViewById(R.id.button_alertdialog_negative)).setVisibility(visible ? View.VISIBLE : View.GONE);
    return this;
  }

  /**
   * When click on the positive button
   */
  public ModalAsk setOnPositiveClickedListener(Runnable onPositiveClickedListener) {
    this.onPositiveClickedListener = onPositiveClickedListener;
    return this;
  }

  /**
   * When click on the neutral button
   */
  public ModalAsk setOnNeutralClickedListener(Runnable onNeutralClickedListener) {
    this.onNeutralClickedListener = onNeutralClickedListener;
    return this;
  }

  /**
   * When click on negative button
   */
  public ModalAsk setOnNegativeClickedListener(Runnable onNegativeClickedListener) {
    this.onNegativeClickedListener = onNegativeClickedListener;
    return this;
  }

  /**
   * Shows the modal
   */
  public void show() {
    alertDialog.show();
  }

  /**
   * Closes the modal
   */
  public void dismiss() {
    alertDialog.dismiss();
  }

  /**
   * To enable or disable to dismiss the modal when clicking on any button
   */
  public ModalAsk setDismissOnClickButton(boolean dismissOnClickButton) {
    this.dismissOnClickButton = dismissOnClickButton;
    return this;
  }
}
