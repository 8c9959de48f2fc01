/*
 * Holds a currency server answer's error type, code and message, fixed at construction. A success
 * passes NO_ERROR with a null code and message, as the delta-of-coins response does.
 */
package com.sponsorpay.sdk.android.publisher.currency;

/**
 * A virtual currency server's answer; one that failed holds the error's type, code and message.
 */
public abstract class CurrencyServerAbstractResponse {

    /**
     * NO_ERROR marks success; the other three tell why a request failed.
     */
    public enum RequestErrorType {
        NO_ERROR, ERROR_NO_INTERNET_CONNECTION, ERROR_INVALID_RESPONSE, SERVER_RETURNED_ERROR
    }

    private final RequestErrorType mErrorType;
    private final String mErrorCode;
    private final String mErrorMessage;

    protected CurrencyServerAbstractResponse(RequestErrorType errorType, String errorCode, String errorMessage) {
        mErrorType = errorType;
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    public RequestErrorType getErrorType() {
        return mErrorType;
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
