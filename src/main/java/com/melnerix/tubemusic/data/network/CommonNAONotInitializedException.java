/*
 * An unchecked error that requestURL throws when no context has been set.
 */
package com.melnerix.tubemusic.data.network;

public class CommonNAONotInitializedException extends RuntimeException {
    @Override
    public String getMessage() {
        return "CommonDAO 需要在使用之前, 设置 context 属性。";
    }
}
