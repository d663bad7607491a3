/*
 * Callback pair reporting a payment outcome, each receiving the result string.
 */
package com.talnolin.rntravel;

public interface AlipayListener {
    public void onPaySuccess(String payResult);

    public void onPayError(String payResult);
}
