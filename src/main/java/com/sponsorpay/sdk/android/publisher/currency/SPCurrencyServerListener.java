package com.sponsorpay.sdk.android.publisher.currency;

/**
 * Receives the outcome of a request to the virtual currency server.
 */
public interface SPCurrencyServerListener {
    void onSPCurrencyServerError(CurrencyServerAbstractResponse response);

    void onSPCurrencyDeltaReceived(CurrencyServerDeltaOfCoinsResponse response);
}
