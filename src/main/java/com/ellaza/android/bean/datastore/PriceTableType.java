/*
 * Holds one int value for each of three mobile carriers. copy returns a separate instance, so
 * changing the copy leaves the source unchanged.
 */
package com.ellaza.android.bean.datastore;

public class PriceTableType
{
	private int chinamobile;

	private int unicom;

	private int telecom;

	public int getChinamobile()
	{
		return chinamobile;
	}

	public void setChinamobile(int chinamobile)
	{
		this.chinamobile = chinamobile;
	}

	public int getUnicom()
	{
		return unicom;
	}

	public void setUnicom(int unicom)
	{
		this.unicom = unicom;
	}

	public int getTelecom()
	{
		return telecom;
	}

	public void setTelecom(int telecom)
	{
		this.telecom = telecom;
	}

	/**
	 * Builds the new instance by assigning the private fields directly instead of calling the
	 * setters.
	 */
	public PriceTableType copy()
	{
		PriceTableType bean = new PriceTableType();
		bean.chinamobile = this.chinamobile;
		bean.unicom = this.unicom;
		bean.telecom = this.telecom;
		return bean;
	}
}
