/*
 * Logs each outgoing OkHttp request, with its method and URL, each header and, for POST, the
 * fields of a form body. The request is then passed on unchanged, and the chain's response is
 * returned as it is.
 */
package com.melmetor.elvatix.net;

import com.melmetor.elvatix.okhttp3.FormBody;
import com.melmetor.elvatix.okhttp3.Headers;
import com.melmetor.elvatix.okhttp3.Interceptor;
import com.melmetor.elvatix.okhttp3.MultipartBody;
import com.melmetor.elvatix.okhttp3.Request;
import com.melmetor.elvatix.okhttp3.RequestBody;
import com.melmetor.elvatix.okhttp3.Response;
import com.melmetor.elvatix.utils.Logs;

import java.io.IOException;

public class LoggingInterceptor implements Interceptor {
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        try {
            Logs.i("Request URL:",request.method(),  request.url());
        }catch (Exception e){
            e.printStackTrace();
        }
        Headers headers = request.headers();
            // names() holds each header name once, and get returns the last value for that name,
            // so a repeated header is logged with only one value.
            for (String key : headers.names()) {
                Logs.i("Request Headers:",key, ":", headers.get(key));
            }
        if(request.method().equalsIgnoreCase("POST")) {

            RequestBody body=request.body();
            // Only FormBody fields are listed; a multipart body falls into the empty branch, and
            // other body types are not logged.
            if(body instanceof FormBody) {
                FormBody formBody = (FormBody) body;
                for (int j = 0; j < formBody.size(); j++) {
                    Logs.i("Request Form Body:", formBody.name(j), ":", formBody.value(j));
                }
            }else if(body instanceof MultipartBody){

            }
        }

        return chain.proceed(request);
    }
}
