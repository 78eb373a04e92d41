/*
 * Declares camera actions that implementers provide: toggling the flash and triggering autofocus.
 */
package io.card.payment;

public interface CardIOCameraControl {
    public void toggleFlash();

    public void triggerAutoFocus();
}
