package com.ellaza.android.query.poisearch.service;

/** A search that keeps results between pages. */
public interface QueryServiceI {
	void clearResult();
}
