package com.ellaza.android.bean.transport;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
* 
* <p>Description:请求的接口，不关心底层实现请求的类，对象。<p>
*/
public interface IRequest {

    /**
     * 获取指令 id
     * 
     */
    String getUri();

    /**
     * 获取参数的值
     * 
     */
    @Nullable
    String getParamValue(String key);
    /**
     * 获取参数的值
     * 
     */
    @NonNull
    List<String> getParamValues(String key);

    /**
     * 获取请求方式
     * 
     */
    Method getMethod();

    /**
     * 获取所有的参数的值
     *
     */
    Map<String, String> getParams();

    /**
     * 获取 header 的值
     *
     */
    Map<String, String> getHeaders();

    /**
     * 获取所有的参数的值
     *
     */
    Map<String, List<String>> getParameters();

    /**
     * 请求是否合法
     */
    boolean isValid();

    /**
     * 获取输入流
     * 
     */
    InputStream getInputStream();
}
