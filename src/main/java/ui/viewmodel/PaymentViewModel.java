/*
 * View model for purchases and payments over the PurchaseRepository singleton: init fetches the
 * user status and plans once, and the other methods forward to the repository and return its
 * LiveData. Before init, repository and the LiveData fields are null.
 */
package ui.viewmodel;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import androidx.lifecycle.MutableLiveData;

import billing.sku.BillingClient;
import billing.sku.PaymentDetails;
import app.model.PurchaseItem;
import app.model.PurchaseRequest;
import app.model.UserAccount;
import app.remote.PurchaseRepository;

import java.util.List;

public class PaymentViewModel extends ViewModel {

    public PurchaseRepository repository;

    public MutableLiveData<List<PurchaseItem>> plans;
    public MutableLiveData<UserAccount> status;
    public LiveData<String> paymentUrl;

    public LiveData<Boolean> addCredit(PurchaseRequest purchase) {
        return repository.addCredit(purchase);
    }

    public LiveData<Boolean> startCheckout(Context context, BillingClient billingClient) {
        return repository.connectBilling(context,billingClient);
    }

    public LiveData<String> startPayment(String sku, PaymentGateway gateway) {
        // Replaces paymentUrl with the repository's LiveData, so getPaymentUrl returns the new
        // object, and observers of an earlier one get no value from this call.
        paymentUrl = repository.createPayment(sku, gateway);
        return paymentUrl;
    }

    public LiveData<Integer> observeFailures() {
        return repository.getBalance();
    }

    public LiveData<List<PurchaseItem>> getPlans() {
        return plans;
    }

    public LiveData<PaymentDetails> observeDetails(String code) {
        return  repository.querySkus(code);
    }

    public LiveData<UserAccount> getStatus() {

        return status;
    }

    public LiveData<String> getPaymentUrl() {
        return paymentUrl;
    }

    public void init() {
        // status also marks that init has run, so repeated calls do not fetch again.
        if (status != null) {
            // already initialised
            return;
        }
        repository = PurchaseRepository.getInstance();
        status = repository.getUserInfo();
        plans = repository.getPlans();
        paymentUrl = new MutableLiveData<>();
    }

    /**
     * Payment back ends passed to createPayment.
     */
    public enum PaymentGateway {
        Bazaar, ZarinPal
    }
}
