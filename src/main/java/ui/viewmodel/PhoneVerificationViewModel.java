/*
 * Data-binding model for a two-step phone login: submitPhone checks the number and asks
 * AuthRepository to register it, and submitCode sends the entered code to verifyActiveCode. Both
 * steps work on one shared UserAccount, which holds the phone number and the code as an int.
 * Setters change section visibility and error text and call notifyPropertyChanged so bound views
 * refresh, and a Lottie view starts playing when a request is sent. Repository results arrive
 * through the LiveData the observe methods return.
 */
package ui.viewmodel;

import android.view.View;

import androidx.databinding.BaseObservable;
import androidx.lifecycle.LiveData;

import com.airbnb.lottie.LottieAnimationView;

import app.common.ui.ValidationUtils;
import app.model.UserAccount;
import app.remote.AuthRepository;

import ir.norleria.android.Application;
import ir.norleria.android.R;

public class PhoneVerificationViewModel extends BaseObservable {

    public UserAccount verificationState;
    public LottieAnimationView codeAnimation;
    public LottieAnimationView phoneAnimation;
    public AuthRepository verificationRepository;

    public String errorMessage;
    public String codeRequiredMessage;

    /**
     * These hold View visibility constants such as VISIBLE, INVISIBLE or GONE.
     */
    public int phoneVisibility;
    public int codeVisibility;
    public String phoneRequiredMessage;
    public String invalidPhoneMessage;

    /**
     * Constructor return an instance of {@link PhoneVerificationViewModel}.
     */
    public PhoneVerificationViewModel(
            LottieAnimationView codeAnimation
            , LottieAnimationView phoneAnimation) {
        Application.appContext.getString(R.string.error_warning_please_try_again);
        phoneRequiredMessage = Application.appContext.getString(R.string.error_please_write_your_phone_number);
        invalidPhoneMessage = Application.appContext.getString(R.string.error_phone_number_is_not_correct);
        codeRequiredMessage = Application.appContext.getString(R.string.error_please_write_received_code);
        Application.appContext.getString(R.string.error_password_is_shorter_than_6);
        // Both sections start visible, with no error and an empty account.
        errorMessage = null;
        phoneVisibility = View.VISIBLE;
        codeVisibility = View.VISIBLE;
        verificationState = new UserAccount();
        this.codeAnimation = codeAnimation;
        this.phoneAnimation = phoneAnimation;
        verificationRepository = AuthRepository.getInstance();
    }

    public int getPhoneVisibility() {
        return phoneVisibility;
    }

    public int getCodeVisibility() {
        return codeVisibility;
    }

    public String getCountdownText() {
        // A code of 0 counts as none, so a code that did not parse reads as empty text.
        if (verificationState.getCode() != 0)
            return String.valueOf(verificationState.getCode());
        return "";
    }

    public LiveData<Boolean> observeCodeSent() {
        return verificationRepository.getVerifyResult();
    }

    public LiveData<Boolean> observeCodeVerified() {
        return verificationRepository.getRegisterResult();
    }

    public String getErrorMessage() {
        return errorMessage;
    }


    public String getPhone() {
        return verificationState.getPhoneNumber();
    }

    public void submitCode() {
        if (ValidationUtils.isEmptyString(getCountdownText())) {
            setErrorMessage(codeRequiredMessage);
        } else {
            // GONE frees the code section's space, while INVISIBLE keeps the phone section's
            // layout slot.
            setCodeVisibility(View.GONE);
            setPhoneVisibility(View.INVISIBLE);
            codeAnimation.playAnimation();
            codeAnimation.setVisibility(View.VISIBLE);
            verificationRepository.verifyActiveCode(verificationState);
        }
    }

    public void submitPhone() {
        if (ValidationUtils.isEmptyString(getPhone())) {
            setErrorMessage(phoneRequiredMessage);
        } else if (!ValidationUtils.isValidPhoneNumber(getPhone(), "+98")) {
            setErrorMessage(invalidPhoneMessage);
        } else {
            String number = getPhone();
            // A ten-digit entry gets a leading 0 before registration, making eleven digits.
            if (number.length() == 10)
                setPhone("0" + number);
            setCodeVisibility(View.INVISIBLE);
            phoneAnimation.playAnimation();
            phoneAnimation.setVisibility(View.VISIBLE);
            verificationRepository.register(verificationState);
        }
    }

    public final void setPhoneVisibility(int visibility) {
        this.phoneVisibility = visibility;
        notifyPropertyChanged(1);
    }

    public final void setCodeVisibility(int visibility) {
        this.codeVisibility = visibility;
        notifyPropertyChanged(2);
    }

    public void setCountdown(String value) {
        // Example: "1234" stores 1234; "12a" or null throws and stores 0, so submitCode then shows
        // codeRequiredMessage. Leading zeros are dropped: "0123" becomes 123.
        try {
            verificationState.setCode(Integer.parseInt(value));
        } catch (NumberFormatException e) {
            verificationState.setCode(0);
        }
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
        notifyPropertyChanged(4);
    }

    public void setPhone(String phone) {
        // Changes the shared account in place, so the next submitPhone reads this value.
        verificationState.setPhoneNumber(phone);
        notifyPropertyChanged(5);
    }

}
