package com.ellaza.enavi.ar.poi;

/** Poi信息的来源 */
public enum DataSource {
    /**
     * PointType always reports CLIENT.
     */
    SERVER, // 服务端
    CLIENT; // 客户端
}
