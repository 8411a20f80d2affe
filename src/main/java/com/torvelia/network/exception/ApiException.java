/*
 * A checked exception that wraps a request failure together with a client-side ErrorFlag or a
 * server RespondFlag, plus a message for display. The constructors are package-private, so
 * instances are built inside this package, by ExceptionEngine.
 */
package com.torvelia.network.exception;

import com.torvelia.network.flag.ErrorFlag;
import com.torvelia.network.flag.RespondFlag;

public class ApiException extends Exception {
    private ErrorFlag errorFlag;

    private String info;

    private RespondFlag respondFlag;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    ApiException(Throwable throwable, ErrorFlag errorFlag) {
        super(throwable);
        this.errorFlag = errorFlag;
    }

    ApiException(Throwable throwable, RespondFlag respondFlag) {
        super(throwable);
        this.respondFlag = respondFlag;
    }

    /**
     * The server's result code is returned when the cause is a ServerException; any other cause
     * yields 1.
     */
    public int getErrorCode() {
        return getCause() instanceof ServerException
                ? ((ServerException) getCause()).getResultCode()
                : 1;
    }
}
