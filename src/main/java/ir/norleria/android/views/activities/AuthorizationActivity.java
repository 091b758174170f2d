/*
 * Runs the phone sign-in screen. onCreate inflates the data-bound layout and wires the tab
 * buttons, contact buttons, text watchers and privacy link. It then creates the
 * PhoneVerificationViewModel and observes its two LiveData results. The login and support panels
 * are swapped by posting work to a main-thread Handler, and canSwitchTabs acts as a lock from tab
 * selection until the incoming panel's animation finishes. A successful second result opens
 * MainActivity and finishes this screen; failures restore the buttons and show a toast.
 */
package ir.norleria.android.views.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import app.databinding.AuthBindingBase;
import app.common.ui.DisplayUtils;
import app.common.ui.SlideAnimations;
import app.common.ui.MediaUtils;
import app.common.ui.ValidationUtils;
import ui.activity.BaseActivity;
import app.ui.dialog.ConfirmDialog;
import app.ui.toast.ToastMaker;
import ui.viewmodel.PhoneVerificationViewModel;

import ir.norleria.android.R;

public class AuthorizationActivity extends BaseActivity {
    /**
     * False while a panel switch animates. selectFirstTab and selectSecondTab set it false, and
     * only showLoginPanel and showSupportPanel set it back to true.
     */
    public boolean canSwitchTabs = true;
    public Handler handler;
    public AuthBindingBase binding;
    /**
     * The tab button whose background currently marks the selection; it starts as the login
     * button.
     */
    public View selectedTabView;
    public PhoneVerificationViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Below Android 9 the window goes fullscreen; from Android 9 on, only the status bar is
        // tinted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            this.getWindow().setStatusBarColor(androidx.core.content.ContextCompat.getColor(this, R.color.material_teal900));
        }
        binding = androidx.databinding.DataBindingUtil.setContentView(this, R.layout.activity_authorization);


        setupListeners();

        // Runs after setupListeners, so the phone-field watcher's viewModel reference is assigned
        // only here. The binding must already exist because the view model is built from its two
        // loading animation views.
        observeViewModel();
    }

    public final void observeViewModel() {
        viewModel = new PhoneVerificationViewModel(binding.lottieLoading1, binding.lottieLoading2);

        // Setting the variable and executing pending bindings right away pushes the view model's
        // initial values into the layout immediately.
        binding.setViewModel(viewModel);
        binding.executePendingBindings();

        viewModel.observeCodeVerified().observe(this, this::onPhoneResult);
        viewModel.observeCodeSent().observe(this, this::onCodeResult);
    }

    public final void setupListeners() {
        // Created here so it exists before any tab click; the switch methods return early while it
        // is null.
        handler = new Handler(Looper.getMainLooper());
        selectedTabView = binding.btnLogin;
        binding.btnLogin.setOnClickListener(AuthorizationActivity.this::onFirstTabClick);
        binding.btnSupport.setOnClickListener(AuthorizationActivity.this::onSecondTabClick);
        binding.btnWhatsapp.setOnClickListener(this::onWhatsAppClick);
        binding.btnTelegram.setOnClickListener(this::onTelegramClick2);
        setupPrivacyLink();

        binding.etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit to the code field hides lytCode. While the send-code button is visible,
                // the edit also replaces the login card with the send-code card and shows the
                // support button.
                if (binding.lytCode.getVisibility() == View.VISIBLE)
                    binding.lytCode.setVisibility(View.INVISIBLE);

                if (binding.btnSendCode.getVisibility() == View.VISIBLE) {
                    binding.crdLogin.setVisibility(View.GONE);
                    binding.btnContactSupport.setVisibility(View.VISIBLE);
                    binding.crdSendCode.setVisibility(View.VISIBLE);
                }

                // Once exactly 11 characters are typed, the keyboard is hidden.
                if (s.length() == 11)
                    DisplayUtils.hideKeyboard(binding.etCode);
            }
        });


        binding.etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // When this field reaches exactly 4 characters, the keyboard is hidden through the
                // code field and the view model's submitCode runs; text of any other length does
                // nothing.
                if (s.length() == 4) {
                    DisplayUtils.hideKeyboard(binding.etCode);
                    viewModel.submitCode();
                }
            }
        });
    }

    private void onPhoneResult(Boolean valid) {
        // On failure the second loading animation is hidden, the support button appears and a
        // retry toast shows; the panels are left as they are.
        if (!valid) {
            binding.lottieLoading2.setVisibility(View.INVISIBLE);
            binding.btnContactSupport.setVisibility(View.VISIBLE);
            ToastMaker.makeToast(this, getString(R.string.error_warning_please_try_again),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // On success the code entry and login card appear and the send-code card is removed.
        binding.lytCode.setVisibility(View.VISIBLE);
        binding.crdLogin.setVisibility(View.VISIBLE);
        binding.crdSendCode.setVisibility(View.GONE);
    }

    private void onCodeResult(Boolean success) {
        // On failure the first loading animation is hidden and the send button returns, so the
        // user can try again.
        if (!success) {
            binding.lottieLoading1.setVisibility(View.INVISIBLE);
            binding.btnSendCode.setVisibility(View.VISIBLE);
            ToastMaker.makeToast(this, getString(R.string.error_code_is_incorrect),
                    Toast.LENGTH_SHORT).show();
        } else {
            ToastMaker.makeSuccessToast(this, getString(R.string.welcome), Toast.LENGTH_SHORT).show();
            startActivity(MainActivity.getStartIntent(this));
            // Finishing removes this screen from the back stack, so Back from MainActivity does
            // not return here.
            finish();
        }
    }

    private void onFirstTabClick(View view) {
        switchToLoginPanel();
    }

    private void onSecondTabClick(View view) {
        switchToSupportPanel();
    }


    private void onWhatsAppClick(View view) {
        openWhatsApp();
    }

    private void onTelegramClick2(View view) {
        openTelegram2();
    }

    public final void switchToLoginPanel() {
        // Three guards make a click do nothing: the target panel is already showing, an animation
        // is still running, or there is no handler yet.
        if (binding.lytLogin.getVisibility() == View.VISIBLE)
            return;

        if (!canSwitchTabs)
            return;

        if (handler == null)
            return;

        // The tab swap and the outgoing slide-out start at once; the incoming slide-in starts 100
        // ms later.
        handler.post(this::selectFirstTab);
        handler.postDelayed(this::animateLoginPanelIn, 100);
    }

    public final void switchToSupportPanel() {
        if (binding.lytSupport.getVisibility() == View.VISIBLE)
            return;

        if (!canSwitchTabs)
            return;

        if (handler == null)
            return;

        handler.post(this::selectSecondTab);
        handler.postDelayed(this::animateSupportPanelIn, 100);
    }

    /**
     * Exchanges backgrounds between the chosen tab and the previously selected one, then records
     * the chosen tab. Called with the already selected id, it leaves both unchanged because a
     * background is swapped with itself.
     */
    public final void selectTab(int tabId) {
        final View selectedTab = findViewById(tabId);
        final Drawable bg1 = selectedTab.getBackground();
        final Drawable bg2 = selectedTabView.getBackground();
        binding.btnLogin.getCurrentTextColor();

        selectedTabView.setBackground(bg1);
        selectedTab.setBackground(bg2);
        selectedTabView = selectedTab;
    }


    private void selectFirstTab() {
        // Locks switching before the animations start; only showLoginPanel unlocks it again.
        canSwitchTabs = false;
        selectTab(binding.btnLogin.getId());

        // The support panel slides out only if it is showing, and it becomes INVISIBLE when its
        // animation completes.
        if (binding.lytSupport.getVisibility() == View.VISIBLE) {
            SlideAnimations.slideAndFadeOut(this, binding.lytSupport, this::hideSupportPanel);
        }
    }

    private void selectSecondTab() {
        canSwitchTabs = false;
        selectTab(binding.btnSupport.getId());

        if (binding.lytLogin.getVisibility() == View.VISIBLE) {
            SlideAnimations.slideAndFadeOut(this, binding.lytLogin, this::hideLoginPanel);
        }
    }

    private void animateLoginPanelIn() {
        // showLoginPanel runs when the slide-in ends, making the panel VISIBLE and releasing the
        // lock.
        SlideAnimations.slideAndFadeIn(this, binding.lytLogin, this::showLoginPanel);
    }

    private void animateSupportPanelIn() {
        SlideAnimations.slideAndFadeIn(this, binding.lytSupport, this::showSupportPanel);
    }

    private void showLoginPanel() {
        binding.lytLogin.setVisibility(View.VISIBLE);
        canSwitchTabs = true;
    }

    private void showSupportPanel() {
        binding.lytSupport.setVisibility(View.VISIBLE);
        canSwitchTabs = true;
    }

    private void hideLoginPanel() {
        binding.lytLogin.setVisibility(View.INVISIBLE);
    }

    private void hideSupportPanel() {
        binding.lytSupport.setVisibility(View.INVISIBLE);
    }

    public static void showToast(View view, String text) {
        // Shows a short toast from the view's context unless the text is judged empty.
        if (!ValidationUtils.isEmptyString(text)) {
            ToastMaker.makeToast(view.getContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    private void openWhatsApp() {
        Intent whatsappIntent = new Intent(Intent.ACTION_VIEW);
        try {
            // Builds a click-to-chat link for the number stored in resources, with empty prefilled
            // text, and pins the intent to the WhatsApp package.
            final String url = String.format("https://api.whatsapp.com/send?phone=%s&text=", getString(R.string.whatsapp_number));
            String packageName = "com.whatsapp";
            whatsappIntent.setPackage(packageName);
            whatsappIntent.setData(Uri.parse(url));

            // Checking installation first turns a missing app into a specific toast; any other
            // exception falls through to the generic retry toast.
            if (MediaUtils.isPackageInstalled(this, whatsappIntent.getPackage())) {
                startActivity(whatsappIntent);
            } else {
                ToastMaker.makeToast(this, getString(R.string.error_whatsapp_is_not_installed),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            ToastMaker.makeToast(this, getString(R.string.error_warning_please_try_again),
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void openTelegram2() {
        try {
            // Opens the t.me link for the id stored in resources, pinned to the Telegram package;
            // a missing app and other errors are handled as in openWhatsApp.
            Intent telegrameIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/" + getString(R.string.telegram_id)));
            telegrameIntent.setPackage("org.telegram.messenger");

            if (MediaUtils.isPackageInstalled(this, telegrameIntent.getPackage())) {
                startActivity(telegrameIntent);
            } else {
                ToastMaker.makeToast(this, getString(R.string.error_telegram_is_not_installed),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            ToastMaker.makeToast(this, getString(R.string.error_warning_please_try_again),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Released so views are not held after destruction; the pending panel callbacks that
        // touch binding are removed first.
        handler.removeCallbacksAndMessages(null);
        binding = null;
    }


    /**
     * Intent that opens this screen, with no extras.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, AuthorizationActivity.class);
    }

    public final void setupPrivacyLink() {
        TextView textView = findViewById(R.id.txtPrivacyPolicy);
        final ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showPrivacyDialog();
            }
        };
        final SpannableString spannableString = new SpannableString("سیاست حفظ حریم خصوصی");
        // One ClickableSpan covers the whole fixed Persian label, so a tap anywhere on it opens
        // the privacy dialog.
        spannableString.setSpan(clickableSpan, 0, spannableString.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        // LinkMovementMethod is what routes touches to the span; the transparent highlight removes
        // the colored background shown on press.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
    }

    public final void showPrivacyDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.buildAlertDialog(true);
        dialog.setTitle("سیاست حفظ حریم خصوصی");

        TextView textView = new TextView(this);
        textView.setTextColor(getResources().getColor(R.color.material_grey800));
        textView.setTextSize(16);
        // setTextSize uses sp, while setPadding takes raw pixels, so the padding does not scale
        // with screen density.
        textView.setPadding(16, 8, 16, 8);
        textView.setText(getString(R.string.privacy_policy_text));
        // Lets a long policy text scroll inside the TextView.
        textView.setMovementMethod(new ScrollingMovementMethod());

        dialog.setCustomView(textView);
        dialog.show();
    }
}
