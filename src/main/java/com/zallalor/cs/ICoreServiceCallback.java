/*
 * Defines the Binder callback contract a service uses to push events to an app-layer client: on
 * the sending side a Proxy turns each call into a Parcel, and on the receiving side the Stub
 * decodes it and calls the receiver's own implementation. Each Proxy method writes the interface
 * token, then its arguments in a fixed order, then sends a one-way transaction tagged with a
 * shared code. The matching Stub case checks the token and reads the arguments back in that same
 * order. Nullable parcelable arguments are sent behind a 0/1 presence flag, so both sides must
 * agree on codes, order and flags.
 */
package com.zallalor.cs;

import android.location.Location;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.zallalor.bean.DvrProp;
import com.zallalor.bean.DvrStatus;
import com.zallalor.bean.GpsInfo;
import com.zallalor.bean.PlayItem;

import java.util.List;

/**
 * 
 * 与app层的回调接口
 * 
 * 
 */
public interface ICoreServiceCallback extends IInterface {
	
	/**
	 * 服务连接成功
	 * @throws RemoteException
	 */
	void onConnected() throws RemoteException;

	/**
	 * 服务断开连接
	 * @throws RemoteException
	 */
	void onDisConnected() throws RemoteException;

	/**
	 * Sent as an int, 1 for true and 0 for false; the receiver treats any nonzero value as true.
	 */
	void onIsAvailable(boolean is) throws RemoteException;

	void onFwVersion(String fwVersion) throws RemoteException;

	/**
	 * Either argument may be null; each travels behind its own presence flag, so a null state does
	 * not shift how the property is read.
	 */
	void onDvrStatus(DvrStatus state, DvrProp property) throws RemoteException;

	void onFormatTFIng() throws RemoteException;

	void onFormatTFComplete() throws RemoteException;

	/**
	 * Sent as two ints followed by a typed list, in that order; the Stub reads them back
	 * positionally, so swapping the two ints on one side would swap their meaning on the other.
	 */
	void onLoadPlayBack(int count, int playing, List<PlayItem> list)
			throws RemoteException;

	void onPlaying(int count, int playing) throws RemoteException;
	
	void onHomeBack() throws RemoteException;
	
	void onDvrKey(int keyCode) throws RemoteException;
	
	/**
	 * Carries an opaque byte array, passed through unchanged with writeByteArray and
	 * createByteArray.
	 */
	void onAny(byte[] param) throws RemoteException;
	
	void onTurnSignal(int turnSignal) throws RemoteException;
	
	void onSelect(int status) throws RemoteException;
	
	void onSaveComplete(String path) throws RemoteException;
	
	void onPlayBack(boolean isPlayBack) throws RemoteException;
	
	void onPathed(List<GpsInfo> gpsInfo) throws RemoteException;
	
	void onLocation(Location location) throws RemoteException;
	
