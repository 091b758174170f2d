/*
 * Binds the phone-verification screen to a PhoneVerificationViewModel in both directions. Model
 * property changes arrive through onFieldChange, which sets bits in dirtyFlags. A later
 * executeBindings pass snapshots those bits, calls only the affected getters and writes the
 * results to the button visibilities, the two text fields and a toast. User edits flow back
 * through the two InverseBindingListener watchers, and clicks arrive through ButtonClickListener
 * into onViewClick. Every access to dirtyFlags takes this binding's lock, so notifications and a
 * rebind pass can interleave.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.listener.ButtonClickListener;

import com.airbnb.lottie.LottieAnimationView;

import ir.norleria.android.views.activities.AuthorizationActivity;

import ui.viewmodel.PhoneVerificationViewModel;

/**
 * The binding implementation for the phone-verification layout. It routes button clicks through
 * ButtonClickListener ids, where 1 (btnSendCode) submits the code and 2 (btnContactSupport) the
 * phone number.
 */
public class AuthBindingImpl extends AuthBindingBase implements ButtonClickListener.ClickCallback {

	@Nullable
	public static final ViewDataBinding.IncludedLayouts includes = null;
	/**
	 * Maps view ids to slots in the 20-element array that mapBindings fills. Slots 0 to 4 are not
	 * listed here; they hold exactly the views whose tags the constructor clears.
	 */
	@Nullable
	public static final SparseIntArray viewIdMap = new SparseIntArray();
	@NonNull
	public final ConstraintLayout rootLayout;
	@NonNull
	public final View.OnClickListener supportClickListener;
	@NonNull
	public final View.OnClickListener sendCodeClickListener;
	/**
	 * Runs on each edit of etPhone and writes its text into the model through setCountdown. The
	 * model is read per event, so edits made while no model is set are dropped.
	 */
	@Nullable
	public InverseBindingListener phoneWatcher = new InverseBindingListener() {
		@Override
		public void onChange() {
			// Inverse: update the ViewModel from the UI.
			String phone = TextViewBindingAdapter.getTextString(etPhone);
			PhoneVerificationViewModel viewModel = mViewModel;
			if (viewModel != null) {
				viewModel.setCountdown(phone);
			}
		}
	};
	/**
	 * Same pattern for etCode, whose text is written through setPhone.
	 */
	@Nullable
	public InverseBindingListener codeWatcher = new InverseBindingListener() {
		@Override
		public void onChange() {
			// Inverse: update the ViewModel from the UI.
			String code = TextViewBindingAdapter.getTextString(etCode);
			PhoneVerificationViewModel viewModel = mViewModel;
			if (viewModel != null) {
				viewModel.setPhone(code);
			}
		}
	};
	/**
	 * Pending-work bits: bit 6 (0x40) requests a full pass that includes listener setup, bit 0
	 * forces every getter to run, and bits 1 to 5 each mark one property. The field starts with
	 * every bit set, and the constructor's invalidateAll narrows it to 0x40.
	 */
	public long dirtyFlags = -1;

	static {
		viewIdMap.put(ir.norleria.android.R.id.textView1, 5);
		viewIdMap.put(ir.norleria.android.R.id.btnLogin, 6);
		viewIdMap.put(ir.norleria.android.R.id.btnSupport, 7);
		viewIdMap.put(ir.norleria.android.R.id.lytLogin, 8);
		viewIdMap.put(ir.norleria.android.R.id.lytLoginFields, 9);
		viewIdMap.put(ir.norleria.android.R.id.lytCode, 10);
		viewIdMap.put(ir.norleria.android.R.id.crdLogin, 11);
		viewIdMap.put(ir.norleria.android.R.id.lottieLoading1, 12);
		viewIdMap.put(ir.norleria.android.R.id.crdSendCode, 13);
		viewIdMap.put(ir.norleria.android.R.id.lottieLoading2, 14);
		viewIdMap.put(ir.norleria.android.R.id.lytSupport, 15);
		viewIdMap.put(ir.norleria.android.R.id.lytContactInfo, 16);
		viewIdMap.put(ir.norleria.android.R.id.btnWhatsapp, 17);
		viewIdMap.put(ir.norleria.android.R.id.btnTelegram, 18);
		viewIdMap.put(ir.norleria.android.R.id.txtPrivacyPolicy, 19);
	}

