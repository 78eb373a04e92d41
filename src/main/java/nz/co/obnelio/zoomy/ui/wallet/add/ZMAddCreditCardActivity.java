/*
 * Collects the details of a payment card (nickname, cardholder, number, MM/YY expiry, CVV), checks
 * them, and submits the card either as a TaxiCharge card or as a regular credit card through
 * ZMCreditCardManager. A regular card's result can be a REDIRECT whose URL is either registered at
 * once through handleCallbackUri or first opened in ZMCardSecurityWebPageActivity, whose returned
 * URL then goes through handleCallbackUri. A card security result that arrives after
 * onSaveInstanceState and before onStart is held in resumeHandler and run at onResume.
 * setAddingCard switches between the progress bar and the add button. A successful add shows a
 * snackbar, and completeScreen runs when it is dismissed.
 */
package nz.co.obnelio.zoomy.ui.wallet.add;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.appsflyer.AppsFlyerLib;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.onesignal.OneSignal;

import io.card.payment.CreditCard;

import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import nz.co.obnelio.android.library.managers.ZMAnalyticsManager;
import nz.co.obnelio.android.library.managers.ZMSharedPreferenceHub;
import nz.co.obnelio.android.library.managers.creditcard.ZMCreditCardManager;
import nz.co.obnelio.android.library.managers.creditcard.ZMCreditCardType;
import nz.co.obnelio.android.library.networking.rest.ZMNetworkResult;
import nz.co.obnelio.android.library.networking.rest.model.order.JsonCreditCard;
import nz.co.obnelio.android.library.networking.rest.requests.creditcard.ZMAddTaxiChargeCard;
import nz.co.obnelio.android.library.networking.rest.requests.creditcard.ZMRegisterCcWithPaymentExpressRequest;
import nz.co.obnelio.android.library.rx.ZMNetworkObserver;
import nz.co.obnelio.android.library.rx.ZMRxSchedulers;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogConfig;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogListener;
import nz.co.obnelio.android.library.utils.Consts;
import nz.co.obnelio.android.library.utils.ZMSystemUtils;
import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.core.ZMApplication;
import nz.co.obnelio.zoomy.ui.ZMMainActivity;
import nz.co.obnelio.zoomy.ui.auth.ZMBaseAuthActivity;
import nz.co.obnelio.zoomy.ui.auth.registration.ZMRegisterWelcomeActivity;
import nz.co.obnelio.zoomy.ui.auth.registration.view.ZMCodeEntryEditText;
import nz.co.obnelio.zoomy.ui.util.ZMCreditCardFormatTextWatcher;

/**
 * Uses mSubscriptionPool and displayDialog inherited from ZMBaseAuthActivity, and overrides the
 * dialog-listener lookup at the end so that dialogs reach mDialogListener.
 */
public class ZMAddCreditCardActivity extends ZMBaseAuthActivity {

    private static final String EXTRA_SIGN_UP = "extra_sign_up";
    /**
     * Besides prefilling the form, the presence of this extra is checked after registration to log
     * a scanned card apart from a manually entered one.
     */
    private static String EXTRA_CREDIT_CARD = "extra_credit_card";

    /**
     * One ID serves both the network observers and the listener lookup, and mDialogListener acts
     * only on dialogs carrying this ID.
     */
    private static final int LOCAL_DIALOG_LISTENER_ID = 1;
    private static final int INVALID_CODE = -1;
    private static final int RETRY_CODE = 1;
    /**
     * Request code for the card security page, matched in onActivityResult.
     */
    private static final int CARD_SECURITY_ACTIVITY = 9103;

    @BindView(R.id.skip_button) Button mSkipButton;
    @BindView(R.id.card_nickname_edittext) EditText mCardNicknameEditText;
    @BindView(R.id.cardholder_name_edittext) EditText mCardHolderNameEditText;
    @BindView(R.id.card_number_edittext) EditText mCardNumberEditText;
    @BindView(R.id.card_expiry_edittext) ZMCodeEntryEditText mCardExpiryEditText;
    @BindView(R.id.card_cvv_edittext) EditText mCardCvvEditText;
    @BindView(R.id.card_cvv_inputlayout) TextInputLayout mCardCvvLayout;

