/*
 * Implemented by an activity so that its fragments can start a key purchase.
 */
package app;

/**
 * A screen that can start the purchase of an activation key.
 */
public interface PurchaseHandler {
    void startPurchase();
}