	public AuthBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 20, includes, viewIdMap));
	}

	public AuthBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 1,
				// Button btnLogin
				(Button) bindings[6],
				// Button btnSendCode
				(Button) bindings[3],
				// Button btnContactSupport
				(Button) bindings[4],
				// ImageButton btnSupport
				(ImageButton) bindings[7],
				// Button btnTelegram
				(Button) bindings[18],
				// Button btnWhatsapp
				(Button) bindings[17],
				// CardView crdLogin
				(CardView) bindings[11],
				// CardView crdSendCode
				(CardView) bindings[13],
				// EditText etPhone
				(EditText) bindings[2],
				// EditText etCode
				(EditText) bindings[1],
				// LottieAnimationView lottieLoading1
				(LottieAnimationView) bindings[12],
				// LottieAnimationView lottieLoading2
				(LottieAnimationView) bindings[14],
				// LinearLayout lytCode
				(LinearLayout) bindings[10],
				// RelativeLayout lytContactInfo
				(RelativeLayout) bindings[16],
				// ConstraintLayout lytLogin
				(ConstraintLayout) bindings[8],
				// RelativeLayout lytLoginFields
				(RelativeLayout) bindings[9],
				// ConstraintLayout lytSupport
				(ConstraintLayout) bindings[15],
				// TextView textView1
				(TextView) bindings[5],
				// TextView txtPrivacyPolicy
				(TextView) bindings[19]);
		this.btnSendCode.setTag(null);
		this.btnContactSupport.setTag(null);
		this.etPhone.setTag(null);
		this.etCode.setTag(null);
		this.rootLayout = (ConstraintLayout) bindings[0];
		this.rootLayout.setTag(null);
		setRootTag(root);
		// listeners
		supportClickListener = new ButtonClickListener(this, 2);
		sendCodeClickListener = new ButtonClickListener(this, 1);
		// invalidate all
		invalidateAll();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized(this) {
			if (dirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void invalidateAll() {
		synchronized(this) {
			// This assigns rather than ORs. 0x40 is contained in every mask that executeBindings
			// tests (0x43, 0x45, 0x49, 0x51, 0x61, 0x7f), so this one bit already forces every
			// read and write.
			this.dirtyFlags = 1 << 6;
		}
		requestRebind();
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object value) {
		boolean variableSet = true;
		// 6 is the viewModel variable id, the same id setViewModel notifies.
		if (6 == variableId) {
			setViewModel((PhoneVerificationViewModel) value);
		}
		else {
			variableSet = false;
		}
		return variableSet;
	}

	@Override
	public void setViewModel(@Nullable PhoneVerificationViewModel viewModel) {
		// Registers the new model in local slot 0 so that its property notifications reach
		// onFieldChange, and drops the listener on the previous model.
		updateRegistration(0, viewModel);
		this.mViewModel = viewModel;
		synchronized(this) {
			dirtyFlags |= 1 << 0;
		}
		// viewModel property id
		notifyPropertyChanged(6);
		super.requestRebind();
	}

	@Override
	public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// Only slot 0 exists. A true return tells the base class that the change matters and a
		// rebind should be scheduled.
		switch (localFieldId) {
			case 0 :
				return onViewModelChanged((PhoneVerificationViewModel) object, fieldId);
		}
		return false;
	}

	// Marks the dirty bit of the view model property that changed.
	public final boolean onViewModelChanged(PhoneVerificationViewModel ViewModel, int fieldId) {
		// Each recognised id sets one bit that executeBindings pairs with one getter. For example,
		// id 4 sets 0x02, which only masks 0x43 and 0x7f contain, so only getErrorMessage is
		// called again. Id 0 sets bit 0, which is present in every mask, so every getter runs
		// again.
		if (fieldId == 0) {
			synchronized(this) {
				dirtyFlags |= 1 << 0;
			}
			return true;
		}
		if (fieldId == 4) {
			synchronized(this) {
				dirtyFlags |= 1 << 1;
			}
			return true;
		}
		if (fieldId == 5) {
			synchronized(this) {
				dirtyFlags |= 1 << 2;
			}
			return true;
		}
		if (fieldId == 3) {
			synchronized(this) {
				dirtyFlags |= 1 << 3;
			}
			return true;
		}
		if (fieldId == 1) {
			synchronized(this) {
				dirtyFlags |= 1 << 4;
			}
			return true;
		}
		if (fieldId == 2) {
			synchronized(this) {
				dirtyFlags |= 1 << 5;
			}
			return true;
		}
		return false;
	}

	@Override
	public final void onViewClick(int sourceId, View view) {
		switch (sourceId)
		{
			case 1: {
				// viewModel
				PhoneVerificationViewModel viewModel = mViewModel;
				// viewModel != null
				boolean viewModelJavaLangObjectNull = false;



				// mViewModel was copied into a local above, so this check and the call below see
				// the same object. With no model the click is ignored.
				viewModelJavaLangObjectNull = (viewModel) != (null);
				if (viewModelJavaLangObjectNull) {



					viewModel.submitCode();
				}
				break;
			}
			case 2: {
				// viewModel
				PhoneVerificationViewModel viewModel = mViewModel;
				// viewModel != null
				boolean viewModelJavaLangObjectNull = false;



				viewModelJavaLangObjectNull = (viewModel) != (null);
				if (viewModelJavaLangObjectNull) {



					viewModel.submitPhone();
				}
				break;
			}
		}
	}

	@Override
	public void executeBindings() {
		long dirtyFlags = 0;
		// The bits are snapshotted and cleared under the lock, so a change that arrives during
		// this pass sets fresh bits and schedules another pass instead of being lost.
		synchronized(this) {
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0;
		}
		// These defaults stand when the model is null: both texts become null and both
		// visibilities become 0, which is View.VISIBLE.
		java.lang.String viewModelPhone = null;
		int viewModelLoginVisibility = 0;
		int viewModelCodeVisibility = 0;
		java.lang.String viewModelErrorMessage = null;
		java.lang.String viewModelCountdownText = null;
		PhoneVerificationViewModel viewModel = mViewModel;

		// 0x7f covers bits 0 to 6, and each getter also needs its own mask to match. For example,
		// after fieldId 3 only 0x08 is set, so only 0x49 matches and getCountdownText alone is
		// called.
		if ((dirtyFlags & 0x7fL) != 0) {

				if ((dirtyFlags & 0x49L) != 0 && viewModel != null) {
					// read viewModel.countdownText
					viewModelCountdownText = viewModel.getCountdownText();
				}
				if ((dirtyFlags & 0x43L) != 0 && viewModel != null) {
					// read viewModel.errorMessage
					viewModelErrorMessage = viewModel.getErrorMessage();
				}
				if ((dirtyFlags & 0x45L) != 0 && viewModel != null) {
					// read viewModel.phone
					viewModelPhone = viewModel.getPhone();
				}
				if ((dirtyFlags & 0x51L) != 0 && viewModel != null) {
					// read viewModel.phoneVisibility
					viewModelLoginVisibility = viewModel.getPhoneVisibility();
				}
				if ((dirtyFlags & 0x61L) != 0 && viewModel != null) {
					// read viewModel.codeVisibility
					viewModelCodeVisibility = viewModel.getCodeVisibility();
				}
		}
		// Listeners and watchers are attached only when bit 6 is set, that is after invalidateAll,
		// not on single property changes.
		if ((dirtyFlags & 0x40L) != 0) {
			this.btnSendCode.setOnClickListener(this.sendCodeClickListener);
			this.btnContactSupport.setOnClickListener(this.supportClickListener);
			TextViewBindingAdapter.setTextWatcher(etPhone, null, null, null, phoneWatcher);
			TextViewBindingAdapter.setTextWatcher(etCode, null, null, null, codeWatcher);
		}
		if ((dirtyFlags & 0x51L) != 0) {

			this.btnSendCode.setVisibility(viewModelLoginVisibility);
		}
		if ((dirtyFlags & 0x61L) != 0) {

			this.btnContactSupport.setVisibility(viewModelCodeVisibility);
		}
		if ((dirtyFlags & 0x49L) != 0) {

			// etPhone shows countdownText and etCode shows the phone value.
			// TextViewBindingAdapter.setText skips text equal to the current content, which keeps
			// these writes from re-entering the watchers in a loop.
			TextViewBindingAdapter.setText(this.etPhone, viewModelCountdownText);
		}
		if ((dirtyFlags & 0x45L) != 0) {

			TextViewBindingAdapter.setText(this.etCode, viewModelPhone);
		}
		if ((dirtyFlags & 0x43L) != 0) {

			// This runs on any full pass or model swap as well as on an errorMessage change, so
			// showToast also receives null while no model is set.
			AuthorizationActivity.showToast(this.rootLayout, viewModelErrorMessage);
		}
	}
}
