/*
 * An unchecked exception that carries the server's response Wrapper. ExceptionEngine reads its
 * flag and message, and getResultCode returns its code.
 */
package com.torvelia.network.exception;

import com.torvelia.network.bean.Wrapper;

public class ServerException extends RuntimeException {

    private Wrapper wrapper;

    public ServerException(Wrapper wrapper) {
        this.wrapper = wrapper;
    }

    public Wrapper getWrapper() {
        return wrapper;
    }


    public int getResultCode() {
        return wrapper.getCode();
    }

}
