/*
 * Joins a fixed host, the subclass's endpoint path and its trailing path segment with slashes; no
 * query string is added.
 */
package com.melnerix.tubemusic.data.urlbuilder.mxtube;

public abstract class MXURLBuilder {
    private String host = "http://videohub.example";
    protected abstract String apiName();
    protected abstract String additionParams();

    public String build() {
        return host + "/" + apiName() + "/" + additionParams();
    }
}
