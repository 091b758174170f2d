/*
 * Declares the view fields and view-model slot for the phone-verification binding. The concrete
 * subclass finds the views, hands them to this constructor and implements setViewModel to push
 * model state into them. Callers hold the binding through this type, read views from its final
 * fields and attach a PhoneVerificationViewModel through setViewModel.
 */
package app.databinding;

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
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

import ui.viewmodel.PhoneVerificationViewModel;

abstract public class AuthBindingBase extends ViewDataBinding {

	@NonNull
	public final Button btnLogin;
	@NonNull
	public final Button btnSendCode;
	@NonNull
	public final Button btnContactSupport;
	@NonNull
	public final ImageButton btnSupport;
	@NonNull
	public final Button btnTelegram;
	@NonNull
	public final Button btnWhatsapp;
	@NonNull
	public final CardView crdLogin;
	@NonNull
	public final CardView crdSendCode;
	@NonNull
	public final EditText etPhone;
	@NonNull
	public final EditText etCode;
	@NonNull
	public final LottieAnimationView lottieLoading1;
	@NonNull
	public final LottieAnimationView lottieLoading2;
	@NonNull
	public final LinearLayout lytCode;
	@NonNull
	public final ConstraintLayout lytLogin;
	@NonNull
	public final ConstraintLayout lytSupport;
	/**
	 * The subclass's click handlers and text watchers read this on each event rather than caching
	 * it, so replacing it redirects later events. While it is null those handlers do nothing.
	 */
	@Bindable
	public PhoneVerificationViewModel mViewModel;

	/**
	 * The views arrive already resolved and cast by the subclass and are stored unchanged.
	 * localFieldCount sizes the observable slots that the data-binding base tracks; the subclass
	 * passes 1, for its view model.
	 */
	public AuthBindingBase(Object bindingComponent, View root, int localFieldCount,
			Button btnLogin, Button btnSendCode, Button btnContactSupport, ImageButton btnSupport,
			Button btnTelegram, Button btnWhatsapp, CardView crdLogin, CardView crdSendCode,
			EditText etPhone, EditText etCode, LottieAnimationView lottieLoading1,
			LottieAnimationView lottieLoading2, LinearLayout lytCode, RelativeLayout lytContactInfo,
			ConstraintLayout lytLogin, RelativeLayout lytLoginFields, ConstraintLayout lytSupport, TextView textView1,
			TextView txtPrivacyPolicy) {
		super(bindingComponent, root, localFieldCount);
		this.btnLogin = btnLogin;
		this.btnSendCode = btnSendCode;
		this.btnContactSupport = btnContactSupport;
		this.btnSupport = btnSupport;
		this.btnTelegram = btnTelegram;
		this.btnWhatsapp = btnWhatsapp;
		this.crdLogin = crdLogin;
		this.crdSendCode = crdSendCode;
		this.etPhone = etPhone;
		this.etCode = etCode;
		this.lottieLoading1 = lottieLoading1;
		this.lottieLoading2 = lottieLoading2;
		this.lytCode = lytCode;
		this.lytLogin = lytLogin;
		this.lytSupport = lytSupport;
	}

	/**
	 * AuthBindingImpl registers the model for change notifications before storing it, and a null
	 * argument drops the previous registration.
	 */
	public abstract void setViewModel(@Nullable PhoneVerificationViewModel viewModel);

}