    @BindView(R.id.add_card_button) Button mAddCardButton;
    @BindView(R.id.progressbar) ProgressBar mProgressBar;

    @BindView(R.id.taxicharge_button) View mTaxiChargeButton;
    @BindView(R.id.credit_card_button) View mCreditCardButton;

    /**
     * Read from the intent; when false the skip button is hidden, and it picks the destination in
     * completeScreen.
     */
    private boolean mSignUp;
    /**
     * These dependencies are fetched from the application modules in field initializers, so they
     * exist before onCreate runs.
     */
    private ZMCreditCardManager mCreditCardManager = ZMApplication.getInstance().getAppModule().getCreditCardManager();
    private ZMRxSchedulers mRxSchedulers = ZMApplication.getInstance().getAppModule().getRxSchedulers();
    private ZMSystemUtils mSystemUtils =  ZMApplication.getInstance().getUtilsModule().getSystemUtils();
    private ZMAnalyticsManager mAnalyticsManager = ZMApplication.getInstance().getAppModule().getAnalyticsManager();
    private ZMSharedPreferenceHub mSharedPreferenceHub = ZMApplication.getInstance().getAppModule().getSharedPreferenceHub();

    /**
     * True while a submission is in flight; updateView shows the progress bar and hides the add
     * button while it is set.
     */
    private boolean mAddingCreditCard = false;
    /**
     * Set by the two type buttons and by the card number watcher; when true the CVV field is
     * hidden, the CVV check passes, and submission takes the TaxiCharge path.
     */
    private boolean mTaxiChargeSelected = false;

    /**
     * Holds at most one pending card security result, replaced if another arrives before onResume.
     */
    private Runnable resumeHandler = null;
    /**
     * Starts true and is set again by onSaveInstanceState; only onStart clears it, and while it is
     * true onActivityResult stores its work instead of running it.
     */
    private boolean deferCardSecurityResults = true;

    /**
     * creditCard is optional prefill data; when it is null the extra is omitted, so the form
     * starts empty and registration is logged as manually entered.
     */
    public static void startActivity(Activity activity, CreditCard creditCard,  boolean signUp) {
        Intent intent = new Intent(activity, ZMAddCreditCardActivity.class);
        if(creditCard != null) {
            intent.putExtra(EXTRA_CREDIT_CARD, creditCard);
        }
        intent.putExtra(EXTRA_SIGN_UP, signUp);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_credit_card);
        ButterKnife.bind(this, this);

        mSignUp = getIntent().getBooleanExtra(EXTRA_SIGN_UP, false);
        if (!mSignUp) {
            mSkipButton.setVisibility(View.GONE);
        }

        // Each field is prefilled only when the scanned card supplies it.
        CreditCard creditCard = getIntent().getParcelableExtra(EXTRA_CREDIT_CARD);
        if(creditCard != null) {
            if(creditCard.cardholderName != null) {
                mCardHolderNameEditText.setText(creditCard.cardholderName);
            }
            if(creditCard.cardNumber != null) {
                mCardNumberEditText.setText(creditCard.cardNumber);
                // Fills the nickname from the card type only if the nickname is still empty.
                automaticallySetNickname(creditCard.cardNumber);
            }
            if(creditCard.cvv != null) {
                mCardCvvEditText.setText(creditCard.cvv);
            }
            if(creditCard.expiryMonth > 0 && creditCard.expiryYear > 0) {
                // Builds the MM/YY layout that isExpiryValid expects, e.g. month 3 and year 2027
                // become "03/27"; skipped unless both parts are positive.
                mCardExpiryEditText.setText(String.format(Locale.US, "%02d/%02d", creditCard.expiryMonth, creditCard.expiryYear % 100));
            }
        }

        mCardNicknameEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter released in the nickname field submits the form; returning false still
                // lets the key be handled normally.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    addCreditCard();
                }
                return false;
            }
        });

        mCardExpiryEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // At two characters a month above 12 is cut back to its first digit with an error,
                // e.g. "13" becomes "1", while "12" becomes "12/".
                if (editable.toString().length() == 2) {
                    if (Integer.parseInt(editable.toString()) > 12) {
                        mCardExpiryEditText.setText(editable.toString().substring(0, 1));
                        mCardExpiryEditText.setError(getString(R.string.invalid_month_message));
                    } else {
                        mCardExpiryEditText.setText(editable.toString() + "/");
                    }
                }

                // A lone digit from 2 to 9 can only be a single-digit month, so "5" becomes "05";
                // that setText runs this watcher again, which then makes "05/". A "0" or "1" is
                // left alone because it may start 01 to 12.
                if(editable.toString().length() == 1
                        && !editable.toString().equals("0")
                        && !editable.toString().equals("1")){
                    mCardExpiryEditText.setText("0" + editable.toString());
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });

        // The delete callback clears a field holding "MM/" so that deleting the slash does not
        // leave two digits that the watcher would suffix again.
        mCardExpiryEditText.setSoftKeyDeleteCallback(mDeleteCodeKeyListener);

        mCardNumberEditText.addTextChangedListener(new ZMCreditCardFormatTextWatcher(mCardNumberEditText, newestCardNumber -> {
            if(newestCardNumber != null) {
                // Each change of the number re-derives the selection from the detected type, so
                // typing can override a manual toggle in either direction.
                setTaxiChargeSelected(ZMCreditCardManager.ccType(newestCardNumber) == ZMCreditCardType.TaxiCharge);

            }
        }));

        //autofill fields in debug mode
        if(mSystemUtils.isDebug()) {
            mCardHolderNameEditText.setText("Android test passenger");
            mCardCvvEditText.setText("111");
            mCardExpiryEditText.setText("12/21");
            mCardNumberEditText.setText("4999999999999103");
            mCardNicknameEditText.setText("Android 3dS card " + new Random().nextInt(100));
        }


        // Runs after any prefill, so the screen starts with the credit card option selected
        // whatever the number watcher set earlier.
        setTaxiChargeSelected(false);

        mTaxiChargeButton.setOnClickListener( (View v) -> {
            setTaxiChargeSelected(true);
            // Records the selection as a OneSignal trigger whose value comes from
            // mSharedPreferenceHub.
            OneSignal.addTrigger("TaxiChargeSelected",mSharedPreferenceHub.getAndIncrementOneSignalKey("TaxiChargeSelected"));
        });
        mCreditCardButton.setOnClickListener( (View v) -> {
            setTaxiChargeSelected(false);
        });
    }

    /**
     * The default nickname is the human-readable card type name, and a nickname already typed is
     * never overwritten.
     */
    private void automaticallySetNickname(String cardNumber){
        if(cardNumber.length() >=Consts.CC_LEN_FOR_TYPE && mCardNicknameEditText.getText().toString().length() == 0){
            mCardNicknameEditText.setText(mCreditCardManager.ccTypeAsHumanReadableString(ZMCreditCardManager.ccType(cardNumber)));
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // From here on, card security results are handled as soon as they arrive.
        deferCardSecurityResults = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // After state is saved, results are deferred to onResume instead of touching the UI right
        // away.
        deferCardSecurityResults =  true;
    }


    /**
     * Selecting TaxiCharge wipes any CVV; switching back leaves the field empty.
     */
    private void setTaxiChargeSelected(boolean selected) {
        mTaxiChargeSelected = selected;
        updateCardTypeStates();

        if(mTaxiChargeSelected) {
            mCardCvvEditText.setText("");
        }
    }

    private void updateCardTypeStates() {
        mTaxiChargeButton.setSelected(mTaxiChargeSelected);
        mCreditCardButton.setSelected(!mTaxiChargeSelected);
        mCardCvvLayout.setVisibility(mTaxiChargeSelected ? View.GONE: View.VISIBLE);
    }

    @OnClick(R.id.skip_button)
    void skipAddCard() {
        mAnalyticsManager.logFirebaseEvent("onboarding_skipped_card");
        ZMRegisterWelcomeActivity.startActivity(this);
    }


    @OnClick(R.id.add_card_button)
    void addCard() {
        addCreditCard();
    }

    /**
     * Checks short-circuit in the order number, expiry, name, CVV, nickname. addCreditCard reports
     * errors in a different order, so only one field is flagged per attempt.
     */
    private boolean isCreditCardValid() {
        boolean valid = isNumberValid();
        if (valid) {
            valid = isExpiryValid();
        }

        if (valid) {
            valid = isNameValid();
        }

        if (valid) {
            valid = isCvvValid();
        }

        if (valid) {
            valid = isNicknameValid();
        }

        return valid;
    }

    private boolean isCvvValid() {
        // Passes when the trimmed CVV length equals the length ZMCreditCardManager gives for the
        // detected type, e.g. "111" passes if that length is 3, or always when TaxiCharge is
        // selected.
        return ZMCreditCardManager.cvvLength(ZMCreditCardManager.ccType(getCreditCardText())) == mCardCvvEditText.getText().toString().trim().length()
                || mTaxiChargeSelected;
    }

    private boolean isNicknameValid() {
        return mCardNicknameEditText.getText().toString().trim().length() > 0;
    }

    private boolean isNameValid() {
        return mCardHolderNameEditText.getText().toString().trim().length() > 0;
    }

    private boolean isNumberValid() {
        return ZMCreditCardManager.isValidNumber(getCreditCardText());
    }

    private String getExpiryMonth() {
        // Assumes the MM/YY layout; used only after the length check in isExpiryValid or after
        // full validation.
        return mCardExpiryEditText.getText().toString().substring(0, 2);
    }

    private String getExpiryYear() {
        return mCardExpiryEditText.getText().toString().substring(3, 5);
    }

    private boolean isExpiryValid() {
        // Only the full five-character MM/YY form can pass.
        if (mCardExpiryEditText.getText().toString().length() != 5) {
            return false;
        }

        String month = getExpiryMonth();
        String year = getExpiryYear();

        int parsed_m = Integer.parseInt(month);
        int parsed_y = Integer.parseInt(year);

        if (parsed_m <= 0 || parsed_m > 12) {
            return false;
        }

        // The calendar month is zero-based, hence the +1 before comparing.
        GregorianCalendar gd = new GregorianCalendar();
        int current_m = gd.get(GregorianCalendar.MONTH) + 1;
        int current_y = gd.get(GregorianCalendar.YEAR);

        // Two-digit years are read as 20YY, so "27" compares as 2027.
        parsed_y += 2000;

        // A card stays valid through its expiry month, e.g. "03/27" passes throughout March 2027
        // and fails from April 2027.
        if (parsed_y > current_y || (parsed_y == current_y && parsed_m >= current_m)) {
            return true;
        }

        return false;
    }

    private void updateView() {
        mProgressBar.setVisibility(getProgressBarVisible() ? View.VISIBLE : View.GONE);
        mAddCardButton.setVisibility(getAddCardButtonVisible() ? View.VISIBLE : View.GONE);
    }

    private boolean getProgressBarVisible() {
        return mAddingCreditCard;
    }

    private boolean getAddCardButtonVisible() {
        return !mAddingCreditCard;
    }

    private String getCreditCardText(){
        // Removes spaces so that grouping in the displayed number reaches neither validation nor
        // the requests.
        return mCardNumberEditText.getText().toString().replace(" ","");
    }

    private void addCreditCard() {

        mSystemUtils.hideSoftKeyboard(this, mAddCardButton);

        // Clears old errors first so that only this attempt's first failing field shows one.
        mCardNicknameEditText.setError(null);
        mCardHolderNameEditText.setError(null);
        mCardNumberEditText.setError(null);
        mCardExpiryEditText.setError(null);
        mCardCvvEditText.setError(null);

        if (!isCreditCardValid()) {

            // Flags the first failing field in the order name, nickname, number, expiry, CVV.
            if (!isNameValid()) {
                mCardHolderNameEditText.setError(getString(R.string.please_enter_a_name));
            } else if (!isNicknameValid()) {
                mCardNicknameEditText.setError(getString(R.string.please_enter_a_card_nickname));
            } else if (!isNumberValid()) {
                mCardNumberEditText.setError(getString(R.string.card_number_is_invalid));
            } else if (!isExpiryValid()) {
                mCardExpiryEditText.setError(getString(R.string.card_expiry_is_invalid));
            } else if (!isCvvValid()) {
                mCardCvvEditText.setError(getString(R.string.card_cvv_is_invalid));
            }
            return;
        }

        // Either a detected TaxiCharge number or the manual toggle sends the card down the
        // TaxiCharge path.
        if(ZMCreditCardManager.ccType(getCreditCardText()) == ZMCreditCardType.TaxiCharge || mTaxiChargeSelected) {

            // Switches to the progress bar before the request starts so that the add button is
            // hidden while it runs.
            setAddingCard(true);

            // Expiry is sent as MMYY, e.g. "03/27" becomes "0327"; no CVV is sent on this path.
            ZMAddTaxiChargeCard.Request request = new ZMAddTaxiChargeCard.Request(mCardHolderNameEditText.getText().toString(),
                    getCreditCardText(),
                    getExpiryMonth() + getExpiryYear(),
                    mCardNicknameEditText.getText().toString());

            // The request runs on the background scheduler and results arrive on the UI thread;
            // the listener and ID let a RETRY option call addCreditCard again.
            ZMNetworkObserver subscription = mCreditCardManager.addTaxiChargeCard(request)
                    .subscribeOn(mRxSchedulers.getBackground())
                    .observeOn(mRxSchedulers.getUi())
                    .subscribeWith(new ZMNetworkObserver<ZMNetworkResult<JsonCreditCard>>(this,mDialogListener,
                                this, LOCAL_DIALOG_LISTENER_ID,INVALID_CODE,"ZMAddCreditCardActivity.addTaxiChargeCard()") {
                        @Override
                        protected void onCompletedSuccess(ZMNetworkResult<JsonCreditCard> result) {
                            // Navigation waits for the snackbar to be dismissed, and the progress
                            // state is not reset on this path.
                            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), R.string.credit_card_added, Snackbar.LENGTH_SHORT);

                            snackbar.addCallback(new BaseTransientBottomBar.BaseCallback<Snackbar>() {
                                @Override
                                public void onDismissed(Snackbar transientBottomBar, int event) {
                                    completeScreen();
                                }
                            });

                            snackbar.show();

                            Map<String, Object> eventValue = new HashMap<>();
                            eventValue.put("af_success", "true");
                            eventValue.put("payment_method_type", "TaxiCharge");
                            AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "af_add_payment_info", eventValue);
                        }

                        @Override
                        protected boolean onHandleError(ZMNetworkResult<JsonCreditCard> result) {
                            // Restores the add button, logs the failure, then leaves the rest of
                            // the handling to the observer's default.
                            setAddingCard(false);

                            Map<String, Object> eventValue = new HashMap<>();
                            eventValue.put("af_success", "false");
                            eventValue.put("payment_method_type", "TaxiCharge");
                            AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "af_add_payment_info", eventValue);

                            return super.onHandleError(result);
                        }
                    });

            // Kept in the inherited pool alongside the other subscriptions.
            mSubscriptionPool.add(subscription);
        } else {


            setAddingCard(true);

            // Unlike the TaxiCharge request, month, year and CVV are sent separately.
            ZMNetworkObserver subscription = mCreditCardManager.addCreditCard(mCardNicknameEditText.getText().toString(),
                    mCardHolderNameEditText.getText().toString(),
                    getCreditCardText(),
                    getExpiryMonth(),
                    getExpiryYear(),
                    mCardCvvEditText.getText().toString())
                    .subscribeOn(mRxSchedulers.getBackground())
                    .observeOn(mRxSchedulers.getUi())
                    .subscribeWith(new ZMNetworkObserver<ZMNetworkResult<Void>>(this, mDialogListener,
                            this, LOCAL_DIALOG_LISTENER_ID, INVALID_CODE, "ZMAddCreditCardActivity.addCreditCard()") {
                        @Override
                        protected void onCompletedSuccess(ZMNetworkResult<Void> result) {
                            // Success goes through handleAddCardResult, which acts only on
                            // REDIRECT or UNKNOWN_ERROR types.
                            handleAddCardResult(result);
                        }

                        @Override
                        protected boolean onHandleError(ZMNetworkResult<Void> result) {
                            // Handled results return true; any other error resets the progress
                            // state and returns false, handing the error back to
                            // ZMNetworkObserver.
                            if (!handleAddCardResult(result)) {
                                setAddingCard(false);
                                return false;
                            }
                            return true;
                        }
                    });
            mSubscriptionPool.add(subscription);
        }
    }

    /**
     * Appends the trimmed nickname and the last four digits of the number to the callback URL,
     * e.g. a number ending in 1234 adds lastdigits=1234, then registers the card through that URL.
     */
    private void handleCallbackUri(Uri callbackUri) {
        String cardNumber = getCreditCardText();
        int start = cardNumber.length() - 4;
        int end = cardNumber.length();
        String lastDigits = cardNumber.substring(start, end);

        Uri newCallbackUri = callbackUri.buildUpon()
                .appendQueryParameter("nickname", mCardNicknameEditText.getText().toString().trim())
                .appendQueryParameter("lastdigits", lastDigits)
                .build();

        ZMNetworkObserver subscription = mCreditCardManager.registerCardWithZoomy(newCallbackUri)
                .subscribeOn(mRxSchedulers.getBackground())
                .observeOn(mRxSchedulers.getUi())
                .subscribeWith(new ZMNetworkObserver<ZMNetworkResult<ZMRegisterCcWithPaymentExpressRequest.Body>>(this,
                        mDialogListener,
                        this, LOCAL_DIALOG_LISTENER_ID, INVALID_CODE, "ZMAddCreditCardActivity.handleCallbackUri()")
                {
                    @Override
                    protected void onCompletedSuccess(ZMNetworkResult<ZMRegisterCcWithPaymentExpressRequest.Body> result) {
                        // The intent extra separates scanned cards from manually entered ones for
                        // analytics.
                        if(getIntent().hasExtra(EXTRA_CREDIT_CARD)) {
                            mAnalyticsManager.logFirebaseEvent("onboarding_scan_card");
                        } else {
                            mAnalyticsManager.logFirebaseEvent("onboarding_manually_entered_card");
                        }

                        // Unlike the TaxiCharge success, the progress state is reset before the
                        // snackbar appears.
                        setAddingCard(false);

                        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), R.string.credit_card_added, Snackbar.LENGTH_SHORT);

                        snackbar.addCallback(new BaseTransientBottomBar.BaseCallback<Snackbar>() {
                            @Override
                            public void onDismissed(Snackbar transientBottomBar, int event) {
                                completeScreen();
                            }
                        });

                        snackbar.show();

                        Map<String, Object> eventValue = new HashMap<>();
                        eventValue.put("af_success", "true");
                        eventValue.put("payment_method_type", "CreditCard");
                        AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "af_add_payment_info", eventValue);
                    }

                    @Override
                    protected boolean onHandleError(ZMNetworkResult<ZMRegisterCcWithPaymentExpressRequest.Body> result) {
                        // Shows a fixed error dialog with only OK, and returns true so the
                        // observer adds nothing further.
                        setAddingCard(false);
                        ZMDialogConfig.Builder builder = new ZMDialogConfig.Builder(ZMAddCreditCardActivity.this);
                        builder.addOption(ZMDialogConfig.Option.OK);
                        builder.setTitle(R.string.credit_card_error);
                        builder.setMessage(R.string.add_credit_card_error_message);
                        displayDialog(null, builder.build());

                        Map<String, Object> eventValue = new HashMap<>();
                        eventValue.put("af_success", "false");
                        eventValue.put("payment_method_type", "CreditCard");
                        AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "af_add_payment_info", eventValue);
                        return true;
                    }
                });
        mSubscriptionPool.add(subscription) ;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs the stored card security result once, then clears it so a later resume does not
        // repeat it.
        if(resumeHandler != null) {
            resumeHandler.run();
            resumeHandler = null;
        }
    }

    private boolean handleAddCardResult(ZMNetworkResult<Void> result) {
        // For REDIRECT the result message is parsed as a URL and its host is compared with the
        // host of Consts.BACKEND_REALTIME.
        if (result.getType() == ZMNetworkResult.Type.REDIRECT) {
            Uri callbackUri = Uri.parse(result.getMessage());
            Uri zoomyCallback = Uri.parse(Consts.BACKEND_REALTIME);

            if (callbackUri.getHost().equals(zoomyCallback.getHost())) {
                // A URL on the backend host needs no web page and is registered straight away.
                handleCallbackUri(callbackUri);
            } else {
                // Any other host is opened in the card security page, whose outcome returns
                // through onActivityResult under CARD_SECURITY_ACTIVITY.
                Intent intent = new Intent(this, ZMCardSecurityWebPageActivity.class);
                intent.putExtra("ARG_CALLBACK_URL", callbackUri.toString());
                startActivityForResult(intent, CARD_SECURITY_ACTIVITY);
            }
            // True means this method dealt with the result; false means the caller must handle it.
            return true;
        } else if (result.getType() == ZMNetworkResult.Type.UNKNOWN_ERROR) {
            // UNKNOWN_ERROR gets the same fixed error dialog as a failed registration.
            setAddingCard(false);
            ZMDialogConfig.Builder builder = new ZMDialogConfig.Builder(this);
            builder.addOption(ZMDialogConfig.Option.OK);
            builder.setTitle(R.string.credit_card_error);
            builder.setMessage(R.string.add_credit_card_error_message);
            displayDialog(null, builder.build());
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CARD_SECURITY_ACTIVITY) {
            Runnable runnable = () -> {
                // Only RESULT_OK with data continues, reading the returned URL from
                // ARG_RESULT_URL; a cancel or missing data resets the progress state and shows the
                // error dialog.
                if(resultCode == RESULT_OK && data != null) {
                    Uri callbackUri = Uri.parse(data.getStringExtra("ARG_RESULT_URL"));
                    handleCallbackUri(callbackUri);
                } else {
                    setAddingCard(false);
                    ZMDialogConfig.Builder builder = new ZMDialogConfig.Builder(this);
                    builder.addOption(ZMDialogConfig.Option.OK);
                    builder.setTitle(R.string.credit_card_error);
                    builder.setMessage(R.string.add_credit_card_error_message);
                    displayDialog(null, builder.build());
                }
            };

            // While results are deferred, the work waits in resumeHandler until onResume.
            if(deferCardSecurityResults) {
                resumeHandler = runnable;
            } else {
                runnable.run();
            }
        }
    }

    /**
     * Sign-up flows continue to the welcome screen, others go to the main screen.
     */
    private void completeScreen() {
        if(mSignUp) {
            ZMRegisterWelcomeActivity.startActivity(this);
        } else {
            ZMMainActivity.startActivity(this);
        }

    }

    /**
     * Single place that changes the in-flight flag, so the view always follows it.
     */
    private void setAddingCard(boolean addingCard) {
        mAddingCreditCard = addingCard;

        updateView();
    }

    private final ZMCodeEntryEditText.SoftKeyDeleteCallback mDeleteCodeKeyListener = new ZMCodeEntryEditText.SoftKeyDeleteCallback() {
        @Override
        public void onDeleteKeyPressed(EditText view) {
            // Length 3 means only "MM/" is left, so one delete clears the whole field.
            if (mCardExpiryEditText.getText().toString().length() == 3) {
                mCardExpiryEditText.setText("");
            }
        }
    };

    private ZMDialogListener mDialogListener = new ZMDialogListener() {
        @Override
        public void onDialogOptionSelected(int dialogId, int optionId, Bundle data) {

            if (dialogId == LOCAL_DIALOG_LISTENER_ID) {
                // RETRY reruns the whole submission, validation included, with the current field
                // values.
                if (optionId == ZMDialogConfig.Option.RETRY) {
                    addCreditCard();
                }
            }
        }
    };

    @Override
    public ZMDialogListener getDialogListenerForId(int dialogId) {
        // Every dialog ID resolves to the same listener, and getIdForDialogListener maps any
        // listener back to LOCAL_DIALOG_LISTENER_ID.
        return mDialogListener;
    }

    @Override
    public int getIdForDialogListener(ZMDialogListener listener) {
        return LOCAL_DIALOG_LISTENER_ID;
    }
}
