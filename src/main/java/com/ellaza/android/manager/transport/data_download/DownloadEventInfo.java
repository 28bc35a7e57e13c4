package com.ellaza.android.manager.transport.data_download;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

/**
 * A download step of one file of a download mission, as the car reports it to the phone.
 */
public class DownloadEventInfo extends BaseEventInfo<DownloadEventInfo.DownloadState> {

	public enum DownloadState {
		DOADLOADING, PROGRESS, CANCEL, OVER
	}

	private String missionToken;
	private String filePath;
	private long downloaded;
	private long total;

	public DownloadEventInfo(DownloadState state, String missionToken, String filePath, long downloaded, long total) {
		setEvent(state);
		this.missionToken = missionToken;
		this.filePath = filePath;
		this.downloaded = downloaded;
		this.total = total;
	}

	public String getMissionToken() {
		return missionToken;
	}

	public String getFilePath() {
		return filePath;
	}

	public long getDownloaded() {
		return downloaded;
	}

	public long getTotal() {
		return total;
	}
}
