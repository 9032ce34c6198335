/*
 * Callback contract for reporting an API request's outcome, keyed by its action.
 */
package com.lanvaro.cloud.http;

/**
 * 请求接口回调接口
 */
public interface ApiRequestListener {

    public void onSuccess(AppApi.Action action, Object object);
    
    public void onError(AppApi.Action action, Object object);
    
}
