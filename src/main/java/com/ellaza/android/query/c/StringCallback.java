package com.ellaza.android.query.c;

/**
 * 字符串的回调
 */

public interface StringCallback {
	/** 发出提示词 */
	void onUpdate(String keyWord);
	/** 删除历史记录项 */
	void onRemove(String key);
	/** 添加历史记录 */
	void onAdd(String key);
	/** 选中查询结果项 */
	void onSelect(String shortName);
}
