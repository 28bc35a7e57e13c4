package com.zallalor.cs;

import android.os.MemoryFile;
import android.os.ParcelFileDescriptor;
import android.view.Surface;

import com.zallalor.bean.DvrDevice;
import com.zallalor.bean.DvrProp;
import com.zallalor.bean.DvrStatus;
import com.zallalor.bean.FrameSize;

import java.util.List;

/**
 * What an app calls on the car DVR (CoreClient is the implementation that talks to the DVR
 * service; the calls act on the camera chosen with select).
 */
public interface IClient {

    void release();

    String getAppVersion();

    DvrProp getDvrProp();

    List<DvrDevice> querySupportDvrDevices();

    void select(int dvrId);

    DvrDevice getCurrentDvrDevice();

    boolean isOpened();

    void addSurface(Surface surface);

    void removeSurface(Surface surface);

    boolean getIsAvailable();

    DvrStatus getDvrStatus();

    String getFwVersion();

    void formatTF();

    void startRecord();

    void stopRecord();

    void sosRecord();

    void snapshot();

    void audioOn();

    void audioOff();

    void gpsOn();

    void gpsOff();

    void gpsUpdate(double longitude, double latitude, float speed);

    void enterPlayBack();

    void exitPlayBack();

    boolean isInPlayBack();

    void loadPlayBackN(int fromIndex, int n);

    void lock(int row, int lock);

    void unlock(int row, int lock);

    void deleteOne(int row, int lock);

    void play(int row, int seek);

    void stop();

    void pauseResume();

    int getTotalTime();

    int getCurrentTime();

    void fastForward(int speed);

    void fastBackward(int speed);

    int getCameraN();

    void cameraSwitch(int cameraId);

    void sysReset();

    void requestAudioFocus();

    void abandonAudioFocus();

    FrameSize getFrameSize();

    MemoryFile openMemoryFile(int imageSize);

    void closeMemoryFile();

    int readMjpeg(byte[] dats);

    int readI420(byte[] dats);

    int readYV12(byte[] dats);

    boolean inSharing();

    byte[] getUUID();

    String getUUIDCode();

    void playSound(int deviceId);

    String readKeyStore();

    void writeKeyStore(String keyStore);

    int getEncrypt();

    boolean saveMjpeg(String pathname);

    boolean saveVideo(String title, int seconds);

    boolean isLikelyAdas();

    int getCorePid();

    void setShareBufferFd(ParcelFileDescriptor readFd);
}
