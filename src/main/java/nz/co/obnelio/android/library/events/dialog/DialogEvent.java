package nz.co.obnelio.android.library.events.dialog;

/**
 * Asks the foreground screen to show one of the app-wide dialogs. The message may be null; for
 * UPDATE_REQUIRED it holds the store address.
 */
public class DialogEvent {

    public enum Type {
        UPDATE_REQUIRED,
        ACCOUNT_DISABLED,
        NO_ZOOMY_AVAILABLE,
        RESTRICTED_PICKUP_LOCATION
    }

    private final Type mType;
    private final String mMessage;

    public DialogEvent(Type type, String message) {
        mType = type;
        mMessage = message;
    }

    public Type getType() {
        return mType;
    }

    public String getMessage() {
        return mMessage;
    }
}
