/*
 * Keeps the manager and the join point as closure state so the around advice can proceed to the
 * real read of the data-store URL.
 */
package com.ellaza.android.manager.datastore;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DataStoreUrlClosure extends AroundClosure {

	public DataStoreUrlClosure(Object[] args) {
		super(args);
	}
	
	
	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		DataStoreManager manager = (DataStoreManager)state[0];
		JoinPoint thisJoinPoint = (JoinPoint)state[1];
		return DataStoreManager.getDatastoreUrl(manager, thisJoinPoint);
	}

}
