// Stand-in for the OpenTok SDK's OpentokError (see Session): what failed, with its code and cause.
package com.opentok.android;

public class OpentokError {
    /**
     * Only a few of the real SDK's error codes are listed here.
     */
    public enum ErrorCode {
        UnknownError,
        AuthorizationFailure,
        ConnectionFailed,
        SessionConnectionTimeout,
        PublisherUnableToPublish,
        SubscriberInternalError
    }

    private final ErrorCode errorCode;
    private final String message;
    private final Exception exception;

    public OpentokError(ErrorCode errorCode, String message, Exception exception) {
        this.errorCode = errorCode;
        this.message = message;
        this.exception = exception;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public Exception getException() {
        return exception;
    }
}
