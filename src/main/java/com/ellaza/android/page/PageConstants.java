/*
 * Holds four consecutive integer page codes, 17 through 20, as compile-time constants.
 */
package com.ellaza.android.page;

public class PageConstants {
	public final static int firstPageCode = 17;
	public final static int secondPageCode = 18;
	public final static int thirdPageCode = 19;
	public final static int fourthPageCode = 20;
}
