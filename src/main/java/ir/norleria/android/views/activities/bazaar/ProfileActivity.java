/*
 * Shows the user's phone number and credit, lists credit plans, and buys the plan the user
 * selects. Each step is a LiveData observer that starts the next one: the profile loads, then
 * plans load if none are shown yet, then showing plans sets up the billing client. A selected plan
 * is paid only after that client reports ready. If SKU details arrive and the SKU is not owned, it
 * is bought through the billing client; if no details arrive, payment falls back to a URL gateway.
 * A matching successful purchase is sent to the server, then consumed.
 */
package ir.norleria.android.views.activities.bazaar;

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
import androidx.lifecycle.ViewModelProvider;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mindorks.placeholderview.PlaceHolderView;

import app.model.PurchaseItem;
import app.model.PurchaseRequest;
import app.model.UserAccount;
import app.remote.BaseRepository;
import ui.activity.BaseActivity;
import app.ui.toast.ToastMaker;
import app.common.ui.MediaUtils;
import app.common.ui.ValidationUtils;
import billing.sku.BillingClient;
import app.core.main.util.billing.BillingResult;
import billing.sku.PaymentDetails;
import app.core.main.util.billing.Purchase;
import ui.viewmodel.PaymentViewModel;

import ir.norleria.android.R;
import ir.norleria.android.views.adapters.CreditAdapter;

import java.util.List;

public class ProfileActivity extends BaseActivity {

