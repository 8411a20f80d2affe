/*
 * Checks how ExceptionEngine.toApiException turns a thrown failure into an ApiException: transport
 * and parse failures get fixed user messages, while a ServerException built from a response
 * Wrapper passes the server's code and message through unchanged.
 */
package com.torvelia.network.exception;

import com.google.gson.JsonParseException;
import com.torvelia.network.bean.Wrapper;

import org.junit.Test;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;

/** What a failed request tells the user, and the code it carries. */
public class ExceptionEngineTest {

    @Test
    public void transportFailuresGetFixedMessages() {
        // Retrofit's HttpException needs only an error Response, so an empty body with status 502
        // is enough; the test expects this HTTP failure to get the same message as a refused
        // connection.
        HttpException http = new HttpException(Response.error(502, ResponseBody.create(null, "")));
        assertEquals("网络异常，请查看网络设置", ExceptionEngine.toApiException(http).getInfo());
        assertEquals("网络异常，请查看网络设置", ExceptionEngine.toApiException(new ConnectException()).getInfo());
        assertEquals("连接超时", ExceptionEngine.toApiException(new SocketTimeoutException()).getInfo());
        assertEquals("解析错误", ExceptionEngine.toApiException(new JsonParseException("x")).getInfo());
        assertEquals("未知错误", ExceptionEngine.toApiException(new IllegalStateException()).getInfo());
        // The fixed-message path carries error code 1, unlike the server path below, which keeps
        // the wrapper's own code of 2012.
        assertEquals(1, ExceptionEngine.toApiException(new ConnectException()).getErrorCode());
    }

    @Test
    public void serverRefusalKeepsItsCodeAndMessage() {
        Wrapper wrapper = new Wrapper();
        wrapper.setCode(2012);
        wrapper.setInfo("手机号已绑定");
        ApiException ex = ExceptionEngine.toApiException(new ServerException(wrapper));

        assertEquals("手机号已绑定", ex.getInfo());
        assertEquals(2012, ex.getErrorCode());
    }
}
