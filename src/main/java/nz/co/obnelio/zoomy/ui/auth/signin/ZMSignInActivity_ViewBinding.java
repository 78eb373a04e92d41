/*
 * Connects the sign-in activity's views to its fields. The constructor looks up each required view
 * by id under the source view, casts it to the field's type and assigns it, then puts debounced
 * click listeners on the two buttons that call signIn and forgotPassword. The one-argument
 * constructor uses the window's decor view as the source. unbind clears every field and listener
 * and can run only once.
 */
package nz.co.obnelio.zoomy.ui.auth.signin;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

import nz.co.obnelio.zoomy.R;

public class ZMSignInActivity_ViewBinding implements Unbinder {
	private ZMSignInActivity target;

	/**
	 * The two clickable views are kept so unbind can detach their click listeners.
	 */
	private View view2131362556;
	private View view2131362167;

	public ZMSignInActivity_ViewBinding(ZMSignInActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	public ZMSignInActivity_ViewBinding(final ZMSignInActivity target, View source) {
		this.target = target;

		View view;
		// findRequiredView throws when the id is not found under source; the text names the field
		// and method for that error.
		view = Utils.findRequiredView(source, R.id.sign_in_button, "field 'mSignInButton' and method 'signIn'");
		target.mSignInButton = Utils.castView(view, R.id.sign_in_button, "field 'mSignInButton'", Button.class);
		view2131362556 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.signIn();
			}
		});
		view = Utils.findRequiredView(source, R.id.forgot_password_button, "field 'mForgotPasswordButton' and method 'forgotPassword'");
		target.mForgotPasswordButton = Utils.castView(view, R.id.forgot_password_button, "field 'mForgotPasswordButton'", Button.class);
		view2131362167 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.forgotPassword();
			}
		});
		target.mEmailEditText = Utils.findRequiredViewAsType(source, R.id.email_edittext, "field 'mEmailEditText'", EditText.class);
		target.mPasswordEditText = Utils.findRequiredViewAsType(source, R.id.password_edittext, "field 'mPasswordEditText'", EditText.class);
		target.mEmailInputLayout = Utils.findRequiredViewAsType(source, R.id.email_inputlayout, "field 'mEmailInputLayout'", TextInputLayout.class);
		target.mPasswordInputLayout = Utils.findRequiredViewAsType(source, R.id.password_inputlayout, "field 'mPasswordInputLayout'", TextInputLayout.class);
		target.mLogoImageView = Utils.findRequiredViewAsType(source, R.id.logo_imageview, "field 'mLogoImageView'", ImageView.class);
		target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'mProgressBar'", ProgressBar.class);
	}

	@Override
	public void unbind() {
		ZMSignInActivity target = this.target;
		// A second call throws, since target is set to null by the first.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mSignInButton = null;
		target.mForgotPasswordButton = null;
		target.mEmailEditText = null;
		target.mPasswordEditText = null;
		target.mEmailInputLayout = null;
		target.mPasswordInputLayout = null;
		target.mLogoImageView = null;
		target.mProgressBar = null;

		view2131362556.setOnClickListener(null);
		view2131362556 = null;
		view2131362167.setOnClickListener(null);
		view2131362167 = null;
	}
}
