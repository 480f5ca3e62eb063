package com.priberix.dms.net.error;

/**
 * 拦截并处理Response
 *
 * @param <T> Response类型
 */
public interface ResultHandler<T> {

    /**
     * 处理T
     * @param data T
     */
    boolean onHandle(T data);
}