	/**
	 * Receiving-side base class: subclasses implement the callback methods, and onTransact turns
	 * incoming transactions into calls on them.
	 */
	public static abstract class Stub extends Binder implements
			ICoreServiceCallback {
		
		/**
		 * Token written first by every Proxy call and checked first by every Stub case; both
		 * processes must use an identical string or the check rejects the call.
		 */
		private static final String DESCRIPTOR = "com.zallalor.cs.ICoreServiceCallback";

		/**
		 * These codes are the wire contract, numbered from FIRST_CALL_TRANSACTION, which is 1, so
		 * onConnected is 1 and onLocation is 1 + 17 = 18. Inserting or reordering an entry changes
		 * every later code and breaks peers built with the old numbering.
		 */
		static final int TRANSACTION_onConnected = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_onDisConnected = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_onIsAvailable = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_onFwVersion = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_onDvrStatus = IBinder.FIRST_CALL_TRANSACTION + 4;
		static final int TRANSACTION_onFormatTFIng = IBinder.FIRST_CALL_TRANSACTION + 5;
		static final int TRANSACTION_onFormatTFComplete = IBinder.FIRST_CALL_TRANSACTION + 6;
		static final int TRANSACTION_onLoadPlayBack = IBinder.FIRST_CALL_TRANSACTION + 7;
		static final int TRANSACTION_onPlaying = IBinder.FIRST_CALL_TRANSACTION + 8;
		static final int TRANSACTION_onHomeBack = IBinder.FIRST_CALL_TRANSACTION + 9;
		static final int TRANSACTION_onDvrKey = IBinder.FIRST_CALL_TRANSACTION + 10;
		static final int TRANSACTION_onAny = IBinder.FIRST_CALL_TRANSACTION + 11;
		static final int TRANSACTION_onTurnSignal = IBinder.FIRST_CALL_TRANSACTION + 12;
		static final int TRANSACTION_onSelect = IBinder.FIRST_CALL_TRANSACTION + 13;
		static final int TRANSACTION_onSaveComplete = IBinder.FIRST_CALL_TRANSACTION  + 14;
		static final int TRANSACTION_onPlayBack = IBinder.FIRST_CALL_TRANSACTION + 15;
		static final int TRANSACTION_onPathed = IBinder.FIRST_CALL_TRANSACTION + 16;
		static final int TRANSACTION_onLocation = IBinder.FIRST_CALL_TRANSACTION + 17;

		public Stub() {
			// Registering this object under the descriptor lets queryLocalInterface in the same
			// process return it, which asInterface relies on.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Returns null for a null binder, the Stub itself when the binder lives in this process,
		 * so calls run directly without parceling, and otherwise a Proxy that sends each call
		 * across processes.
		 */
		public static ICoreServiceCallback asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof ICoreServiceCallback))) {
				return ((ICoreServiceCallback) iin);
			}
			return new ICoreServiceCallback.Stub.Proxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		/**
		 * Dispatches on the transaction code; every callback case returns true without writing a
		 * reply, because senders pass a null reply and send one-way.
		 */
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			// Descriptor query from the Binder framework; this is the only case that writes into
			// reply.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			
			case TRANSACTION_onConnected: {
				// enforceInterface throws a SecurityException if the token read from the parcel
				// does not match this descriptor, so a mismatched caller never reaches the
				// callback.
				data.enforceInterface(DESCRIPTOR);
				onConnected();
				return true;
			}
			case TRANSACTION_onDisConnected:{
				data.enforceInterface(DESCRIPTOR);
				onDisConnected();return true;
			}
			case TRANSACTION_onIsAvailable:{
				data.enforceInterface(DESCRIPTOR);
				onIsAvailable(data.readInt() != 0);
				return true;
			}
			case TRANSACTION_onFwVersion: {
				data.enforceInterface(DESCRIPTOR);
				onFwVersion(data.readString());return true;
			}
			case TRANSACTION_onDvrStatus: {
				data.enforceInterface(DESCRIPTOR);
				// Java evaluates arguments left to right, so the state's flag and body are read
				// before the property's flag, matching the order in which the Proxy wrote them.
				onDvrStatus((0 != data.readInt()) ? DvrStatus.CREATOR
						.createFromParcel(data) : null,
						(0 != data.readInt()) ? DvrProp.CREATOR
								.createFromParcel(data) : null);return true;
			}
			case TRANSACTION_onFormatTFIng: {
				data.enforceInterface(DESCRIPTOR);
				onFormatTFIng();return true;
			}
			case TRANSACTION_onFormatTFComplete: {
				data.enforceInterface(DESCRIPTOR);
				onFormatTFComplete();return true;
			}
			case TRANSACTION_onLoadPlayBack:{
				data.enforceInterface(DESCRIPTOR);
				// The three reads run left to right, giving first int, second int, then the list,
				// exactly as the Proxy wrote them.
				onLoadPlayBack(data.readInt(), data.readInt(),
						data.createTypedArrayList(PlayItem.CREATOR));
				return true;
			}
			case TRANSACTION_onPlaying: {
				data.enforceInterface(DESCRIPTOR);
				onPlaying(data.readInt(), data.readInt());
				return true;
			}
			case TRANSACTION_onHomeBack:{
				data.enforceInterface(DESCRIPTOR);
				onHomeBack();
				return true;
			}
			case TRANSACTION_onDvrKey : {
				data.enforceInterface(DESCRIPTOR);
				onDvrKey(data.readInt());return true;
			}
			case TRANSACTION_onAny : {
				data.enforceInterface(DESCRIPTOR);
				// Reads back the array exactly as writeByteArray stored it.
				onAny(data.createByteArray());return true;
			}
			case TRANSACTION_onTurnSignal:{
				data.enforceInterface(DESCRIPTOR);
				onTurnSignal(data.readInt());
				return true;
			}
			case TRANSACTION_onSelect:{
				data.enforceInterface(DESCRIPTOR);
				onSelect(data.readInt());
				return true;
			}
			case TRANSACTION_onSaveComplete : {
				data.enforceInterface(DESCRIPTOR);
				onSaveComplete(data.readString());return true;
			}
			case TRANSACTION_onPlayBack : {
				data.enforceInterface(DESCRIPTOR);
				onPlayBack(data.readInt() != 0);return true;
			}
			case TRANSACTION_onPathed : {
				data.enforceInterface(DESCRIPTOR);
				// Rebuilds the list using GpsInfo.CREATOR, so GpsInfo must read its fields in the
				// order its writeToParcel wrote them.
				onPathed(data.createTypedArrayList(GpsInfo.CREATOR));return true;
			}
			case TRANSACTION_onLocation:{
				data.enforceInterface(DESCRIPTOR);
				// A zero flag means the sender passed null and no Location body follows.
				onLocation((0 != data.readInt()) ? Location.CREATOR
								.createFromParcel(data) : null);
				return true;
			}
			}

			// Codes not handled above go to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * Sending-side implementation wrapping a binder that lives in another process; each method
		 * only marshals arguments and sends.
		 */
		private static class Proxy implements ICoreServiceCallback {

			private IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			public IBinder asBinder() {
				return this.remote;
			}

			/**
			 * Returns the same token the Stub checks, so both sides share one identity.
			 */
			public String getInterfaceDescriptor() {
				return Stub.DESCRIPTOR;
			}

			@Override
			public void onConnected() throws RemoteException {
				// Parcels come from a pool; the finally block returns this one even if transact
				// throws.
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// With FLAG_ONEWAY and a null reply, transact returns without waiting for the
					// receiver, and exceptions thrown in the receiver's callback do not come back
					// to the caller.
					this.remote.transact(Stub.TRANSACTION_onConnected, _data, null,
							IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public void onDisConnected() throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					this.remote.transact(Stub.TRANSACTION_onDisConnected, _data,
							null, IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public void onIsAvailable(boolean param) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Encodes true as 1 and false as 0 to match the Stub's nonzero test.
					_data.writeInt(!param ? 0 : 1);
					remote.transact(TRANSACTION_onIsAvailable, _data, null,
							IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public void onFwVersion(String param) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(param);
					remote.transact(TRANSACTION_onFwVersion, _data, null,
							IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public void onDvrStatus(DvrStatus state, DvrProp property)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// The presence flag is written before the body so the Stub knows whether to
					// call createFromParcel or pass null.
					if (state != null) {
						_data.writeInt(1);
						state.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}

					// The property's flag follows the state's body, so the two objects are decoded
					// strictly one after the other.
					if (property != null) {
						_data.writeInt(1);
						property.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					remote.transact(TRANSACTION_onDvrStatus, _data, null,
							IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public void onFormatTFIng() throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(TRANSACTION_onFormatTFIng, _data, null,
							IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public void onFormatTFComplete() throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(TRANSACTION_onFormatTFComplete, _data, null,
							IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public void onLoadPlayBack(int unread, int read, List<PlayItem> data)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(unread);
					_data.writeInt(read);
					// writeTypedList writes the list size and then each element with its own
					// writeToParcel, which createTypedArrayList reverses.
					_data.writeTypedList(data);
					remote.transact(TRANSACTION_onLoadPlayBack, _data, null,
							IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public void onPlaying(int now, int total) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Written first-then-second; the Stub hands them to onPlaying in that same
					// positional order.
					_data.writeInt(now);
					_data.writeInt(total);
					remote.transact(TRANSACTION_onPlaying, _data, null,
							IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public void onHomeBack() throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(TRANSACTION_onHomeBack, _data, null,
							IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public void onDvrKey(int param) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(param);
					remote.transact(TRANSACTION_onDvrKey, _data, null,
							IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public void onAny(byte[] param) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// The array is copied into the parcel, so the caller's array is not shared
					// with the receiver.
					_data.writeByteArray(param);
					remote.transact(TRANSACTION_onAny, _data, null,
							IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}
			
			@Override
			public void onTurnSignal(int param) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(param);
					remote.transact(TRANSACTION_onTurnSignal, _data, null,
							IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public void onSelect(int status) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(status);
					remote.transact(TRANSACTION_onSelect, _data, null,
							IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public void onSaveComplete(String path) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(path);
					remote.transact(TRANSACTION_onSaveComplete, _data, null,
							IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public void onPlayBack(boolean isPlayBack) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Same 1/0 encoding as onIsAvailable.
					_data.writeInt(!isPlayBack ? 0 : 1);
					remote.transact(TRANSACTION_onPlayBack, _data, null,
							IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public void onPathed(List<GpsInfo> path) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Each GpsInfo is flattened through its own writeToParcel; the Stub rebuilds
					// the list with GpsInfo.CREATOR.
					_data.writeTypedList(path);
					remote.transact(TRANSACTION_onPathed, _data, null,
							IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}				
			}

			@Override
			public void onLocation(Location location) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Location uses the same flag-then-body layout as the DVR objects, so a null
					// location is sent as a lone 0.
					if (location != null) {
						_data.writeInt(1);
						location.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					remote.transact(TRANSACTION_onLocation, _data, null,
							IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}
		}

	}
}
