/*
 * Collects and checks the new user's mobile number, then registers the account and moves on to SMS
 * verification. startActivity opens the screen with the user details gathered so far, and the form
 * stays hidden until the shared-element enter transition ends. A tap on next, or Enter in the
 * number field, runs startCreateAccount. It parses the number against the chosen country, stores
 * its E.164 form in the user details and sends the registration request on a background scheduler.
 * mCreatingAccount, changed only through setCreatingAccount, swaps the next button for a progress
 * bar while a request runs. Results from country selection and SMS verification come back through
 * onActivityResult.
 */
package nz.co.obnelio.zoomy.ui.auth.registration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.transition.Transition;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.core.view.ViewCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputLayout;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.net.HttpURLConnection;

import nz.co.obnelio.android.library.managers.AccountManager;
import nz.co.obnelio.android.library.managers.ZMAnalyticsManager;
import nz.co.obnelio.android.library.networking.rest.ZMNetworkResult;
import nz.co.obnelio.android.library.networking.rest.requests.auth.ZMRegisterRequest;
import nz.co.obnelio.android.library.rx.ZMNetworkObserver;
import nz.co.obnelio.android.library.rx.ZMRxSchedulers;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogConfig;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogListener;
import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.core.ZMApplication;
import nz.co.obnelio.zoomy.ui.auth.ZMAuthSplashActivity;
import nz.co.obnelio.zoomy.ui.auth.registration.model.ZMCreateAccountUserDetails;
import nz.co.obnelio.zoomy.ui.base.ZMBaseActivity;

public class ZMRegisterMobileActivity extends ZMBaseActivity
{
	private static final int RETRY_CODE = 1;
	/**
	 * Ties dialogs raised by the registration observer to mDialogListener; the observer
	 * constructor and getIdForDialogListener both use this id.
	 */
	private static final int LOCAL_DIALOG_LISTENER_ID = 1;

	private static final String EXTRA_MOBILE_NUMBER = "extra_mobile_number";
	private static final String EXTRA_COUNTRY = "extra_country";

	/**
	 * Request codes matched in onActivityResult: one for the SMS verification screen, one for the
	 * country picker.
	 */
	private static final int REQUEST_CODE_VALIDATE_MOBILE = 101;
	private static final int REQUEST_CODE_COUNTRY_SELECTED = 102;
	private static final int INVALID_CODE = -1;

	@BindView(R.id.next_button) Button mNextButton;
	@BindView(R.id.terms_of_use_button) Button mTermsOfUseButton;
	@BindView(R.id.country_code_edittext) EditText mCountryCodeEditText;
	@BindView(R.id.country_code_inputlayout) TextInputLayout mCountryCodeInputLayout;
	@BindView(R.id.mobile_number_edittext) EditText mMobileNumberEditText;
	@BindView(R.id.mobile_number_inputlayout) TextInputLayout mMobileNumberInputLayout;
	@BindView(R.id.logo_imageview) ImageView mLogoImageView;
	@BindView(R.id.progressbar) ProgressBar mProgressBar;

	private AccountManager mAccountManager = ZMApplication.getInstance().getAppModule().getAccountManager();
	private ZMRxSchedulers mRxSchedulers = ZMApplication.getInstance().getAppModule().getRxSchedulers();
	private ZMAnalyticsManager mAnalyticsManager = ZMApplication.getInstance().getAppModule().getAnalyticsManager();
	/**
	 * Selected country. Its code is the default region when parsing, and its prefix is shown
	 * beside the field and stripped from the number. A restored or picked country replaces it.
	 */
	private Country country = new Country(64,"NZ","New Zealand");
	
	/**
	 * True while a registration request is running; it blocks Enter-key submits and drives
	 * updateView.
	 */
	private boolean mCreatingAccount;

	/**
	 * A retry chosen in a dialog raised under LOCAL_DIALOG_LISTENER_ID re-runs the whole
	 * validation and request; other ids or options are ignored.
	 */
	private ZMDialogListener mDialogListener = new ZMDialogListener()
	{
		@Override
		public void onDialogOptionSelected(int dialogId, int option, Bundle data)
		{
            if(dialogId == LOCAL_DIALOG_LISTENER_ID && option == ZMDialogConfig.Option.RETRY)
			{
				startCreateAccount();
			}
		}
	};


