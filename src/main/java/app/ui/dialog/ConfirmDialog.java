/*
 * Wraps either a centred alert dialog or a bottom sheet around one shared layout, and lets callers
 * fill in the title, message, custom content and up to two buttons through setters, most of which
 * chain. One of the two build methods must run first: it creates the dialog and binds the layout's
 * views into public fields, which every setter then writes to. Calling a setter before a build, or
 * after a build with a null context, meets a null view. Both buttons start hidden and appear only
 * once given text.
 */
package app.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.common.ui.DisplayUtils;

import ir.norleria.android.R;

public class ConfirmDialog {
    /**
     * Null until a build method creates it; while null, show and dismiss do nothing.
     */
    public Dialog dialog;
    public ViewGroup customViewContainer;
    public Button positiveButton, negativeButton;
    public TextView titleView, messageView;
    /**
     * Set true by buildAlertDialog and false by buildBottomSheetDialog; show reads it to decide
     * whether to clear the window background.
     */
    public boolean transparentBackground;
    public Context context;

    public interface OnButtonClickListener {
        void onClick(Dialog dialog);
    }

    /**
     * A null context leaves the field null, which makes both build methods return without creating
     * a dialog or binding views.
     */
    public ConfirmDialog(Context context) {
        if (context == null) {
            return;
        }
        this.context = context;
    }


    /**
     * Inflates the shared layout into an AlertDialog builder and binds its views. The flag is set
     * before the null check, so it is true even when no dialog is built.
     */
    public ConfirmDialog buildAlertDialog(boolean isCancelable) {
        transparentBackground = true;
        if (context == null) {
            return this;
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflate and set the layout
        View view = inflater.inflate(R.layout.dialog_builder_layout, null);
        dialogBuilder.setView(view);
        dialogBuilder.setCancelable(isCancelable);
        dialog = dialogBuilder.create();
        bindViews(view);
        return this;
    }

    /**
     * Places the shared layout as the content of a BottomSheetDialog that opens partly expanded,
     * then binds its views.
     */
    public ConfirmDialog buildBottomSheetDialog(boolean isCancelable) {
        transparentBackground = false;
        if (context == null) {
            return this;
        }
        dialog = new BottomSheetDialog(context);
        BottomSheetDialog bottomSheetDialogBuilder = (BottomSheetDialog) dialog;
        if (context == null || bottomSheetDialogBuilder == null) {
            return this;
        }
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflate and set the layout
        View view = inflater.inflate(R.layout.dialog_builder_layout, null);
        dialog.setContentView(view);
        // setContentView puts the view inside the sheet's container, and the bottom-sheet
        // behaviour belongs to that container, so it is looked up on the parent.
        BottomSheetBehavior<View> bottomSheetBehavior = BottomSheetBehavior.from((View) view.getParent());
        // A 300 dp peek height converted with the screen density, for example 900 px at density
        // 3.0.
        bottomSheetBehavior.setPeekHeight((int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, context.getResources().getDisplayMetrics())));
        dialog.setCancelable(isCancelable);
        bindViews(view);
        return this;
    }

    public ConfirmDialog dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        return this;
    }

    public final void bindViews(View view) {
        titleView = view.findViewById(R.id.txt_title);
        messageView = view.findViewById(R.id.txt_message);
        negativeButton = view.findViewById(R.id.btn_cancel);
        positiveButton = view.findViewById(R.id.btn_ok);
        ProgressBar progressBar = view.findViewById(R.id.progressBar);
        customViewContainer = view.findViewById(R.id.container_custom_view);
        // Buttons stay hidden until setNegativeButton or setPositiveButton gives them text, so a
        // freshly built dialog shows none.
        negativeButton.setVisibility(View.GONE);
        positiveButton.setVisibility(View.GONE);
    }

    /**
     * Replaces whatever the container held with the single given view.
     */
    public ConfirmDialog setCustomView(View customView) {
        customViewContainer.removeAllViews();
        customViewContainer.addView(customView);
        return this;
    }

    /**
     * Null hides the message view; any other text shows it with 10 dp of padding on every side.
     */
    public ConfirmDialog setMessage(CharSequence message) {
        if (message == null) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setPadding(DisplayUtils.dpToPixel(10),
                    DisplayUtils.dpToPixel(10), DisplayUtils.dpToPixel(10),
                    DisplayUtils.dpToPixel(10));
            messageView.setText(message);
        }
        return this;
    }

    /**
     * Null text hides the button. The click handler passes the current dialog field to the
     * listener and does not dismiss anything itself, so the listener must call dismiss if the
     * dialog should close; a null listener makes the click do nothing.
     */
    public void setNegativeButton(CharSequence text, final OnButtonClickListener listener) {
        if (text != null) {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setText(text);
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog);
                    }
                }
            });
        } else {
            negativeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Behaves like setNegativeButton, for the confirm button.
     */
    public void setPositiveButton(CharSequence text, final OnButtonClickListener listener) {
        if (text != null) {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(text);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog);
                    }
                }
            });
        } else {
            positiveButton.setVisibility(View.GONE);
        }
    }

    /**
     * Null hides the title view; otherwise it is shown with the text.
     */
    public ConfirmDialog setTitle(CharSequence text) {
        if (text == null) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(text);
        }
        return this;
    }

    /**
     * Shows the dialog only if one was built and it is not already visible, so repeated calls are
     * harmless.
     */
    public ConfirmDialog show() {
        if (dialog != null && !dialog.isShowing()) {
            // Only the alert form on API 21 and later gets an empty, transparent ColorDrawable as
            // its window background, letting the layout's own shape show through.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && transparentBackground) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
            }
            dialog.show();
        }
        return this;
    }
}
