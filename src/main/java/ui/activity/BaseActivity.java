/*
 * Base activity with shared screen behaviour: a loading dialog, a confirm dialog, a support dialog
 * whose buttons open Telegram or WhatsApp chats, and a connectivity receiver. The receiver is
 * registered in onStart and unregistered in onStop, guarded by receiverRegistered. Losing the
 * connection raises a confirm dialog whose action closes the task. View inflation goes through the
 * ViewPump wrapper set in attachBaseContext.
 */
package ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.common.ui.DialogManager;
import app.common.ui.MediaUtils;
import app.common.ui.NetworkReceiver;
import app.model.ViewItem;
import app.ui.dialog.ConfirmDialog;
import app.ui.toast.ToastMaker;

import ir.norleria.android.R;

public class BaseActivity extends AppCompatActivity implements NetworkReceiver.NetworkListener {

    /**
     * Set after each registration and cleared only after a successful unregister; onStop
     * unregisters only while it is true.
     */
    public boolean receiverRegistered = false;
    public NetworkReceiver networkReceiver;
    public Dialog loadingDialog;

    private void onWhatsappClick(View view) {
        openWhatsapp();
    }

    private void onTelegramClick(View view) {
        openTelegram();
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Opens the chat named by a string resource, restricted to the Telegram package; if MediaUtils
     * does not report it installed, a toast says so, and any exception, for instance from
     * startActivity, shows a generic retry toast.
     */
    public final void openTelegram() {
        try {
            String url = "https://t.me/" + getString(R.string.telegram_id);
            Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            browse.setPackage("org.telegram.messenger");
            if (MediaUtils.isPackageInstalled(this, browse.getPackage())) {
                startActivity(browse);
            } else {
                ToastMaker.makeToast(this, getString(R.string.error_telegram_is_not_installed), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            ToastMaker.makeToast(this, getString(R.string.error_warning_please_try_again), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same pattern as openTelegram, using a WhatsApp send link with the configured number and an
     * empty text parameter.
     */
    public final void openWhatsapp() {
        Intent browse = new Intent(Intent.ACTION_VIEW);
        try {
            String url = "https://api.whatsapp.com/send?phone=" + getString(R.string.whatsapp_number) + "&text=";
            browse.setPackage("com.whatsapp");
            browse.setData(Uri.parse(url));
            if (MediaUtils.isPackageInstalled(this, browse.getPackage())) {
                startActivity(browse);
            } else {
                ToastMaker.makeToast(this, getString(R.string.error_whatsapp_is_not_installed), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            ToastMaker.makeToast(this, getString(R.string.error_warning_please_try_again), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The positive button is added only when runnable is non-null, and it runs runnable before
     * dismissing; Cancel always just dismisses.
     */
    public void showConfirmDialog(boolean cancelable, String message, String action, Runnable runnable) {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.buildAlertDialog(cancelable);
        dialog.setMessage(message);
        if (runnable != null)
            dialog.setPositiveButton(action, dialog1 -> {
                runnable.run();
                dialog1.dismiss();
            });
        dialog.setNegativeButton(getString(R.string.cancel), dialog1 -> {
            dialog1.dismiss();
        });

        dialog.show();
    }

    /**
     * Each call builds a new dialog and overwrites loadingDialog, so a previous one still showing
     * is dismissed first.
     */
    public void showLoading(boolean cancelable) {
        hideLoading();
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.loading_dialog_layout, null, false);
        adb.setView(dialogView);
        AlertDialog alertDialog = adb.create();
        loadingDialog = alertDialog;
        // This flag covers only touches outside the dialog; back-key cancelling stays at the
        // Dialog default, since setCancelable is not called.
        loadingDialog.setCanceledOnTouchOutside(cancelable);
        // A no-argument ColorDrawable is transparent, so only the inflated layout shows.
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        alertDialog.show();
    }

    public void showSupportDialog() {
        ViewItem item = new ViewItem();
        // The item passes a Lottie asset path, a colour given through setPosition, and the
        // inflated view to DialogManager.
        item.setLabel("lotties/support.json");
        item.setPosition(getResources().getColor(R.color.material_white));
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_support_layout, null, false);
        // Both buttons route through the private handlers to openWhatsapp and openTelegram.
        view.findViewById(R.id.btnWhatsapp).setOnClickListener(this::onWhatsappClick);
        view.findViewById(R.id.btnTelegram).setOnClickListener(this::onTelegramClick);
        item.setView(view);
        DialogManager.getInstance().showCustomDialog(true, item);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Every view this activity inflates goes through ViewPump's interceptors.
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onNetworkStateChanged(boolean isConnected) {
        // Only a lost connection reacts: the dialog is built with cancelable false, and its action
        // calls finishAffinity, which finishes this activity and those below it with the same
        // affinity.
        if (!isConnected) {
            showConfirmDialog(false, getString(R.string.error_internet_connection), getString(R.string.exit), ()->{
                this.finishAffinity();
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onStart always sets networkReceiver first, so this branch registers only when no
        // receiver exists yet.
        if (networkReceiver == null) {
            networkReceiver = new NetworkReceiver();
            networkReceiver.setListener(this);
            registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            receiverRegistered = true;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new receiver is created and registered on each start, paired with the unregister in
        // onStop.
        networkReceiver = new NetworkReceiver();
        networkReceiver.setListener(this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        receiverRegistered = true;
        // Points the shared DialogManager at this activity; showSupportDialog goes through it.
        DialogManager.getInstance().setContext(this);
    }

    @Override
    public void onStop() {
        // If unregistering throws, the error is printed and sent to Crashlytics, the flag stays
        // true, and super.onStop still runs.
        if (networkReceiver != null && receiverRegistered)
            try {
                unregisterReceiver(networkReceiver);
                receiverRegistered = false;
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        super.onStop();
    }

}