	/**
	 * Passes the earlier details under "extra_user_details", the key startCreateAccount reads
	 * back, and animates the two given views as shared elements under their own transition names.
	 */
	public static void startActivity(Activity activity, ZMCreateAccountUserDetails userDetails, View sharedKeypadContainer, View sharedLogo)
	{
		Intent intent = new Intent(activity, ZMRegisterMobileActivity.class);
		intent.putExtra("extra_user_details", userDetails);
		Bundle options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, Pair.create(sharedKeypadContainer, ViewCompat.getTransitionName(sharedKeypadContainer)), Pair.create(sharedLogo, ViewCompat.getTransitionName(sharedLogo))).toBundle();
		activity.startActivity(intent, options);
	}


	@Override
	protected void onResume()
	{
		super.onResume();
		// Focus returns to the number field each time the screen resumes, including after the
		// country picker closes.
		mMobileNumberEditText.requestFocus();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_mobile);
		ButterKnife.bind(this, this);

		// On recreation the fields are shown at once instead of waiting for the transition
		// listener; a missing saved country keeps the current one.
		if(savedInstanceState != null)
		{
			mMobileNumberEditText.setText(savedInstanceState.getString(EXTRA_MOBILE_NUMBER));
			Country savedCountry = savedInstanceState.getParcelable(EXTRA_COUNTRY);
			if(savedCountry != null)
			{
				country = savedCountry;
			}
			showFormElements();
		}

		// Otherwise showFormElements runs only when the shared-element animation ends.
		getWindow().getSharedElementEnterTransition().addListener(mTransitionListener);

		// Puts the cursor after any restored text.
		mMobileNumberEditText.setSelection(mMobileNumberEditText.getText().length());
		mMobileNumberEditText.setOnKeyListener(new View.OnKeyListener()
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				// Acting only on ACTION_UP keeps one key press from submitting twice, and the flag
				// blocks a second request while one runs. Returning false lets the field still
				// handle the key itself.
				if((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP) && !mCreatingAccount)
				{
					startCreateAccount();
				}

				return false;
			}
		});

		// The shown text is the flag and prefix joined by a space; onActivityResult rewrites it
		// the same way after a pick.
		mCountryCodeEditText.setText(String.format("%s %s", country.getFlag(), country.getPrefix()));

		// The picker returns its choice under "selectedCountry", which onActivityResult reads.
		mCountryCodeEditText.setOnClickListener(v -> {
				Intent i = new Intent(ZMRegisterMobileActivity.this, ZMCountrySelectionActivity.class);
				startActivityForResult(i, REQUEST_CODE_COUNTRY_SELECTED);
		});

		//automatically resize mCountryCodeEditText
		mCountryCodeInputLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				// gets called after layout has been done but before display
				// we can measure the hint here and set the width through the layout params
				mCountryCodeInputLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				// The listener was removed above, so this runs once. The width becomes the hint's
				// measured text width in pixels, so a null hint gives a width of 0.
				String text = mCountryCodeEditText.getHint() != null ? mCountryCodeEditText.getHint().toString() : "";
				Paint textPaint = mCountryCodeEditText.getPaint();
				float textWidth = textPaint.measureText(text);
				ViewGroup.LayoutParams params = mCountryCodeEditText.getLayoutParams();
				params.width = (int) textWidth;
				mCountryCodeEditText.setLayoutParams(params);
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Verification succeeded, so onboarding continues at the card step; any other result
		// leaves the user on this screen.
		if(requestCode == REQUEST_CODE_VALIDATE_MOBILE && resultCode == Activity.RESULT_OK)
		{
			ZMAuthSplashActivity.startAddCreditCardActivity(this);
		}
		// A picked country replaces the current one and clears the number's error, which was
		// raised against the old country. The number is not checked again until the next submit.
		if(requestCode == REQUEST_CODE_COUNTRY_SELECTED && resultCode == Activity.RESULT_OK && data != null) {
			Country selectedCountry = data.getParcelableExtra("selectedCountry");
			if(selectedCountry != null) {
				country = selectedCountry;
				mMobileNumberEditText.setError(null);
				mCountryCodeEditText.setText(String.format("%s %s", selectedCountry.getFlag(), selectedCountry.getPrefix()));
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		// Detaching the listener first stops an end of this transition during the exit from
		// calling showFormElements again on the fields hidden next.
		getWindow().getSharedElementEnterTransition().removeListener(mTransitionListener);
		hideFormElements();
		super.onBackPressed();
	}


	@Override
	protected void onStart()
	{
		super.onStart();
		// A request in flight was disposed at onStop, so nothing is being created now.
		setCreatingAccount(false);
	}


	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// Both values are read back in onCreate.
		outState.putString(EXTRA_MOBILE_NUMBER, mMobileNumberEditText.getText().toString());
		outState.putParcelable(EXTRA_COUNTRY, country);
		super.onSaveInstanceState(outState);
	}


	private void showFormElements()
	{
		mMobileNumberInputLayout.setVisibility(View.VISIBLE);
		mTermsOfUseButton.setVisibility(View.VISIBLE);

		// Asks for the keyboard on the number field; SHOW_IMPLICIT marks this as not an explicit
		// user request.
		InputMethodManager manager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		if(manager != null)
		{
			manager.showSoftInput(mMobileNumberEditText, InputMethodManager.SHOW_IMPLICIT);
		}
	}


	private void hideFormElements()
	{
		mMobileNumberInputLayout.setVisibility(View.INVISIBLE);
		mTermsOfUseButton.setVisibility(View.INVISIBLE);
	}


	@OnClick(R.id.next_button)
	void next()
	{
		startCreateAccount();
	}


	private void updateView()
	{
		// The progress bar and next button are always in opposite states, so the button cannot
		// start a second request while one runs.
		mProgressBar.setVisibility(getProgressBarVisible() ? View.VISIBLE : View.GONE);
		mNextButton.setVisibility(getNextButtonVisible() ? View.VISIBLE : View.GONE);
	}


	private boolean getProgressBarVisible()
	{
		return mCreatingAccount;
	}


	private boolean getNextButtonVisible()
	{
		return !mCreatingAccount;
	}


	private void startCreateAccount()
	{
		// Remove leading and trailing whitespace so that the subsequent validation works
		mMobileNumberEditText.setText(mMobileNumberEditText.getText().toString().trim());

		// An entry that was empty or only whitespace stops here with an error and no request.
		if(mMobileNumberEditText.getText().toString().isEmpty())
		{
			mMobileNumberEditText.setError("Enter a mobile number");
			return;
		}

		String fullNumber_entered = mMobileNumberEditText.getText().toString();
		// The country's code is the default region, so a national entry is read as that country's
		// number, while an entry starting with "+" carries its own country code.
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(this);
		String mobileNumberWithCountryCode = null;
		try {
			Phonenumber.PhoneNumber phoneData = phoneUtil.parse(fullNumber_entered, country.getCode());
			mobileNumberWithCountryCode = phoneUtil.format(phoneData, PhoneNumberUtil.PhoneNumberFormat.E164);
			String countryCode = country.getPrefix();

			// Example: with a prefix of "+64" and an E.164 result of "+64211234567", a valid
			// number passes and the field is left showing "211234567". A number from another
			// country fails this prefix check.
			boolean startWithCountryCode = mobileNumberWithCountryCode.startsWith(countryCode);
			if(phoneUtil.isValidNumber(phoneData) && startWithCountryCode) {
				mMobileNumberEditText.setText(mobileNumberWithCountryCode.substring(countryCode.length()));
			} else {
				// Throwing sends every rejected number to the same error message as a parse
				// failure.
				throw new Exception();
			}

		}catch (Exception e){
			mMobileNumberEditText.setError("Invalid number - Please ensure the country code and mobile number are correct");
			return;
		}

		// From here a request is in flight; both observer callbacks below reset the flag.
		setCreatingAccount(true);

		// The details come from the extra set by startActivity. The full E.164 number, not the
		// shortened field text, is what gets sent.
		final ZMCreateAccountUserDetails userDetails =  getIntent().getParcelableExtra("extra_user_details");
		userDetails.setMobileNumber((mobileNumberWithCountryCode));

		// Sends email, password, the E.164 number and the first and last names joined by one
		// space. The work runs on the background scheduler and results arrive on the UI scheduler.
		ZMNetworkObserver<ZMNetworkResult<ZMRegisterRequest.Body>> observer =  mAccountManager.registerAccountRx(userDetails.getEmailAddress(), userDetails.getPassword(), userDetails.getMobileNumber(), userDetails.getFirstName() + " " + userDetails.getLastName())
				.subscribeOn(mRxSchedulers.getBackground())
				.observeOn(mRxSchedulers.getUi())
				.subscribeWith(new ZMNetworkObserver<ZMNetworkResult<ZMRegisterRequest.Body>>(this, mDialogListener, this,
						LOCAL_DIALOG_LISTENER_ID, INVALID_CODE, "ZMRegisterMobileActivity.startCreateAccount()")
				{
					@Override
					protected void onCompletedSuccess(ZMNetworkResult<ZMRegisterRequest.Body> networkResult)
					{
						// Account created
                        mAnalyticsManager.logFirebaseEvent("onboarding_mobile_number");

                        setCreatingAccount(false);

						// The verify screen is started for a result under
						// REQUEST_CODE_VALIDATE_MOBILE; onActivityResult answers it by moving to
						// the card step.
						ZMVerifySmsCodeActivity.startActivity(ZMRegisterMobileActivity.this, userDetails, mNextButton, mLogoImageView, REQUEST_CODE_VALIDATE_MOBILE);
					}


					@Override
					protected boolean onHandleError(ZMNetworkResult<ZMRegisterRequest.Body> networkResult)
					{
						// Handle any specific errors here. Return false to allow the default error handling to be performed
						setCreatingAccount(false);

						// Only a 409 gets a custom message here; every other status returns false
						// below.
						if(networkResult.getStatusCode() == HttpURLConnection.HTTP_CONFLICT) // HTTP code 409
						{
							// A conflict indicates customer is already registered. Custom error message depending on the error type
							String message = getString(R.string.account_exists_message);

							// Known server error codes replace the generic account-exists message;
							// an unknown code keeps it.
							final int errorCode = networkResult.getErrorCode();
							if(errorCode == ZMRegisterRequest.SERVER_CODE_NUMBER_ALREADY_EXISTS)
							{
								message = getString(R.string.existing_mobile_number_message);
							}
							else if(errorCode == ZMRegisterRequest.SERVER_CODE_EMAIL_ALREADY_EXISTS)
							{
								message = getString(R.string.existing_email_address_message);
							}
							else if(errorCode == ZMRegisterRequest.SERVER_CODE_FACEBOOK_ALREADY_EXISTS)
							{
								message = getString(R.string.existing_facebook_account_message);
							}

							// Show the conflict message in a dialog with a single option
							ZMDialogConfig.Builder dialogBuilder = new ZMDialogConfig.Builder(ZMRegisterMobileActivity.this);
							// Only OK is offered, so this conflict has no retry.
							dialogBuilder.addOption(ZMDialogConfig.Option.OK);
							dialogBuilder.setMessage(message);

							displayDialog(null, dialogBuilder.build());

							return true;
						}

						return false;
					}
				});

		// The observer is held in the base activity's mSubscriptionPool.
		mSubscriptionPool.add(observer);
	}

	/**
	 * Only the end of the enter transition acts: it reveals the form and asks for the keyboard.
	 * The other callbacks do nothing.
	 */
	private Transition.TransitionListener mTransitionListener = new Transition.TransitionListener()
	{
		@Override
		public void onTransitionStart(Transition transition)
		{

		}


		@Override
		public void onTransitionEnd(Transition transition)
		{
			showFormElements();
		}


		@Override
		public void onTransitionCancel(Transition transition)
		{

		}


		@Override
		public void onTransitionPause(Transition transition)
		{

		}

		@Override
		public void onTransitionResume(Transition transition)
		{

		}
	};


	/**
	 * The only place that changes mCreatingAccount, so the button and progress bar always match
	 * it.
	 */
	private void setCreatingAccount(boolean creatingAccount)
	{
		mCreatingAccount = creatingAccount;
		updateView();
	}


	/**
	 * Every dialog id maps to the one local listener, and every listener maps back to
	 * LOCAL_DIALOG_LISTENER_ID.
	 */
	@Override
	public ZMDialogListener getDialogListenerForId(int id)
	{
		return mDialogListener;
	}


	@Override
	public int getIdForDialogListener(ZMDialogListener listener)
	{
		return LOCAL_DIALOG_LISTENER_ID;
	}
}
