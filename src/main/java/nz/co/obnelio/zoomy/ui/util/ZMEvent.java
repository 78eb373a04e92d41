/*
 * Wraps a value so only the first consumer receives it: getContentIfNotHandled and
 * performIfNotHandled share one handled flag, so whichever runs first consumes the event, while
 * peekContent always returns the value.
 */
package nz.co.obnelio.zoomy.ui.util;

/**
 * Event for Live Data that will only allow the event to be handled once
 */

public class ZMEvent<T> {
    private final T content;
    private boolean hasBeenHandled = false;

    public ZMEvent(T content) {
        this.content = content;
    }

    public T getContentIfNotHandled() {
        if (hasBeenHandled) {
            // Every call after the first returns null, so null content looks the same as a handled
            // event.
            return null;
        } else {
            hasBeenHandled = true;
            return content;
        }
    }

    interface ZMEventRunnable<T> {
        void run(T content);
    }

    public void performIfNotHandled(ZMEventRunnable<? super T> eventRunnable) {
        if (!hasBeenHandled) {
            hasBeenHandled = true;
            eventRunnable.run(content);
        }
    }

    public T peekContent() {
        return content;
    }
}
