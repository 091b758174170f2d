/*
 * Launch screen that waits one second after each start and then routes the user. Without a stored
 * API_TOKEN it goes to AuthorizationActivity; otherwise a version check leads either to
 * MainActivity or to an update prompt. onStart schedules the routing on a Handler and onStop
 * cancels it, so leaving within that second stops the navigation. The version check's result
 * arrives through a LiveData observed with this activity as owner.
 */
package ir.norleria.android.views.activities;

import android.os.Bundle;
import android.os.Handler;

import app.model.UpdateInfo;
import app.remote.DocumentRepository;
import app.common.ui.DialogManager;
import app.common.ui.Preferences;
import app.common.ui.MediaUtils;
import app.common.ui.ValidationUtils;
import ui.activity.BaseActivity;

import ir.norleria.android.R;

/**
 * Checks the stored token and the version information,
 * then goes to the main activity if there is no update
 */
public class SplashActivity extends BaseActivity {
    // repository
    public DocumentRepository appVersionRepository;
    /**
     * Replaced on each onStart; onStop uses it to drop the pending routing.
     */
    public Handler handler;

    /**
     * The one-second delay keeps the splash screen visible before routing. The Handler is bound to
     * the calling thread's looper; onStop removes the pending routing.
     */
    public final void scheduleRouting() {
        handler = new Handler();
        handler.postDelayed(this::routeToNextScreen, 1000);
    }

    /**
     * Finishes after starting the next screen, so pressing back does not return to the splash.
     */
    private void routeToNextScreen() {
        // check token
        if (Preferences.contains("API_TOKEN"))
            checkVersion();
        else {
            startActivity(AuthorizationActivity.createIntent(this));
            finish();
        }
    }

    public final void checkVersion() {
        appVersionRepository.getUpdateInfo().observe(this, this::onVersionChecked);
    }

    /**
     * A null result is treated like no update, so a failed check still reaches the main screen.
     */
    private void onVersionChecked(UpdateInfo updateInfo) {
        if (updateInfo != null) {
            if (updateInfo.hasUpdate()) {
                showUpdateDialog(updateInfo);
            } else {
                goToMain();
            }
        } else goToMain();
    }

    public final void goToMain() {
        startActivity(MainActivity.getStartIntent(this));
        finish();
    }

    /**
     * The second action is goToMain only for optional updates. A forced update passes null,
     * leaving install as the only action.
     */
    public final void showUpdateDialog(UpdateInfo info) {
        DialogManager dialogManager = DialogManager.getInstance();
        dialogManager.showTwoButtonDialog(
                false,
                getString(R.string.please_install_new_version_of_norleria),
                getString(R.string.install),
                () -> openUpdateLink(info),
                !info.isForceUpdate() ?
                        this::goToMain : null
        );
    }

    /**
     * An empty URL makes the install action do nothing.
     */
    private void openUpdateLink(UpdateInfo info) {
        if (!ValidationUtils.isEmptyString(info.getUrl()))
            MediaUtils.openUrl(this, info.getUrl());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // DialogManager gets this activity as its context before the update dialog can be shown.
        DialogManager.getInstance().setContext(this);

        appVersionRepository = DocumentRepository.getInstance();
    }

    @Override
    public void onStart() {
        super.onStart();
        scheduleRouting();
    }

    @Override
    public void onStop() {
        super.onStop();
        handler.removeCallbacksAndMessages(null);
    }
}
