/*
 * Defines a query task as one execute call that takes no arguments, returns nothing and declares
 * no checked exception.
 */
package com.ellaza.android.query.task;

/**
 * <b>描述</b>：查询任务的基本接口
 * 
 */
public interface Task {
	void execute();
}