    public TextView creditText, phoneText;
    public ImageButton supportButton;
    public PaymentViewModel viewModel;
    public BillingClient billingClient;
    public PlaceHolderView plansView;
    public UserAccount profile;
    /**
     * Shared with every CreditAdapter built in showPlans; a value set here is the plan the user
     * picked, and onCreditSelected observes it.
     */
    public MutableLiveData<PurchaseItem> creditItems;
    /**
     * Written only by the checkout observer from initBazaar; while false, onCreditSelected ignores
     * plan selections.
     */
    public boolean bazaarReady = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // Views must be bound before initViewModel, because the profile observer writes straight
        // into phoneText, creditText and plansView.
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
     * A null account means loading the profile failed, so the screen closes instead of showing
     * partial data.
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
        // If the status emits again after plans were added, the plans are not observed and added a
        // second time; only the loading indicator is cleared.
        if (plansView.getViewResolverCount() == 0)
            observePlans();
        else
            hideLoading();
    }

    public final void observePlans() {
        viewModel.getPlans().observe(this, this::onPlansLoaded);
    }

    private void onPlansLoaded(List<PurchaseItem> plans) {
        if (ValidationUtils.isEmptyList(plans)) {
            ToastMaker.makeToast(this, getString(R.string.error_in_getting_plans), Toast.LENGTH_SHORT).show();
            hideLoading();
        } else
            showPlans(plans);
    }

    public final void observeCredit() {
        viewModel.observeFailures().observe(this, this::onCreditLoaded);
    }

    private void onCreditLoaded(Integer credit) {
        showCredit(credit);
    }

    /**
     * A fresh LiveData is created on each call, so only the adapters built in this call feed
     * onCreditSelected.
     */
    public final void showPlans(List<PurchaseItem> plans) {
        creditItems = new MutableLiveData<>();
        for (PurchaseItem item : plans)
            plansView.addView(new CreditAdapter(item, creditItems));
        hideLoading();
        // Billing setup starts here, so it happens only after a non-empty plan list has been
        // shown.
        initBazaar();
        creditItems.observe(this, this::onCreditSelected);
    }

    private void onCreditSelected(PurchaseItem item) {
        if (bazaarReady)
            startPayment(item);
    }

    private void onSupportClick(View view) {
        showSupportDialog();
    }

    public final void initBazaar() {
        // If the store app's package is missing, billingClient stays null and bazaarReady stays
        // false, so plan selections do nothing.
        if (MediaUtils.isPackageInstalled(this, "com.farsitel.bazaar")) {
            billingClient = new BillingClient(this, getString(R.string.bazaar_key));
            viewModel.startCheckout(this, billingClient).observe(this, this::setBazaarReady);
        } else {
            ToastMaker.makeToast(this, getString(R.string.please_install_bazaar_to_pay), Toast.LENGTH_LONG).show();
        }
    }

    private void setBazaarReady(Boolean ready) {
        bazaarReady = ready;
    }

    /**
     * The payment URL is read as the current LiveData value rather than observed. A null item, an
     * empty bill token or an empty URL all stop here with an error toast.
     */
    public final void addCredit(PurchaseItem item, String billToken) {
        String paymentUrl = viewModel.getPaymentUrl().getValue();
        if (item == null || ValidationUtils.isEmptyString(billToken) || ValidationUtils.isEmptyString(paymentUrl)) {
            ToastMaker.makeToast(this, getString(R.string.adding_credit_error), Toast.LENGTH_LONG).show();
            hideLoading();
            return;
        }
        PurchaseRequest purchaseRequest = new PurchaseRequest(
                item.getQuantity(),
                item.getSku(),
                paymentUrl,
                billToken
        );
        viewModel.addCredit(purchaseRequest).observe(this, added -> onPurchaseResult(item, added));
    }

    /**
     * After the server accepts the credit, the credit observer is registered and the purchase is
     * consumed via checkBazaarPurchase.
     */
    private void onPurchaseResult(PurchaseItem item, Boolean added) {
        if (added) {
            observeCredit();
            checkBazaarPurchase(item.getSku());
        } else {
            ToastMaker.makeToast(this, getString(R.string.adding_credit_error), Toast.LENGTH_LONG).show();
            hideLoading();
        }
    }

    public final void startPayment(PurchaseItem item) {
        showLoading(false);
        viewModel.observeDetails(item.getSku()).observe(this, details -> choosePaymentGateway(item, details));
    }

    /**
     * Null details are recorded as a non-fatal exception and the SKU goes to the URL gateway
     * instead. An SKU reported as owned only gets a toast and no purchase.
     */
    private void choosePaymentGateway(PurchaseItem item, PaymentDetails details) {
        if (details != null) {
            if (!details.isOwned(item.getSku()))
                payWithBazaar(item.getSku(), item, details);
            else
                ToastMaker.makeToast(this, getString(R.string.error_warning_please_try_again_later), Toast.LENGTH_SHORT).show();
        } else {
            FirebaseCrashlytics.getInstance().recordException(new RuntimeException("Sku Detail inventory is null"));
            payWithZarinPal(item.getSku());
        }
    }

    public final void payWithZarinPal(String skuId) {
        viewModel.startPayment(skuId, PaymentViewModel.PaymentGateway.ZarinPal).observe(this, this::onZarinPalResult);
    }

    private void onZarinPalResult(String url) {
        hideLoading();
        if (!ValidationUtils.isEmptyString(url))
            MediaUtils.openUrl(this, url);
        else
            ToastMaker.makeToast(this, getString(R.string.error_warning_please_try_again), Toast.LENGTH_SHORT).show();
    }

    /**
     * The view model is asked for a token first; only whether it is empty is checked, and a
     * non-empty token starts the in-app purchase.
     */
    public final void payWithBazaar(String sku, PurchaseItem item, PaymentDetails details) {
        viewModel.startPayment(sku, PaymentViewModel.PaymentGateway.Bazaar).observe(this, token -> onBazaarResult(item, details, token));
    }

    private void onBazaarResult(PurchaseItem item, PaymentDetails details, String token) {
        if (!ValidationUtils.isEmptyString(token))
            startBazaarPurchase(item, details);
        else
            ToastMaker.makeToast(this, getString(R.string.error_warning_please_try_again), Toast.LENGTH_SHORT).show();
    }

    /**
     * No purchase is launched while profile is null. The profile id passed here is what
     * onBazaarPurchaseFinished compares against the returned purchase.
     */
    public final void startBazaarPurchase(PurchaseItem item, PaymentDetails details) {
        String sku = item.getSku();
        BillingClient.PurchaseListener listener = (result, purchase) -> onBazaarPurchaseFinished(sku, item, result, purchase);
        billingClient.setLoading(true);
        if (profile != null) {
            try {
                hideLoading();
                // 10001 is the request code returned to onActivityResult
                billingClient.launchPurchase(this, sku, 10001, listener, profile.getId());
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    /**
     * Credit is added only when the result is a success and the purchase carries both the current
     * profile id and the launched SKU; any other non-error result is dropped without a message.
     */
    private void onBazaarPurchaseFinished(String sku, PurchaseItem item, BillingResult billingResult, Purchase purchase) {
        if (billingResult.isError()) {
            ToastMaker.makeToast(this, getString(R.string.error_warning_please_try_again), Toast.LENGTH_SHORT).show();
            FirebaseCrashlytics.getInstance().recordException(new RuntimeException(String.valueOf(billingResult.isError())));
            BaseRepository.reportError(billingResult.getMessage());
        } else if (billingResult.isSuccess() && purchase.getUserId().equals(profile.getId()) && purchase.getSku().equals(sku)) {
            ToastMaker.makeSuccessToast(this, "\u062e\u0631\u06cc\u062f \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u0627\u0646\u062c\u0627\u0645 \u0634\u062f", Toast.LENGTH_SHORT).show();
            addCredit(item, purchase.getToken());
        }
    }

    /**
     * Details are fetched again because consuming needs the purchase token that now exists for
     * this SKU.
     */
    public final void checkBazaarPurchase(String skuId) {
        showLoading(false);
        viewModel.observeDetails(skuId).observe(this, details -> consumeBazaarPurchase(skuId, details));
    }

    private void consumeBazaarPurchase(String skuId, PaymentDetails paymentDetails) {
        // With no details there is no token, so nothing is consumed.
        if (paymentDetails == null)
            return;
        try {
            billingClient.consume(paymentDetails.getPurchaseToken(skuId), (purchase, billingResult) -> onBazaarPurchaseUpdated(purchase, billingResult));
        } catch (Exception e) {
            e.printStackTrace();
            ToastMaker.makeToast(this, getString(R.string.error_warning_please_try_again), Toast.LENGTH_SHORT).show();
            FirebaseCrashlytics.getInstance().recordException(e);
            hideLoading();
        }
    }

    /**
     * The consume result is not inspected; the callback only clears the loading indicator.
     */
    private void onBazaarPurchaseUpdated(Purchase purchase, BillingResult billingResult) {
        hideLoading();
    }

    /**
     * The number span starts right after the fixed prefix. For a prefix of length L and credit
     * 250, the span covers L to L+3. Because it is exclusive at both ends, the suffix appended
     * after the number is not colored.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The billing client exists only if initBazaar found the store app installed.
        if (billingClient != null)
            billingClient.close();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets the billing client finish the purchase flow it launched with its request
        // code and call the listener.
        if (billingClient != null)
            billingClient.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * The View-taking overload can serve as a click handler and performs the normal back action.
     */
    public void onBackPressed(View v) {
        onBackPressed();
    }
}
