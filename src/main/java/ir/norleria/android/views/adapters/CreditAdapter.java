/*
 * Holds one purchase plan for a credit list row. Binders write txtAmount and txtQuantity,
 * onResolved fills them from the plan, and onClick publishes the plan to the shared LiveData.
 */
package ir.norleria.android.views.adapters;

import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;

import com.mindorks.placeholderview.annotations.Layout;

import app.common.ui.NumberFormatter;
import app.common.ui.ValidationUtils;
import app.model.PurchaseItem;
import ir.norleria.android.R;

@Layout(value = R.layout.credit_list_item)
public class CreditAdapter {
    public TextView txtAmount;
    public TextView txtQuantity;

    private PurchaseItem plan;
    private MutableLiveData<PurchaseItem> planLiveData;

    public CreditAdapter(final PurchaseItem theItem, MutableLiveData<PurchaseItem> theItemData) {
        plan = theItem;
        planLiveData = theItemData;
    }

    public void onClick() {
        if (plan == null)
            return;

        if (ValidationUtils.isEmptyString(plan.getSku()))
            return;

        // postValue can be called from any thread, and observers receive the plan on the main
        // thread. It is reached only when the plan exists and has a non-empty SKU.
        planLiveData.postValue(plan);
    }

    public void onResolved() {
        if (plan == null)
            return;

        String amount = String.valueOf(plan.getAmount());
        if (!ValidationUtils.isEmptyString(amount)) {
            txtAmount.setText(NumberFormatter.formatThousands(amount));
            txtAmount.append(" تومان");
        }

        // The quantity is shown as plain text with a label on the next line; for example, quantity
        // 5 shows as 5 with the label below it.
        txtQuantity.setText(String.valueOf(plan.getQuantity()));
        txtQuantity.append("\nعکس");
    }
}
