/* Stand-in for xUtils' RequestParams: body parameters, form-encoded. */
package com.lidroid.xutils.http;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.net.URLEncoder;

public class RequestParams {

    private String body = "";

    public void addBodyParameter(String name, String value) {
        body += (body.isEmpty() ? "" : "&") + URLEncoder.encode(name, UTF_8) + "="
                + URLEncoder.encode(value, UTF_8);
    }

    /**
     * xUtils has no getBody; it exposes the parameters as an HttpEntity instead.
     */
    public String getBody() {
        return body;
    }
}
