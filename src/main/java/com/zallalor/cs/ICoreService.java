package com.zallalor.cs;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.view.Surface;

import com.zallalor.bean.DvrDevice;
import com.zallalor.bean.DvrProp;
import com.zallalor.bean.DvrStatus;
import com.zallalor.bean.FrameSize;

import java.util.List;

/**
 * The DVR service (com.zallalor.cardvr) as CoreClient binds it, by this interface's name as the
 * action. Calls after select take the id that select returned.
 */
public interface ICoreService extends IInterface {

	String getAppVersion() throws RemoteException;

	DvrProp getDvrProp() throws RemoteException;

	List<DvrDevice> querySupportDvrDevices() throws RemoteException;

	DvrDevice getCurrentDvrDevice(int dvrId) throws RemoteException;

	boolean isOpened(int dvrId) throws RemoteException;

	boolean getIsAvailable(int dvrId) throws RemoteException;

	DvrStatus getDvrStatus(int dvrId) throws RemoteException;

	String getFwVersion(int dvrId) throws RemoteException;

	boolean isInPlayBack(int dvrId) throws RemoteException;

	int getTotalTime(int dvrId) throws RemoteException;

	int getCurrentTime(int dvrId) throws RemoteException;

	int getCameraN(int dvrId) throws RemoteException;

	FrameSize getFrameSize(int dvrId) throws RemoteException;

	/** the shared memory file that the frames are written to */
	ParcelFileDescriptor openMemoryFile(int dvrId, int imageSize) throws RemoteException;

	void closeMemoryFile(int dvrId) throws RemoteException;

	boolean inSharing(int dvrId) throws RemoteException;

	byte[] getUUID(int dvrId) throws RemoteException;

	String readKeyStore(int dvrId) throws RemoteException;

	void writeKeyStore(int dvrId, String keyStore) throws RemoteException;

	int getEncrypt(int dvrId) throws RemoteException;

	boolean saveMjpeg(int dvrId, String pathname) throws RemoteException;

	boolean saveVideo(int dvrId, String title, int seconds) throws RemoteException;

	boolean isLikelyAdas(int dvrId) throws RemoteException;

	int getCorePid() throws RemoteException;

	/** registers the caller for a camera; returns the id of later calls */
	int select(int dvrId, int pid, String pname, ICoreServiceCallback callback) throws RemoteException;

	void addSurface(int dvrId, int key, Surface surface) throws RemoteException;

	void removeSurface(int dvrId, int key) throws RemoteException;

	void checkSurface(int dvrId, int key) throws RemoteException;

	void formatTF(int dvrId) throws RemoteException;

	void startRecord(int dvrId) throws RemoteException;

	void stopRecord(int dvrId) throws RemoteException;

	void sosRecord(int dvrId) throws RemoteException;

	void snapshot(int dvrId) throws RemoteException;

	void audioOn(int dvrId) throws RemoteException;

	void audioOff(int dvrId) throws RemoteException;

	void gpsOn(int dvrId) throws RemoteException;

	void gpsOff(int dvrId) throws RemoteException;

	void gpsUpdate(int dvrId, double longitude, double latitude, float speed) throws RemoteException;

	void enterPlayBack(int dvrId) throws RemoteException;

	void exitPlayBack(int dvrId) throws RemoteException;

	void loadPlayBackN(int dvrId, int fromIndex, int n) throws RemoteException;

	void lock(int dvrId, int row, int lock) throws RemoteException;

	void unlock(int dvrId, int row, int lock) throws RemoteException;

	void deleteOne(int dvrId, int row, int lock) throws RemoteException;

	void play(int dvrId, int row, int seek) throws RemoteException;

	void stop(int dvrId) throws RemoteException;

	void pauseResume(int dvrId) throws RemoteException;

	void fastForward(int dvrId, int speed) throws RemoteException;

	void fastBackward(int dvrId, int speed) throws RemoteException;

	void cameraSwitch(int dvrId, int camera) throws RemoteException;

	void sysReset(int dvrId) throws RemoteException;

	void requestAudioFocus(int dvrId) throws RemoteException;

	void abandonAudioFocus(int dvrId) throws RemoteException;

	void playSound(int dvrId, int soundId) throws RemoteException;

	void setShareBufferFd(int dvrId, ParcelFileDescriptor readFd) throws RemoteException;

	/**
	 * Base of a service implementation. Only a binder of this process is answered (the service
	 * and the client share the process); a binder of another process gives null.
	 */
	abstract class Stub extends Binder implements ICoreService {
		private static final String DESCRIPTOR = "com.zallalor.cs.ICoreService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static ICoreService asInterface(IBinder obj) {
			IInterface local = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
			return local instanceof ICoreService ? (ICoreService) local : null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
