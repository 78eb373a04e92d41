package nz.co.obnelio.android.library.ui.dialogs.framework;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.annotation.StringRes;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import nz.co.obnelio.android.library.R;

/**
 * ZMDialogConfig is the configuration object which developers create through {@link Builder}
 * when requesting a new dialog.
 * <p>
 * Developers can optionally make use of the various dialog types (ie, {@link Type#PRICE_CHANGE}).
 * Dialogs send callbacks to the requesting view's listener of type {@link ZMDialogListener} so
 * developers can react to the action taken by the user.
 */
public class ZMDialogConfig implements Parcelable {
    private int mType;
    private CharSequence mTitle;
    private CharSequence mMessage;
    /**
     * Builder.build() always passes a fresh copy of its option list, and the getter returns that
     * list itself.
     */
    private List<OptionConfig> mOptionConfigs;
    private boolean mRequireUserAction;

    private Bundle mExtras;

    /**
     * ZMDialog config objects are usually built from a {@link Builder} instance. However in rare
     * cases a developer might wish to create and store a ZMDialogConfig template and then create one on
     * the fly by recycling the existing config with a new builder object.
     */
    public ZMDialogConfig(int type, CharSequence title, CharSequence message,
                          List<OptionConfig> optionConfigs, boolean requireUserAction, Bundle extraBundle) {
        // The public constructor stores the list and bundle as given. Extras may be null here,
        // although Builder.build() never leaves them null.
        mType = type;

        mTitle = title;
        mMessage = message;

        mOptionConfigs = optionConfigs;
        mRequireUserAction = requireUserAction;

        mExtras = extraBundle;
    }

    /**
     * Request code used by ZMDialogPresenterHelper when the caller gives none.
     */
    public static final int NO_REQUEST_CODE = -1;
    public static final int UNAUTHORIZED_REQUEST_CODE = -2;

