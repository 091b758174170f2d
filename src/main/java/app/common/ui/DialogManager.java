/*
 * Shows app dialogs through one shared DialogManager. Callers set a Context first, then ask for a
 * confirm dialog, a two-button dialog, or an animated custom dialog built from a ViewItem. Confirm
 * and two-button dialogs are built through ConfirmDialog and wrap the caller's Runnables, so each
 * button runs its action and then closes the dialog. The custom dialog is kept in the dialog field
 * so that dismissDialog can close it later.
 */
package app.common.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;

import com.airbnb.lottie.LottieAnimationView;

import app.model.ViewItem;
import app.ui.dialog.ConfirmDialog;

import ir.norleria.android.R;

public class DialogManager {
  /**
   * Created on the first getInstance call, with no locking around the null check.
   */
  public static DialogManager instance;
  /**
   * Every show method uses this to build dialogs, inflate layouts and read button strings, so it
   * must be set through setContext before any of them runs.
   */
  public Context context;
  /**
   * Holds the dialog from the latest showCustomDialog call; dismissDialog acts on this one, not on
   * ConfirmDialog instances.
   */
  public Dialog dialog;

  public static DialogManager getInstance() {
    if (instance == null) {
      instance = new DialogManager();
    }
    return instance;
  }

  /**
   * Does nothing when no custom dialog has been shown or when it is already closed.
   */
  public void dismissDialog() {
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }
  }

  public void setContext(Context context) {
    this.context = context;
  }

  public void showConfirmDialog(boolean cancelable, String message, Runnable action) {
    ConfirmDialog confirmDialog = new ConfirmDialog(context);
    confirmDialog.buildAlertDialog(cancelable);
    confirmDialog.setMessage(message);
    // With a null action no OK button is added, while Cancel is always added and only closes the
    // dialog.
    if (action != null) {
      confirmDialog.setPositiveButton(context.getString(R.string.ok), confirmDialog1 -> {
        action.run();
        confirmDialog1.dismiss();
      });
    }
    confirmDialog.setNegativeButton(context.getString(R.string.cancel), Dialog::dismiss);
    confirmDialog.show();
  }

  public void showTwoButtonDialog(boolean cancelable, String message, String okBtnTitle, Runnable action1, Runnable action2) {
    ConfirmDialog confirmDialog = new ConfirmDialog(context);
    confirmDialog.buildAlertDialog(cancelable);
    confirmDialog.setMessage(message);
    if (action1 != null) {
      confirmDialog.setPositiveButton(okBtnTitle, confirmDialog1 -> {
        action1.run();
        confirmDialog1.dismiss();
      });
    }
    // The Cancel button appears only when action2 is given, and it runs action2 before closing.
    if (action2 != null) {
      confirmDialog.setNegativeButton(context.getString(R.string.cancel), confirmDialog1 -> {
        action2.run();
        confirmDialog.dismiss();
      });
    }
    confirmDialog.show();
  }

  @SuppressLint("InflateParams")
  public void showCustomDialog(boolean isCancelable, ViewItem viewItem) {
    // Replaces the stored reference, so an earlier custom dialog that is still showing can no
    // longer be closed through dismissDialog.
    dialog = new Dialog(context);
    View dialogLayout = LayoutInflater.from(context).inflate(R.layout.dialog_with_animation_layout, null);

    try {
      // Clearing the window background leaves only the inflated layout visible. A null window is
      // caught and skipped here, and applySlideTransition below also ignores a null window.
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    } catch (NullPointerException e) { e.printStackTrace(); }

    SlideAnimations.applySlideTransition(dialog.getWindow());

    dialog.setCancelable(isCancelable);
    dialog.addContentView(dialogLayout, LayoutParamsFactory.relativeLayoutParamsWithSize(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    dialog.show();

    CardView lytHeader = dialogLayout.findViewById(R.id.lytHeader);
    // The ViewItem's getPosition value is used as the card color integer, and getLabel is used as
    // the animation asset name passed to setAnimation.
    lytHeader.setCardBackgroundColor(viewItem.getPosition());

    LottieAnimationView lottieHeader = dialogLayout.findViewById(R.id.lottieHeader);
    lottieHeader.setScale(0.15f);
    lottieHeader.setAnimation(viewItem.getLabel());

    FrameLayout lytCustomView = dialogLayout.findViewById(R.id.lytCustomView);
    // Clears any earlier content before adding the ViewItem's view; a null view leaves the area
    // empty.
    lytCustomView.removeAllViews();
    if (viewItem.getView() != null) {
      lytCustomView.addView(viewItem.getView());
    }
  }
}
