package com.sponsorpay.sdk.android.publisher.currency;

/**
 * The coins earned since the latest transaction that the app knew of, and the new latest transaction id.
 */
public class CurrencyServerDeltaOfCoinsResponse extends CurrencyServerAbstractResponse {

    private final double mDeltaOfCoins;
    private final String mLatestTransactionId;

    public CurrencyServerDeltaOfCoinsResponse(double deltaOfCoins, String latestTransactionId) {
        super(RequestErrorType.NO_ERROR, null, null);
        mDeltaOfCoins = deltaOfCoins;
        mLatestTransactionId = latestTransactionId;
    }

    /** A request that failed. */
    public CurrencyServerDeltaOfCoinsResponse(RequestErrorType errorType, String errorCode, String errorMessage) {
        super(errorType, errorCode, errorMessage);
        mDeltaOfCoins = 0;
        mLatestTransactionId = null;
    }

    public double getDeltaOfCoins() {
        return mDeltaOfCoins;
    }

    public String getLatestTransactionId() {
        return mLatestTransactionId;
    }
}
