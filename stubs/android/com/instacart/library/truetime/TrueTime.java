/*
 * Stand-in for com.instacart.library.truetime.TrueTime, which no registry serves. initialize() asks
 * an NTP server for the time through the served commons-net NTPUDPClient and keeps the offset from
 * the device clock; now() is the device clock plus that offset. The server is the system property
 * zoomy.ntp.server ("host" or "host:port") when set, else the host given to withNtpHost. Answers
 * that are not fit to set the time from (not from a server, unsynchronised, stratum outside 1-15,
 * root delay or dispersion over 100 ms) throw InvalidNtpServerResponseException, as the real one.
 */
package com.instacart.library.truetime;

import android.util.Log;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.NtpV3Packet;
import org.apache.commons.net.ntp.TimeInfo;

import java.io.IOException;
import java.net.InetAddress;
import java.time.Duration;
import java.util.Date;

public class TrueTime {

    private static final String TAG = "TrueTime";
    private static final TrueTime INSTANCE = new TrueTime();
    private static final int CONNECTION_TIMEOUT_MS = 30000;
    private static final double MAX_ROOT_DELAY_MS = 100;
    private static final double MAX_ROOT_DISPERSION_MS = 100;

    /** Network time minus device time, in ms; null until initialised. */
    private static volatile Long sOffset;

    private String mNtpHost = "1.us.pool.ntp.org";
    private boolean mLoggingEnabled;

    public static TrueTime build() {
        return INSTANCE;
    }

    public static Date now() {
        Long offset = sOffset;
        if (offset == null) {
            throw new IllegalStateException("You need to call init() on TrueTime at least once.");
        }
        return new Date(System.currentTimeMillis() + offset);
    }

    public synchronized TrueTime withLoggingEnabled(boolean isLoggingEnabled) {
        mLoggingEnabled = isLoggingEnabled;
        return this;
    }

    public synchronized TrueTime withNtpHost(String ntpHost) {
        mNtpHost = ntpHost;
        return this;
    }

    public void initialize() throws IOException {
        String server = System.getProperty("zoomy.ntp.server", mNtpHost);
        String host = server;
        int port = NtpV3Packet.NTP_PORT;
        int colon = server.lastIndexOf(':');
        if (colon > 0 && server.indexOf(':') == colon) {
            host = server.substring(0, colon);
            port = Integer.parseInt(server.substring(colon + 1));
        }

        NTPUDPClient client = new NTPUDPClient();
        client.setDefaultTimeout(Duration.ofMillis(CONNECTION_TIMEOUT_MS));
        try {
            client.open();
            TimeInfo info = client.getTime(InetAddress.getByName(host), port);
            NtpV3Packet answer = info.getMessage();
            if (answer.getMode() != NtpV3Packet.MODE_SERVER && answer.getMode() != NtpV3Packet.MODE_BROADCAST) {
                throw new InvalidNtpServerResponseException("untrusted mode: " + answer.getMode());
            }
            if (answer.getLeapIndicator() == NtpV3Packet.LI_ALARM_CONDITION) {
                throw new InvalidNtpServerResponseException("unsynchronized server");
            }
            if (answer.getStratum() < 1 || answer.getStratum() > 15) {
                throw new InvalidNtpServerResponseException("untrusted stratum: " + answer.getStratum());
            }
            if (answer.getRootDelayInMillisDouble() > MAX_ROOT_DELAY_MS) {
                throw new InvalidNtpServerResponseException("root delay " + answer.getRootDelayInMillisDouble() + " ms");
            }
            if (answer.getRootDispersionInMillisDouble() > MAX_ROOT_DISPERSION_MS) {
                throw new InvalidNtpServerResponseException("root dispersion " + answer.getRootDispersionInMillisDouble() + " ms");
            }
            info.computeDetails();
            Long offset = info.getOffset();
            if (offset == null) {
                throw new InvalidNtpServerResponseException("no offset in the answer from " + server);
            }
            sOffset = offset;
            if (mLoggingEnabled) {
                Log.i(TAG, "---- TrueTime initialized from " + server + ": offset " + offset + " ms, round trip "
                        + info.getDelay() + " ms");
            }
        } finally {
            client.close();
        }
    }
}
