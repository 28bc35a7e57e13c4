// Stand-in for the car DVR service (com.zallalor.cardvr, another program on another device):
// a local service bound by the action com.zallalor.cs.ICoreService. It keeps one camera (id 1),
// records the commands it receives, answers select with onConnected and hands out a shared
// memory file of blank frames.
package com.zallalor.cardvr;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.view.Surface;

import com.zallalor.bean.DvrDevice;
import com.zallalor.bean.DvrProp;
import com.zallalor.bean.DvrStatus;
import com.zallalor.bean.FrameSize;
import com.zallalor.cs.ICoreService;
import com.zallalor.cs.ICoreServiceCallback;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CoreService extends Service {

    /** the commands received, as "name dvrId ...", for runs and tests to read */
    public static final List<String> COMMANDS = Collections.synchronizedList(new ArrayList<String>());

    private final ICoreService.Stub binder = new ICoreService.Stub() {
        private ICoreServiceCallback callback;

        private void log(String command) {
            COMMANDS.add(command);
        }

        @Override public String getAppVersion() { return "standin-1.0"; }
        @Override public DvrProp getDvrProp() { return new DvrProp(true, true, true); }
        @Override public List<DvrDevice> querySupportDvrDevices() { return Collections.singletonList(new DvrDevice(1, "standin")); }
        @Override public DvrDevice getCurrentDvrDevice(int dvrId) { return new DvrDevice(1, "standin"); }
        @Override public boolean isOpened(int dvrId) { return callback != null; }
        @Override public boolean getIsAvailable(int dvrId) { return true; }
        @Override public DvrStatus getDvrStatus(int dvrId) { return new DvrStatus(); }
        @Override public String getFwVersion(int dvrId) { return "standin-fw"; }
        @Override public boolean isInPlayBack(int dvrId) { return false; }
        @Override public int getTotalTime(int dvrId) { return 0; }
        @Override public int getCurrentTime(int dvrId) { return 0; }
        @Override public int getCameraN(int dvrId) { return 1; }
        @Override public FrameSize getFrameSize(int dvrId) { return new FrameSize(640, 480); }

        @Override
        public ParcelFileDescriptor openMemoryFile(int dvrId, int imageSize) throws RemoteException {
            log("openMemoryFile " + dvrId + " " + imageSize);
            try {
                File file = new File(getCacheDir(), "dvr_frames");
                RandomAccessFile raf = new RandomAccessFile(file, "rw");
                raf.setLength(1382404 + 307200 + 4);
                raf.close();
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE);
            } catch (IOException e) {
                return null;
            }
        }

        @Override public void closeMemoryFile(int dvrId) { log("closeMemoryFile " + dvrId); }
        @Override public boolean inSharing(int dvrId) { return false; }
        @Override public byte[] getUUID(int dvrId) { return new byte[16]; }
        @Override public String readKeyStore(int dvrId) { return null; }
        @Override public void writeKeyStore(int dvrId, String keyStore) { log("writeKeyStore " + dvrId); }
        @Override public int getEncrypt(int dvrId) { return 0; }
        @Override public boolean saveMjpeg(int dvrId, String pathname) { log("saveMjpeg " + dvrId + " " + pathname); return false; }
        @Override public boolean saveVideo(int dvrId, String title, int seconds) { log("saveVideo " + dvrId + " " + title); return false; }
        @Override public boolean isLikelyAdas(int dvrId) { return false; }
        @Override public int getCorePid() { return android.os.Process.myPid(); }

        @Override
        public int select(int dvrId, int pid, String pname, ICoreServiceCallback cb) throws RemoteException {
            log("select " + dvrId + " " + pname);
            callback = cb;
            cb.onConnected();
            cb.onSelect(1);
            return 1;
        }

        @Override public void addSurface(int dvrId, int key, Surface surface) { log("addSurface " + dvrId + " " + key); }
        @Override public void removeSurface(int dvrId, int key) { log("removeSurface " + dvrId + " " + key); }
        @Override public void checkSurface(int dvrId, int key) { log("checkSurface " + dvrId + " " + key); }

        @Override
        public void formatTF(int dvrId) throws RemoteException {
            log("formatTF " + dvrId);
            if (callback != null) {
                callback.onFormatTFIng();
                callback.onFormatTFComplete();
            }
        }

        @Override public void startRecord(int dvrId) { log("startRecord " + dvrId); }
        @Override public void stopRecord(int dvrId) { log("stopRecord " + dvrId); }
        @Override public void sosRecord(int dvrId) { log("sosRecord " + dvrId); }

        @Override
        public void snapshot(int dvrId) throws RemoteException {
            log("snapshot " + dvrId);
            if (callback != null) {
                callback.onSaveComplete(new File(getCacheDir(), "snapshot.jpg").getPath());
            }
        }

        @Override public void audioOn(int dvrId) { log("audioOn " + dvrId); }
        @Override public void audioOff(int dvrId) { log("audioOff " + dvrId); }
        @Override public void gpsOn(int dvrId) { log("gpsOn " + dvrId); }
        @Override public void gpsOff(int dvrId) { log("gpsOff " + dvrId); }
        @Override public void gpsUpdate(int dvrId, double longitude, double latitude, float speed) { log("gpsUpdate " + dvrId + " " + longitude + " " + latitude + " " + speed); }

        @Override
        public void enterPlayBack(int dvrId) throws RemoteException {
            log("enterPlayBack " + dvrId);
            if (callback != null) {
                callback.onPlayBack(true);
            }
        }

        @Override
        public void exitPlayBack(int dvrId) throws RemoteException {
            log("exitPlayBack " + dvrId);
            if (callback != null) {
                callback.onPlayBack(false);
            }
        }

        @Override public void loadPlayBackN(int dvrId, int fromIndex, int n) { log("loadPlayBackN " + dvrId + " " + fromIndex + " " + n); }
        @Override public void lock(int dvrId, int row, int lock) { log("lock " + dvrId + " " + row); }
        @Override public void unlock(int dvrId, int row, int lock) { log("unlock " + dvrId + " " + row); }
        @Override public void deleteOne(int dvrId, int row, int lock) { log("deleteOne " + dvrId + " " + row); }
        @Override public void play(int dvrId, int row, int seek) { log("play " + dvrId + " " + row + " " + seek); }
        @Override public void stop(int dvrId) { log("stop " + dvrId); }
        @Override public void pauseResume(int dvrId) { log("pauseResume " + dvrId); }
        @Override public void fastForward(int dvrId, int speed) { log("fastForward " + dvrId + " " + speed); }
        @Override public void fastBackward(int dvrId, int speed) { log("fastBackward " + dvrId + " " + speed); }
        @Override public void cameraSwitch(int dvrId, int camera) { log("cameraSwitch " + dvrId + " " + camera); }
        @Override public void sysReset(int dvrId) { log("sysReset " + dvrId); }
        @Override public void requestAudioFocus(int dvrId) { log("requestAudioFocus " + dvrId); }
        @Override public void abandonAudioFocus(int dvrId) { log("abandonAudioFocus " + dvrId); }
        @Override public void playSound(int dvrId, int soundId) { log("playSound " + dvrId + " " + soundId); }
        @Override public void setShareBufferFd(int dvrId, ParcelFileDescriptor readFd) { log("setShareBufferFd " + dvrId); }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
