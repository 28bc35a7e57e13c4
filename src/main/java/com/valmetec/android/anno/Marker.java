package com.valmetec.android.anno;

/**
 * I: 标记器
 */
public interface Marker {

}
