/*
 * Takes the new user's password, checks it, adds it to the user details and opens the
 * mobile-number step. The details arrive under "extra_user_details" from startActivity and are
 * passed on with the password added. The password field stays hidden until the shared-element
 * enter transition ends. When the activity is recreated, the field is shown at once with the saved
 * text. The next button and the Enter key both lead to goNext, the only way forward from this
 * screen.
 */
package nz.co.obnelio.zoomy.ui.auth.registration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.transition.Transition;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.core.view.ViewCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputLayout;

import nz.co.obnelio.android.library.managers.ZMAnalyticsManager;
import nz.co.obnelio.android.library.utils.ZMValidatorUtils;
import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.core.ZMApplication;
import nz.co.obnelio.zoomy.ui.auth.registration.model.ZMCreateAccountUserDetails;
import nz.co.obnelio.zoomy.ui.base.ZMBaseActivity;

public class ZMRegisterPasswordActivity extends ZMBaseActivity
{
	private static final String EXTRA_PASSWORD = "extra_password";

	@BindView(R.id.next_button) Button mNextButton;
	@BindView(R.id.password_edittext) EditText mPasswordEditText;
	@BindView(R.id.password_inputlayout) TextInputLayout mPasswordInputLayout;
	@BindView(R.id.logo_imageview) ImageView mLogoImageView;

	private ZMValidatorUtils mValidatorUtils = ZMApplication.getInstance().getUtilsModule().getValidatorUtils();
	private ZMAnalyticsManager mAnalyticsManager = ZMApplication.getInstance().getAppModule().getAnalyticsManager();


	/**
	 * Same launch contract as the mobile screen: details under "extra_user_details" and two shared
	 * views animated under their own transition names.
	 */
	public static void startActivity(Activity activity, ZMCreateAccountUserDetails userDetails, View sharedKeypadContainer, View sharedLogo)
	{
		Intent intent = new Intent(activity, ZMRegisterPasswordActivity.class);
		intent.putExtra("extra_user_details", userDetails);
		Bundle options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, Pair.create(sharedKeypadContainer, ViewCompat.getTransitionName(sharedKeypadContainer)), Pair.create(sharedLogo, ViewCompat.getTransitionName(sharedLogo))).toBundle();
		activity.startActivity(intent, options);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_password);
		ButterKnife.bind(this, this);

		// On recreation the saved text is put back and the field is shown without waiting for the
		// transition.
		if(savedInstanceState != null)
		{
			mPasswordEditText.setText(savedInstanceState.getString(EXTRA_PASSWORD));
			showFormElements();
		}

		getWindow().getSharedElementEnterTransition().addListener(mTransitionListener);

		mPasswordEditText.setOnKeyListener(new View.OnKeyListener()
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				// There is no in-progress guard here, so each Enter release calls goNext again;
				// returning false lets the field still handle the key.
				if((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP))
				{
					goNext();
				}

				return false;
			}
		});
	}





	@Override
	public void onBackPressed()
	{
		// Detached first so the transition cannot show the field again while it is hidden for the
		// exit.
		getWindow().getSharedElementEnterTransition().removeListener(mTransitionListener);
		hideFormElements();
		super.onBackPressed();
	}


	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// The saved text is put back in onCreate.
		outState.putString(EXTRA_PASSWORD, mPasswordEditText.getText().toString());
		super.onSaveInstanceState(outState);
	}


	private void showFormElements()
	{
		mPasswordInputLayout.setVisibility(View.VISIBLE);

		InputMethodManager manager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		if(manager != null)
		{
			manager.showSoftInput(mPasswordEditText, InputMethodManager.SHOW_IMPLICIT);
		}
	}


	/**
	 * Form validity is just the password check, so goNext's inner check always agrees with this
	 * one.
	 */
	private boolean isFormValid()
	{
		return isPasswordValid();
	}


	private boolean isPasswordValid()
	{
		return mValidatorUtils.isValidPassword(mPasswordEditText.getText().toString());
	}


	private void hideFormElements()
	{
		mPasswordInputLayout.setVisibility(View.INVISIBLE);
	}


	@OnClick(R.id.next_button)
	void nextClick()
	{
		goNext();
	}


	private void goNext()
	{
		// Clearing the old error first means a valid entry leaves no stale message.
		mPasswordEditText.setError(null);

		if(!isFormValid())
		{
			if(!isPasswordValid())
			{
				mPasswordEditText.setError(getString(R.string.password_validation_message));
			}

			return;
		}
        mAnalyticsManager.logFirebaseEvent("onboarding_entered_password");
		// The details object read from the intent gets the password and goes on to the mobile
		// step. The next button and logo are passed as its two shared views, in the order that
		// screen's startActivity takes them.
		ZMCreateAccountUserDetails userDetailsWithEmailAddress =  getIntent().getParcelableExtra("extra_user_details");
		userDetailsWithEmailAddress.setPassword(mPasswordEditText.getText().toString());
		ZMRegisterMobileActivity.startActivity(this, userDetailsWithEmailAddress, mNextButton, mLogoImageView);
	}

	/**
	 * Only onTransitionEnd acts, revealing the field and asking for the keyboard.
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
}
