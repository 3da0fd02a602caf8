/*
 * Request settings, currently just the URL, made through the nested Builder: build copies the URL
 * into a new object, so later Builder changes don't reach options already built.
 */
package com.nortator.games.sdk.core.network;

/**
 * 请求配置
 */
public class HttpOption {

    private final String url;

    private HttpOption(Builder builder) {
        this.url = builder.url;
    }

    public String getUrl() {
        return url;
    }

    public static class Builder {
        private String url;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public HttpOption build() {
            return new HttpOption(this);
        }
    }
}
