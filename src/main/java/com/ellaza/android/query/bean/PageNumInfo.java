/*
 * Tracks paging for a query: page size, total count and current page, with the page count derived
 * lazily and cached. -1 marks a value as unset, and setting the size or the total resets the cache
 * so the next getPageCount recomputes it.
 */
package com.ellaza.android.query.bean;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.io.Serializable;

public class PageNumInfo implements Serializable{
	
	private int pageSize = -1; //每页数量

	private int totleCount = -1; // 总条数
	
	private int pageCount = -1; // 总页数
	/**
	 * 当前页码
	 */
	private int pageNum; 

	// 默认从第一页开始
	public PageNumInfo() {
		pageNum=1;
	}
	
	/**
	 * pageCount stays -1 here and is derived on first use, which the log line already triggers
	 * through toString.
	 */
	public PageNumInfo(int pageSize,int totleCount,int pageNum) {
		
		this.pageSize = pageSize;
		this.pageNum = pageNum;
		this.totleCount = totleCount;
		if(Log.isLoggable(LogTag.QUERY,2)){
			Log.d(LogTag.QUERY, " -->> pageNumInfo已构建："+toString());
		}
		
	}
	/**
	 * @return the pageSize
	 */
	public int getPageSize() {
		return pageSize;
	}

	/**
	 * @param pageSize the pageSize to set
	 */
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
		pageCount = -1;
	}

	/**
	 * @return the totleCount
	 */
	public int getTotleCount() {
		return totleCount;
	}

	/**
	 * @param totleCount the totleCount to set
	 */
	public void setTotleCount(int totleCount) {
		this.totleCount = totleCount;
		pageCount = -1;
	}

	/**
	 * @return the pageCount
	 */
	public int getPageCount() {
		if (-1 != totleCount && -1 != pageSize) {
			if (-1 == pageCount) {
				// Ceiling division, so 23 items with pageSize 10 give (23+9)/10 = 3 pages. A
				// pageSize of 0 with a set total throws ArithmeticException.
				pageCount = (totleCount + pageSize - 1) / pageSize;
			}
			return pageCount;
		}
		return 1; // 未设置总条数或每页数量时，默认只有一页。
	}

	/**
	 * @return the pageNum
	 */
	public int getPageNum() {
		return pageNum;
	}

	/**
	 * @param pageNum the pageNum to set
	 */
	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}
	@Override
	public String toString() {
		return "PageNumInfo [pageSize=" + pageSize + ", totleCount="
				+ totleCount + ", pageCount=" + getPageCount() + ", pageNum="
				+ pageNum + "]";
	}
	
	public boolean isLastPage(){
		// True only when pageNum equals the count exactly, so a pageNum past the last page gives
		// false. With size or total unset the count is 1, so page 1 counts as last.
		boolean isLast=getPageCount()==pageNum;
		
		if(Log.isLoggable(LogTag.QUERY, 2)){
			Log.d(LogTag.QUERY, " -->> isLastPage = "+(getPageCount()==pageNum)+",pagecount = "+getPageCount()+",pagenum = "+pageNum);
		}
		return isLast;
	}
}
