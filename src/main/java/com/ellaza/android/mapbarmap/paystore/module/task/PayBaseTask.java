/*
 * Shared static identifiers for payment tasks: a changeable model name, fixed brand and product
 * code, two key constants, and a per-instance name.
 */
package com.ellaza.android.mapbarmap.paystore.module.task;

import com.ellaza.android.AppConstants;

public abstract class PayBaseTask {

	protected static String model = "sanheyi";
	protected static final String brand = "sanheyi";
	protected static final String product_code = AppConstants.DATA_PRODUCT_CODE;

	public static final String mapbarKey = "YOUR_MAPBAR_KEY";

	protected String eName;

	public static final String mapbarPayKey = "YOUR_MAPBAR_PAY_KEY";
}
