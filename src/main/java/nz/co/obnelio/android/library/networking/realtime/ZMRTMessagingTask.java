/*
 * Describes one realtime channel operation, a subscribe, unsubscribe or unsubscribe-all, built
 * only through the static factories and carried out by the manager's handleTask. Subscribe tasks
 * refuse a null channel, unsubscribe tasks accept any channel, and unsubscribe-all tasks carry
 * none.
 */
package nz.co.obnelio.android.library.networking.realtime;

import timber.log.Timber;

public class ZMRTMessagingTask {
    public enum Type {
        SUBSCRIBE, UNSUBSCRIBE, UNSUBSCRIBE_ALL
    };

    private Type mType;
    private String mChannel;

    public static ZMRTMessagingTask buildSubscribeTask(String channel) {
        // A null channel is logged through Timber and then thrown, so callers such as
        // connectToPrivateEvents stop before reaching handleTask.
        if (channel == null){
            Timber.e(new IllegalStateException("null channel!"));
            throw new IllegalStateException("null channel!");
        }
        return new ZMRTMessagingTask(Type.SUBSCRIBE, channel);
    }
    public static ZMRTMessagingTask buildUnsubscribeTask(String channel) {
        return new ZMRTMessagingTask(Type.UNSUBSCRIBE, channel);
    }
    public static ZMRTMessagingTask buildUnsubscribeAllTask() {
        return new ZMRTMessagingTask(Type.UNSUBSCRIBE_ALL);
    }

    private ZMRTMessagingTask(Type nType) {
        this(nType, null);
    }

    private ZMRTMessagingTask(Type nType, String channel) {
        mType = nType;
        mChannel = channel;
    }

    Type getType() {
        return mType;
    }
    String getChannel() {
        return mChannel;
    }
}
