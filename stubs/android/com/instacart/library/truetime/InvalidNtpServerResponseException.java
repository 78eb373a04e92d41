/*
 * Stand-in for com.instacart.library.truetime.InvalidNtpServerResponseException from TrueTime, which
 * no registry serves. Thrown when an NTP server's answer is not fit to set the time from.
 */
package com.instacart.library.truetime;

import java.io.IOException;

public class InvalidNtpServerResponseException extends IOException {

    public InvalidNtpServerResponseException(String detailMessage) {
        super(detailMessage);
    }
}
