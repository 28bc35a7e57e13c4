/*
 * Hands out the placeholder request and response objects used when a request or response is
 * invalid. The request placeholder is one shared instance; each response placeholder is built new
 * through TransportResponse.getInvalidTarget.
 */
package com.ellaza.android.bean.transport;

/**
 * Bean工厂。
 */
public class TransportBeanFactory {

	/** 毒点(Poison)，当TransportRequest或TransportResponse为非法时返回的对象。 */
	private static TransportRequest POISON_SOURCE = new TransportRequest(false);
	
	/**
	 * 获取一个毒点TransportResponse。
	 * @param simpleInfo 直接返回给端的内容。
	 * @param status 状态码。
	 */
	public static TransportResponse getPoisonTarget(String simpleInfo, int status) {
		return TransportResponse.getInvalidTarget(simpleInfo, status);
	}

	/**
	 * 获取一个毒点TransportRequest。
	 */
	public static TransportRequest getPoisonSource() {
		// Every caller gets the same instance, whose isValid() is false.
		return POISON_SOURCE;
	}
	
}
