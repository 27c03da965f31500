/* Stand-in for Fast Android Networking: a failed request (no connection, HTTP error, bad body). */
package com.androidnetworking.error;

public class ANError extends Exception {

    public static final String CONNECTION_ERROR = "connectionError";
    public static final String RESPONSE_FROM_SERVER_ERROR = "responseFromServerError";
    public static final String PARSE_ERROR = "parseError";

    private final int errorCode;
    private final String errorDetail;

    public ANError(int errorCode, String errorBody, String errorDetail) {
        super(errorDetail + (errorBody == null ? "" : ": " + errorBody));
        this.errorCode = errorCode;
        this.errorDetail = errorDetail;
    }

    /** What went wrong: connectionError, responseFromServerError or parseError. */
    public String getErrorDetail() {
        return errorDetail;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
