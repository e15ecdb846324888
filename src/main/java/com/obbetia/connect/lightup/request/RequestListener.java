package com.obbetia.connect.lightup.request;

/**
 * Callbacks around one request. TimeOutRequestProxy reads the booleans from startRequest,
 * requestSuccess and requestFail to decide whether the loading dialog stays open.
 */
public interface RequestListener {
    /**开始请求
     * @return true 阻止加载 false 默认继续加载
     * **/
     boolean startRequest(String action);

    /**请求成功
     * @param action 请求的Action
     * @param arg
     * @return 阻止关闭 false 默认关闭
     * **/
     boolean requestSuccess(String action,Object ... arg);

    /**请求失败
     * @param action 请求的Action
     * @return 阻止关闭 false 默认关闭
     * **/
     boolean requestFail(String action);
    /**请求超时
     * @param action 请求的Action
     * @return 阻止关闭 false 默认关闭
     * **/
     boolean requestTimeOut(String action);
}
