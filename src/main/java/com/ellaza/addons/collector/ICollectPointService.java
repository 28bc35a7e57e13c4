/*
 * Binder contract for querying the collector service, shaped like generated AIDL code. Stub is the
 * service side: asInterface returns the local object within the same process or wraps the binder
 * in Proxy otherwise, and onTransact maps transaction codes to the two methods. Proxy is the
 * client side. It writes each request and reads each reply in the exact order onTransact uses, so
 * the two must change together.
 */
package com.ellaza.addons.collector;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ellaza.addons.lingerlocation.LingerResult;

import java.util.List;

public interface ICollectPointService 
	extends IInterface {
	abstract public int getLingerState()
			throws RemoteException;
	abstract public List<LingerResult> getLingerLocations() 
			throws RemoteException;
	
	//Service stub
    static abstract class Stub 
    	extends Binder 
    	implements ICollectPointService {

    	private static final String DESCRIPTOR = "com.ellaza.addons.collector.ICollectPointService";
    	
    	/**
    	 * Both sides dispatch on these codes, so a client and a service built with different
    	 * values would invoke the wrong method.
    	 */
    	static final int TRANSACTION_getLingerLocations = IBinder.FIRST_CALL_TRANSACTION;
    	static final int TRANSACTION_getLingerState     = IBinder.FIRST_CALL_TRANSACTION + 1;

    	public Stub() {
    		this.attachInterface(this, DESCRIPTOR);
    	}
    	
    	public static ICollectPointService asInterface(IBinder obj) {
    		if (obj == null) {
    			return null;
    		}
    		// queryLocalInterface finds the Stub only when it lives in the caller's process;
    		// otherwise calls go through Proxy and parcels.
    		IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
    		if (iin != null && iin instanceof ICollectPointService) {
    			return ((ICollectPointService) iin);
    		}
    		return new Proxy(obj);
    	}

    	@Override
    	public IBinder asBinder() {
    		return this;
    	}

    	@Override
    	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) 
    			throws RemoteException {
    		switch (code) {
    		case INTERFACE_TRANSACTION: {
    			reply.writeString(DESCRIPTOR);
    			return true;
    		}
    		case TRANSACTION_getLingerLocations: {
    			// enforceInterface rejects a parcel whose interface token is not DESCRIPTOR.
    			data.enforceInterface(DESCRIPTOR);
    			List<LingerResult> result = this.getLingerLocations();
    			reply.writeNoException();
    			// A null list is written as a -1 count, which createTypedArrayList on the Proxy
    			// side reads back as null.
    			reply.writeTypedList(result);
    			return true;
    		}
    		case TRANSACTION_getLingerState: {
    			data.enforceInterface(DESCRIPTOR);
    			int result = this.getLingerState();
    			reply.writeNoException();
    			reply.writeInt(result);
    			return true;
    		}
    		}
    		return super.onTransact(code, data, reply, flags);
    	}

    	private static class Proxy 
    		implements ICollectPointService {
    		private IBinder remote;
    		
    		Proxy(IBinder remote) {
    			this.remote = remote;
    		}
    		
    		@Override
    		public IBinder asBinder() {
    			return remote;
    		}
    		
    		public String getInterfaceDescriptor() {
    			return DESCRIPTOR;
    		}

    		@Override
    		public List<LingerResult> getLingerLocations() 
    				throws RemoteException {
    			
    			Parcel data = Parcel.obtain();
    			Parcel reply = Parcel.obtain();
    			List<LingerResult> _result;
    			try {
    				data.writeInterfaceToken(DESCRIPTOR);
    				remote.transact(Stub.TRANSACTION_getLingerLocations, data, reply, 0);
    				// readException rethrows an exception the service reported before any payload
    				// is read.
    				reply.readException();
    				_result = reply.createTypedArrayList(LingerResult.CREATOR);
    			} finally {
    				// Both parcels are recycled even when transact or reading throws.
    				reply.recycle();
    				data.recycle();
    			}
    			return _result;
    		}
    		
    		@Override
    		public int getLingerState()
    				throws RemoteException {
    			Parcel _data = Parcel.obtain();
    			Parcel _reply = Parcel.obtain();
    			int _result;
    			try {
    				_data.writeInterfaceToken(DESCRIPTOR);
    				remote.transact(Stub.TRANSACTION_getLingerState, _data, _reply, 0);
    				_reply.readException();
    				_result = _reply.readInt();
    			} finally {
    				_reply.recycle();
    				_data.recycle();
    			}
    			return _result;
    		}
    	}
    }
}
