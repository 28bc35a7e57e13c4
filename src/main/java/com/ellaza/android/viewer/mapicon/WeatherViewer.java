package com.ellaza.android.viewer.mapicon;

import android.graphics.drawable.Drawable;
import android.location.Location;
import android.view.View;
import android.widget.TextView;

import com.ellaza.android.http.HttpCallback;
import com.ellaza.android.http.HttpClient;
import com.ellaza.android.http.HttpMethod;
import com.ellaza.android.http.HttpRequest;
import com.ellaza.android.http.HttpResponse;
import com.ellaza.android.manager.DownloadManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.service.WebPageOpener;
import com.ellaza.android.util.UrlConstants;
import com.ellaza.android.view.MapIconView;

import org.json.JSONObject;

/**
 * The weather at the current location on the home map: its icon with the forecast text
 * ("晴 25°") under it, asked from the forecast service (UrlConstants.forecastUrl, answering
 * {"data":{"weather":..., "temperature":...}}) when it appears and once the first fix comes in; a
 * click opens that forecast.
 */
public class WeatherViewer extends MapIconViewer {
	private static final int VIEW_ID = View.generateViewId();
	private TextView forecastText;
	private String forecast = "";
	/** Held here: DownloadManager keeps its listeners weakly. */
	private final Listener.SuccinctListener firstFixListener = new Listener.SuccinctListener() {
		@Override
		public void onEvent() {
			requestForecast();
		}
	};

	public WeatherViewer() {
		DownloadManager.getInstance().addFirstLocationListener(firstFixListener);
	}

	@Override
	public int getViewId() {
		return VIEW_ID;
	}

	@Override
	protected Drawable getIconDrawable() {
		return dot(0xFFFFB300);
	}

	@Override
	protected void prepareView() {
		if (getContentView() instanceof MapIconView && forecastText == null) {
			forecastText = new TextView(getContext());
			forecastText.setTextSize(11);
			((MapIconView) getContentView()).addView(forecastText);
		}
		showForecast();
		requestForecast();
	}

	/** A click opens the forecast for the current location as a web page, and asks it anew. */
	@Override
	public void onClick(View v) {
		Location location = DownloadManager.getInstance().getCurrentLocation();
		if (DownloadManager.getInstance().isLocated()) {
			WebPageOpener.getInstance().openWebPage("天气预报", url(location));
		}
		requestForecast();
		super.onClick(v);
	}

	private static String url(Location location) {
		return UrlConstants.forecastUrl + "lon=" + location.getLongitude() + "&lat=" + location.getLatitude();
	}

	public String getForecast() {
		return forecast;
	}

	private void showForecast() {
		if (forecastText != null) {
			forecastText.setText(forecast);
			forecastText.setVisibility(forecast.length() > 0 ? View.VISIBLE : View.GONE);
		}
	}

	/** Asks the forecast for the current location; nothing before the first fix. */
	public void requestForecast() {
		final Location location = DownloadManager.getInstance().getCurrentLocation();
		if (!DownloadManager.getInstance().isLocated()) {
			return;
		}
		HttpClient.execute(new HttpCallback() {
			@Override
			public void onRequest(HttpRequest request) {
				request.setUrl(url(location));
				request.setMethod(HttpMethod.GET);
			}

			@Override
			protected void onResponse(HttpResponse response) {
				JSONObject data = response.getStatusCode() == 200 && response.getJson() != null ? response.getJson().optJSONObject("data") : null;
				if (data != null) {
					final String text = data.optString("weather") + " " + data.optString("temperature") + "°";
					GlobalUtil.getHandler().post(new Runnable() {
						@Override
						public void run() {
							forecast = text.trim();
							showForecast();
						}
					});
				}
			}
		});
	}
}
