/*
 * Implements ApiListener with empty callbacks, so a subclass overrides only the calls it cares
 * about and the rest are ignored.
 */
package com.priberix.dms.net.log;

import org.jetbrains.annotations.NotNull;

/**
 * desc : 提供无操作的请求结果监听器的实现, 仅接收需要关注的接口的回调
 */

public class NoOpListener<T> implements ApiListener<T> {

    @Override
    public void onANext(T t) {
        // 无特殊处理
    }

    @Override
    public void onAError(@NotNull String errorCode, @NotNull String errorMessage) {
        // 无特殊处理
    }

    @Override
    public void onAComplete() {
        // 无特殊处理
    }

}
