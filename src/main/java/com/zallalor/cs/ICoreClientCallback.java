package com.zallalor.cs;

import android.location.Location;

import com.zallalor.bean.DvrProp;
import com.zallalor.bean.DvrStatus;
import com.zallalor.bean.GpsInfo;
import com.zallalor.bean.PlayItem;

import java.util.List;

/**
 * What CoreClient tells its user: the DVR service came or went (onCSCreate, onCSDestory), and the
 * camera's events passed on from ICoreServiceCallback.
 */
public interface ICoreClientCallback {

	void onCSCreate();

	void onCSDestory();

	void onConnect();

	void onDisconnect();

	void onIsAvailable(boolean isAvailable);

	void onFwVersion(String fwVersion);

	void onDvrStatus(DvrStatus dvrStatus, DvrProp dvrProp);

	void onFormatTFIng();

	void onFormatTFComplete();

	void onLoadPlayBack(int sumN, int fromIndex, List<PlayItem> playItems);

	void onPlaying(int eventCode, int extraCode);

	void onHomeBack();

	void onDvrKey(int keyCode);

	void onAny(byte[] data);

	void onTurnSignal(int direction);

	void onSaveComplete(String pathname);

	void onPlayBack(boolean enter);

	void onPathed(List<GpsInfo> trackGpsInfos);

	void onLocation(Location location);
}
