/*
 * Stand-in for the PubNub realtime network (part of the local replacement server, see
 * BackendServer): the REST calls the served PubNub 3.7.x Java client makes -- time, subscribe
 * (long poll, v1 "[[messages], timetoken, channels]" replies), publish and the v2 presence
 * leave/heartbeat -- answered from in-memory channels. The backend publishes ride, location and
 * pingback messages to a passenger's channel (the profile _id); what the app publishes is kept.
 */
package stubs.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

final class PubSub {

    /** Longest a subscribe call is held open waiting for a message. */
    private static final long HOLD_MILLIS = 20000;
    /** Messages older than this are dropped from a channel's history. */
    private static final long KEEP_MILLIS = 10 * 60 * 1000;

    private final Object mLock = new Object();
    private final List<Message> mMessages = new ArrayList<>();
    private final List<Message> mFromClients = new ArrayList<>();
    private long mLastTimetoken;
    private Consumer<Message> mClientListener;

    static final class Message {
        final String channel;
        final long timetoken;
        final JsonNode payload;

        Message(String channel, long timetoken, JsonNode payload) {
            this.channel = channel;
            this.timetoken = timetoken;
            this.payload = payload;
        }

        @Override
        public String toString() {
            return channel + " " + payload;
        }
    }

    /** PubNub timetokens: 100 ns units since the epoch, strictly increasing here. */
    private long nextTimetoken() {
        long now = System.currentTimeMillis() * 10000L;
        mLastTimetoken = Math.max(now, mLastTimetoken + 1);
        return mLastTimetoken;
    }

    /** Sends a message to everyone subscribed to the channel. */
    void publish(String channel, JsonNode payload) {
        synchronized (mLock) {
            long now = nextTimetoken();
            mMessages.removeIf(m -> m.timetoken < now - KEEP_MILLIS * 10000L);
            mMessages.add(new Message(channel, now, payload));
            mLock.notifyAll();
        }
    }

    /** Called for every message a client publishes (after it is queued for subscribers). */
    void onClientPublish(Consumer<Message> listener) {
        mClientListener = listener;
    }

    /** What clients have published so far, oldest first. */
    List<Message> publishedByClients() {
        synchronized (mLock) {
            return new ArrayList<>(mFromClients);
        }
    }

    Web.Router router() {
        Web.Router router = new Web.Router("pubsub");
        router.on("GET", "/time/{callback}", req -> Web.Reply.json(JsonNodeFactory.instance.arrayNode().add(now())));
        router.on("GET", "/subscribe/{sub}/{channels}/{callback}/{timetoken}", this::subscribe);
        router.on("GET", "/publish/{pub}/{sub}/{signature}/{channel}/{callback}/{message}", this::clientPublish);
        router.on("GET", "/v2/presence/sub_key/{sub}/channel/{channels}/leave",
                req -> Web.Reply.json(Web.obj("status", 200, "message", "OK", "action", "leave", "service", "Presence")));
        router.on("GET", "/v2/presence/sub_key/{sub}/channel/{channels}/heartbeat",
                req -> Web.Reply.json(Web.obj("status", 200, "message", "OK", "service", "Presence")));
        return router;
    }

    private long now() {
        synchronized (mLock) {
            return nextTimetoken();
        }
    }

    private Web.Reply subscribe(Web.Req req) throws InterruptedException {
        Set<String> channels = new LinkedHashSet<>();
        for (String c : req.param("channels").split(",")) {
            if (!c.isEmpty() && !c.endsWith("-pnpres")) {
                channels.add(c);
            }
        }
        long since;
        try {
            since = Long.parseLong(req.param("timetoken"));
        } catch (NumberFormatException e) {
            since = 0;
        }
        synchronized (mLock) {
            if (since == 0) {
                // the first call of a subscription only fetches the current timetoken
                return Web.Reply.json(JsonNodeFactory.instance.arrayNode()
                        .add(JsonNodeFactory.instance.arrayNode()).add(String.valueOf(nextTimetoken())));
            }
            long deadline = System.currentTimeMillis() + HOLD_MILLIS;
            while (true) {
                ArrayNode payloads = JsonNodeFactory.instance.arrayNode();
                StringBuilder names = new StringBuilder();
                long last = since;
                for (Message m : mMessages) {
                    if (m.timetoken > since && channels.contains(m.channel)) {
                        payloads.add(m.payload);
                        names.append(names.length() == 0 ? "" : ",").append(m.channel);
                        last = Math.max(last, m.timetoken);
                    }
                }
                long left = deadline - System.currentTimeMillis();
                if (payloads.size() > 0 || left <= 0) {
                    ArrayNode reply = JsonNodeFactory.instance.arrayNode().add(payloads)
                            .add(String.valueOf(payloads.size() > 0 ? last : Math.max(since, nextTimetoken())));
                    if (payloads.size() > 0) {
                        reply.add(names.toString());
                    }
                    return Web.Reply.json(reply);
                }
                mLock.wait(left);
            }
        }
    }

    private Web.Reply clientPublish(Web.Req req) throws IOException {
        JsonNode payload = Web.JSON.readTree(req.param("message"));
        String channel = req.param("channel");
        long timetoken;
        Message message;
        synchronized (mLock) {
            timetoken = nextTimetoken();
            message = new Message(channel, timetoken, payload);
            mMessages.add(message);
            mFromClients.add(message);
            mLock.notifyAll();
        }
        Consumer<Message> listener = mClientListener;
        if (listener != null) {
            listener.accept(message);
        }
        return Web.Reply.json(JsonNodeFactory.instance.arrayNode().add(1).add("Sent").add(String.valueOf(timetoken)));
    }
}
