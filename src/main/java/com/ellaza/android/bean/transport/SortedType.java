package com.ellaza.android.bean.transport;

/**
 * 请求的分类，决定其默认权限（见 AuthorityHelper）。
 */
public enum SortedType {
	Unknown, Connect, Download, Upload, FetchInfo
}
