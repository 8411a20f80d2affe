/*
 * Converts any Throwable from a request into an ApiException that carries a category flag and a
 * Chinese message for the user. The checks run in a fixed order: HTTP error status,
 * server-reported error, JSON or parse failure, connection or unknown host, SSL handshake,
 * timeout, and finally an unknown fallback. Every branch returns a new ApiException, so callers
 * never receive null.
 */
package com.torvelia.network.exception;

import android.net.ParseException;

import com.google.gson.JsonParseException;
import com.torvelia.Constants;
import com.torvelia.network.flag.ErrorFlag;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;

import retrofit2.HttpException;

public class ExceptionEngine {
    public static ApiException toApiException(Throwable e) {
        ApiException ex;
        if (e instanceof HttpException) {
            HttpException httpEx = (HttpException)e;
            ex = new ApiException(e, ErrorFlag.HTTP);
            // The only case is the default one, so every HTTP status code gets the same network
            // message.
            switch (httpEx.code()) {
                default:
                    ex.setInfo("网络异常，请查看网络设置");
                    break;
            }
            // The stack trace is printed only in debug builds, and only for HTTP errors.
            if (Constants.isDebug()) {
                e.printStackTrace();
            }
            return ex;
        } else if (e instanceof ServerException) {
            ServerException serverEx = (ServerException)e;
            // The flag and message come from the server's wrapper, so getErrorCode on the result
            // returns the wrapper's code.
            ex = new ApiException(serverEx, serverEx.getWrapper().getRespondFlag());
            ex.setInfo(serverEx.getWrapper().getInfo());
            return ex;
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            ex = new ApiException(e, ErrorFlag.PARSE);
            ex.setInfo("解析错误");
            return ex;
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            ex = new ApiException(e, ErrorFlag.NETWORK);
            ex.setInfo("网络异常，请查看网络设置");
            return ex;
        } else if (e instanceof SSLHandshakeException) {
            ex = new ApiException(e, ErrorFlag.SSL);
            ex.setInfo("证书验证失败");
            return ex;
        } else if (e instanceof SocketTimeoutException) {
            ex = new ApiException(e, ErrorFlag.TIMEOUT);
            ex.setInfo("连接超时");
            return ex;
        } else {
            // Anything not matched above, including other IOExceptions, falls through to UNKNOW.
            ex = new ApiException(e, ErrorFlag.UNKNOW);
            ex.setInfo("未知错误");
            return ex;
        }
    }
}
