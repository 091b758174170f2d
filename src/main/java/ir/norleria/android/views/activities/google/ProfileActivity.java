/*
 * Shows the same profile, credit and plan list as the store-billing screen, with a single payment
 * path. Picking a plan asks the view model for a payment URL and opens it with MediaUtils.openUrl.
 * The profile observer set up in onCreate shows the account and loads plans if none are shown yet.
 * On every onStart, an observer on observeFailures redraws the credit. No billing client is used
 * here.
 */
package ir.norleria.android.views.activities.google;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.mindorks.placeholderview.PlaceHolderView;

import app.model.PurchaseItem;
import app.model.UserAccount;
import ui.activity.BaseActivity;
import app.ui.toast.ToastMaker;
import app.common.ui.MediaUtils;
import app.common.ui.ValidationUtils;
import ui.viewmodel.PaymentViewModel;

import ir.norleria.android.R;
import ir.norleria.android.views.adapters.CreditAdapter;

import java.util.List;

public class ProfileActivity extends BaseActivity {

    public TextView creditText, phoneText;
    public ImageButton supportButton;
    public PaymentViewModel viewModel;
    public PlaceHolderView plansView;
    public UserAccount profile;
    public MutableLiveData<PurchaseItem> creditItems;

    /**
     * Builds an explicit Intent for this screen, with no extras.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, ProfileActivity.class);
    }

    /**
     * Relies on onCreate having already created viewModel. This runs on each start, including a
     * return from the opened payment page.
     */
    @Override
    public void onStart() {
        super.onStart();
        observeCredit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        bindViews();
        initViewModel();
    }

    public final void bindViews() {
        supportButton = findViewById(R.id.btnSupport);
        creditText = findViewById(R.id.txtCredit);
        phoneText = findViewById(R.id.txtPhone);
        plansView = findViewById(R.id.phvPlans);
        plansView.getBuilder().setLayoutManager(new LinearLayoutManager(this));
        supportButton.setOnClickListener(this::onSupportClick);
    }

    public final void initViewModel() {
        showLoading(false);
        viewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(PaymentViewModel.class);
        viewModel.init();
        viewModel.getStatus().observe(this, this::onProfileLoaded);
    }

    /**
     * A null account closes the screen after a toast; otherwise the plans are loaded only when the
     * plan view is still empty.
     */
    private void onProfileLoaded(UserAccount userAccount) {
        profile = userAccount;
        if (profile == null) {
            ToastMaker.makeToast(this, getString(R.string.error_warning_please_try_again), Toast.LENGTH_SHORT).show();
            hideLoading();
            finish();
            return;
        }
        if (profile.getPhoneNumber() != null)
            phoneText.setText(profile.getPhoneNumber());
        showCredit(profile.getCredit());
        if (plansView.getViewResolverCount() == 0)
            observePlans();
        else
            hideLoading();
    }

    public final void observePlans() {
        viewModel.getPlans().observe(this, new Observer<List<PurchaseItem>>() {
            @Override
            public void onChanged(List<PurchaseItem> plans) {
                // An empty or missing plan list leaves the screen showing the profile with only a
                // toast.
                if (ValidationUtils.isEmptyList(plans)) {
                    ToastMaker.makeToast(ProfileActivity.this, getString(R.string.error_in_getting_plans), Toast.LENGTH_SHORT).show();
                    hideLoading();
                } else
                    showPlans(plans);
            }
        });
    }

    public final void observeCredit() {
        viewModel.observeFailures().observe(this, credit -> showCredit(credit));
    }

    public final void showPlans(List<PurchaseItem> plans) {
        // Every CreditAdapter gets this same LiveData, so a selection in any row reaches the
        // observer below.
        creditItems = new MutableLiveData<>();
        for (PurchaseItem item : plans)
            plansView.addView(new CreditAdapter(item, creditItems));
        hideLoading();
        creditItems.observe(this, selectedItem -> startPayment(selectedItem));
    }

    private void onSupportClick(View view) {
        showSupportDialog();
    }

    /**
     * The loading indicator set here is cleared in onZarinPalResult on both the success and the
     * empty-URL path.
     */
    private void startPayment(PurchaseItem item) {
        showLoading(false);
        payWithZarinPal(item);
    }

    public final void payWithZarinPal(PurchaseItem item) {
        viewModel.startPayment(item.getSku(), PaymentViewModel.PaymentGateway.ZarinPal).observe(this, url -> onZarinPalResult(url));
    }

    private void onZarinPalResult(String url) {
        hideLoading();
        // An empty URL means no payment page could be made, so only an error toast is shown.
        if (!ValidationUtils.isEmptyString(url))
            openPaymentPage(url);
        else
            ToastMaker.makeToast(this, getString(R.string.error_warning_please_try_again), Toast.LENGTH_SHORT).show();
    }

    public final void openPaymentPage(String url) {
        MediaUtils.openUrl(this, url);
    }

    /**
     * The colored span covers only the digits. For a prefix of length L and credit 75, it runs
     * from L to L+2, leaving the fixed suffix uncolored.
     */
    public final void showCredit(int credit) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("\u0627\u0639\u062a\u0628\u0627\u0631 \u0634\u0645\u0627: ");
        int start = builder.length();
        builder.append(String.valueOf(credit));
        builder.append(" \u0639\u06a9\u0633");
        int colorAccent = getResources().getColor(R.color.colorAccent);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(colorAccent);
        // highlight only the credit number
        builder.setSpan(foregroundColorSpan, start, String.valueOf(credit).length() + start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        creditText.setText(builder);
    }

    /**
     * Lets a View click trigger the standard back action.
     */
    public void onBackPressed(View v) {
        onBackPressed();
    }
}