    /**
     * The {@link Type Type}s below can be passed to
     * the {@link Builder Builder}. If these dialog types are not adequate
     * then use the generic dialog type ({@link #GENERAL GENERAL}) and configure the instance
     * as required.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {Type.GENERAL, Type.PRICE_CHANGE, Type.CANCEL_RIDE})
    public @interface Type {
        /**
         * General dialog type can be used for custom dialogs. This type is our default
         */
        int GENERAL = 0;
        /**
         * This dialog type is used to notify the user about a price update which affects their current ride.
         */
        int PRICE_CHANGE = 2;
        /**
         * This dialog notifies the user that their ride is going to be cancelled.
         */
        int CANCEL_RIDE = 3;

    }

    /**
     * Options are presented to users as buttons in dialogs. The options have default behaviours
     * and labels but depending on the dialog type developers may choose to override these.
     * This annotation and it's options can be passed to certain {@link Builder Builder} methods as required.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {Option.POSITIVE, Option.NEUTRAL, Option.NEGATIVE, Option.OK, Option.CANCEL, Option.RETRY})
    public @interface Option {
        /**
         * Default text: "Ok". Default callback: false
         */
        int POSITIVE = 0;
        /**
         * Default text: Not set Default callback: false
         */
        int NEUTRAL = 1;
        /**
         * Default text: "Cancel" Default callback: false
         */
        int NEGATIVE = 2;
        /**
         * Default text: "Ok" Default callback: false
         */
        int OK = 3;
        /**
         * Default text: "Cancel" Default callback: false
         */
        int CANCEL = 4;
        /**
         * Default text: "Retry" Default callback: true
         */
        int RETRY = 5;
    }

    /**
     * The type of this dialog. This can be used to determine preset
     * configurations.
     *
     * @return int representing the {@link Type type} of this dialog instance
     */
    public int getType() {
        return mType;
    }

    public CharSequence getTitle() {
        return mTitle;
    }

    public CharSequence getMessage() {
        return mMessage;
    }

    public List<OptionConfig> getOptionConfigs() {
        return mOptionConfigs;
    }

    /**
     * A bundle that contains the result data from the dialog
     *
     * @return A bundle that contains the result data from the dialog
     */
    public Bundle getExtras() {
        return mExtras;
    }

    public boolean getRequireUserAction() {
        return mRequireUserAction;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor: type, title, message, options,
        // extras, then the flag. Changing one side without the other corrupts every field read
        // after the change.
        dest.writeInt(mType);
        // TextUtils keeps styling spans on the title and message across the parcel.
        TextUtils.writeToParcel(mTitle, dest, flags);
        TextUtils.writeToParcel(mMessage, dest, flags);
        dest.writeList(mOptionConfigs);
        dest.writeBundle(mExtras);
        // Written as a byte of 1 or 0 and read back as true for any nonzero value.
        dest.writeByte(this.mRequireUserAction ? (byte) 1 : (byte) 0);
    }

    protected ZMDialogConfig(Parcel in) {
        mType = in.readInt();
        mTitle = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        mMessage = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        mOptionConfigs = new ArrayList<>();
        // The OptionConfig class loader is passed so that its CREATOR can be found when the list
        // is unparcelled.
        in.readList(mOptionConfigs, OptionConfig.class.getClassLoader());
        mExtras = in.readBundle(ZMDialogConfig.class.getClassLoader());
        this.mRequireUserAction = in.readByte() != 0;
    }

    public static final Creator<ZMDialogConfig> CREATOR = new Creator<ZMDialogConfig>() {
        @Override
        public ZMDialogConfig createFromParcel(Parcel source) {
            return new ZMDialogConfig(source);
        }

        @Override
        public ZMDialogConfig[] newArray(int size) {
            return new ZMDialogConfig[size];
        }
    };

    /**
     * Immutable description of one button. It parcels as option, text, then callback flag, and
     * both constructors follow that order.
     */
    static class OptionConfig implements android.os.Parcelable {
        private final int mOption;
        private final CharSequence mText;

        /**
         * Option configuration to allow adding any custom option to a dialog.
         * <p>
         * Particularly useful when you need to add a custom option that triggers callback.
         * Non-callback options produce same results as can be achieved by calling
         * {@link Builder#addOption(int, CharSequence, boolean)}
         *
         * @param option   - option that identifies this option, preferably value of {@link ZMDialogConfig.Option}
         * @param text     - text to display on option button
         * @param callback - whether this option should trigger dialog listener callback
         */
        OptionConfig(int option, CharSequence text, boolean callback) {
            mOption = option;
            mText = text;
            mCallback = callback;
        }

        /**
         * Option that identifies this option, preferably value of {@link ZMDialogConfig.Option}
         *
         * @return Option that identifies this option, preferably value of {@link ZMDialogConfig.Option}
         */
        public int getOption() {
            return mOption;
        }


        /**
         * Text to display on option button
         *
         * @return Text to display on option button
         */
        public CharSequence getText() {
            return mText;
        }

        /**
         * Whether this option should trigger dialog listener callback
         *
         * @return Whether this option should trigger dialog listener callback
         */
        public boolean isCallback() {
            return mCallback;
        }

        /**
         * Declared after the methods but still assigned in both constructors.
         */
        private final boolean mCallback;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.mOption);
            TextUtils.writeToParcel(this.mText, dest, flags);
            dest.writeByte(this.mCallback ? (byte) 1 : (byte) 0);
        }

        OptionConfig(Parcel in) {
            this.mOption = in.readInt();
            this.mText = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
            this.mCallback = in.readByte() != 0;
        }

        public static final Creator<OptionConfig> CREATOR = new Creator<OptionConfig>() {
            @Override
            public OptionConfig createFromParcel(Parcel source) {
                return new OptionConfig(source);
            }

            @Override
            public OptionConfig[] newArray(int size) {
                return new OptionConfig[size];
            }
        };
    }

    /**
     * Creates a new {@link ZMDialogConfig ZMDialogConfig} instance. This builder class must be
     * passed a context object to resolve resource IDs. If the builder is created without a valid
     * context then only raw text passed to various builder methods is accepted.
     */
    public static class Builder {
        /**
         * May be null. Every resource-ID setter and addOption overload then throws
         * IllegalStateException.
         */
        private Context mContext;

        private int mType;
        private CharSequence mTitle;
        private CharSequence mMessage;
        private List<OptionConfig> mOptionConfigs;
        private boolean mRequireUserAction;
        private Bundle mExtras;

        /**
         * Creates a builder for a {@link ZMDialogConfig ZMDialogConfig} object. Pass a valid context if resource
         * IDs need to be used rather than raw text. If a context is passed then text will be accepted
         * as resource IDs of type {@link android.content.res.Resources#getText(int) int}.
         *
         * @param context The context to use to resolve resources.
         */
        public Builder(Context context) {
            mContext = context;

            mType = Type.GENERAL;
            // Options keep the order in which they are added.
            mOptionConfigs = new ArrayList<>(0);
            mRequireUserAction = false;
        }

        /**
         * Creates the {@link ZMDialogConfig} instance using the arguments set for this particular
         * builder object.
         *
         * @return a {@link ZMDialogConfig} instance with the desired configuration.
         */
        public ZMDialogConfig build() {
            // Only GENERAL requires a message; the other types may leave it empty.
            if (mType == Type.GENERAL && TextUtils.isEmpty(mMessage)) {
                throw new IllegalStateException("Message must be provided");
            }

            // The default OK option resolves R.string.ok through the context. As a result,
            // building with no options added and no context throws IllegalStateException.
            if (mOptionConfigs.size() == 0) {
                // We must always have at least one option button, even if the developer hasn't added any
                addOption(Option.OK, false);
            }

            // Extras are never null after build, which ZMDialogPresenterHelper relies on when it
            // stores listener IDs in them.
            if (mExtras == null) {
                mExtras = new Bundle();
            }

            // The option list is copied, so later addOption calls do not change a built config.
            // The extras bundle is shared with the builder. Building twice keeps the default OK
            // option added by the first build.
            return new ZMDialogConfig(mType, mTitle, mMessage, new ArrayList<>(mOptionConfigs), mRequireUserAction, mExtras);
        }

        /**
         * Sets the type for this dialog.
         *
         * @param type {@link Type Type}
         * @return This {@link Builder Builder} object to chain calls.
         */
        public Builder setType(@Type int type) {
            mType = type;

            return this;
        }

        /**
         * Determines if the user must take an action on this dialog.
         *
         * @param requiresUserAction True if the user must take an action on the dialog, false otherwise
         * @return This {@link Builder Builder} object to chain calls.
         */
        public Builder setRequireUserAction(boolean requiresUserAction) {
            mRequireUserAction = requiresUserAction;

            return this;
        }

        public Builder setExtras(Bundle bundle) {
            mExtras = bundle;
            return this;
        }

        /**
         * Set the resource ID of the {@link CharSequence} to be used as the title
         * for this ZMDialog.
         *
         * @param titleId The resource ID to use as the title.
         * @return This {@link Builder Builder} object to chain calls.
         */
        public Builder setTitle(int titleId) {
            if (mContext == null) {
                throw new IllegalStateException("Must provide Context through constructor to resolve resource IDs");
            }
            mTitle = mContext.getText(titleId);
            return this;
        }

        /**
         * Set the {@link CharSequence} to be used as the title for this ZMDialog.
         *
         * @param title The text to use as the title.
         * @return This {@link Builder Builder} object to chain calls.
         */
        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        /**
         * Set the resource ID of the {@link CharSequence} to be used
         * for this ZMDialog.
         *
         * @param messageId The resource ID to use as the message.
         * @return This {@link Builder Builder} object to chain calls.
         */
        public Builder setMessage(int messageId) {
            if (mContext == null) {
                throw new IllegalStateException("Must provide Context through constructor to resolve resource IDs");
            }
            mMessage = mContext.getText(messageId);
            return this;
        }

        /**
         * Set the {@link CharSequence} to be used for this ZMDialog.
         *
         * @param message The text to use as the message.
         * @return This {@link Builder Builder} object to chain calls.
         */
        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        /**
         * Adds an option to be passed back to the listener when the user selects it. The developer
         * provides an option type that is used to identify the button pressed and whether the button
         * produces callbacks. Default text for the option is applied; {@link Option#NEUTRAL} has no
         * default text and is rejected. In such cases please use {@link #addOption(int, int, boolean)}
         *
         * @param option   - {@link Option Option}
         * @param callback - boolean if the option should produce callback
         * @return This {@link Builder Builder} object to chain calls.
         */
        public Builder addOption(@Option int option, boolean callback) {
            // The default text is a resource ID, so this goes through the resource overload and
            // needs a context. NEUTRAL and unknown values throw IllegalStateException.
            addOption(option, getDefaultTextForOption(option), callback);
            return this;
        }

        /**
         * Adds an option to be passed back to the listener when the user selects it. The developer
         * provides an option type that is used to identify the button pressed. The option's default
         * text and callback behaviour are used.
         *
         * @param option - Option to set
         * @return This {@link Builder Builder} object to chain calls.
         */
        public Builder addOption(@Option int option) {
            // For example, addOption(Option.RETRY) adds the text R.string.retry with callback
            // true, and addOption(Option.OK) adds R.string.ok with callback false.
            addOption(option, getDefaultCallbackForOption(option));
            return this;
        }

        /**
         * Adds an option to be passed back to the listener when the user selects it. The developer
         * provides an option type that is used to identify the button pressed. The option's default
         * callback behaviour is used.
         *
         * @param option - Option to set
         * @param text   - Resource id of the option text
         * @return This {@link Builder Builder} object to chain calls.
         */
        @SuppressWarnings({"WeakerAccess", "unused"})
        public Builder addOption(@Option int option, int text) {
            if (mContext == null) {
                throw new IllegalStateException("Must provide Context through constructor to resolve resource IDs");
            }

            // getString drops any styling in the resource, unlike the getText used for the title
            // and message.
            addOption(option, mContext.getString(text));
            return this;
        }

        /**
         * Adds an option to be passed back to the listener when the user selects it. The developer
         * provides an option type that is used to identify the button pressed. Choose
         * this method if you wish the button to produce callbacks.
         *
         * @param option   - Option to set
         * @param text     - Resource id of the option text
         * @param callback - boolean if the option should produce callback
         * @return This {@link Builder Builder} object to chain calls.
         */
        public Builder addOption(@Option int option, int text, boolean callback) {
            if (mContext == null) {
                throw new IllegalStateException("Must provide Context through constructor to resolve resource IDs");
            }

            addOption(option, mContext.getString(text), callback);
            return this;
        }

        /**
         * Adds an option to be passed back to the listener when the user selects it. The developer
         * provides an option type that is used to identify the button pressed. Choose
         * this method if you wish the button to produce callbacks.
         *
         * @param option   - Option to set
         * @param text     - Text of the option
         * @param callback - boolean if the option should produce callback
         * @return This {@link Builder Builder} object to chain calls.
         */
        public Builder addOption(@Option int option, CharSequence text, boolean callback) {
            mOptionConfigs.add(new OptionConfig(option, text, callback));
            return this;
        }

        /**
         * Adds an option to be passed back to the listener when the user selects it. The developer
         * provides an option type that is used to identify the button pressed. The option's default
         * callback behaviour is used.
         *
         * @param option - Option to set
         * @param text   - Text of the option
         * @return This {@link Builder Builder} object to chain calls.
         */
        public Builder addOption(@Option int option, CharSequence text) {
            // For a value outside Option, the default-callback lookup throws before anything is
            // added.
            addOption(option, text, getDefaultCallbackForOption(option));
            return this;
        }

        /**
         * Returns a string resource ID, not the text itself.
         */
        @StringRes
        private int getDefaultTextForOption(@Option int option) {
            switch (option) {
                case Option.POSITIVE:
                case Option.OK:
                    return R.string.ok;
                case Option.NEGATIVE:
                case Option.CANCEL:
                    return R.string.cancel;
                case Option.RETRY:
                    return R.string.retry;
                case Option.NEUTRAL:
                    throw new IllegalStateException("Unsupported option type for method: " + option);
                default:
                    throw new IllegalStateException("Unsupported option type: " + option);
            }
        }

        /**
         * Only RETRY triggers the listener callback by default; all other known options only
         * dismiss.
         */
        private boolean getDefaultCallbackForOption(@Option int option) {
            switch (option) {
                case Option.POSITIVE:
                case Option.NEUTRAL:
                case Option.NEGATIVE:
                case Option.OK:
                case Option.CANCEL:
                    return false;
                case Option.RETRY:
                    return true;
                default:
                    throw new IllegalStateException("Unsupported option type: " + option);
            }
        }
    }
}
