package com.lanvaro.cloud.bean;

/**
 * 代办列表的接口
 * @ClassName: NewBackendEntity
 */
public interface NewBackendEntity
{

}
