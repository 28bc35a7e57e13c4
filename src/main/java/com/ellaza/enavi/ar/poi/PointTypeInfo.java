package com.ellaza.enavi.ar.poi;

/** 点类型信息接口 */
public interface PointTypeInfo {
    /** 获取类型名称 */
    public String getName();

    /** 获取类型来源 */
    public DataSource getDataSource();
}
