package com.ellaza.android.viewer.send2car;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.ellaza.android.bean.send2car.CarBrandBean;
import com.ellaza.android.bean.send2car.CarBrandListRespBean;
import com.ellaza.android.controller.Send2CarAndLastMileController;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.send2car.Send2CarPage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.DeviceTypeUtil;
import com.ellaza.android.viewer.user.UserFormViewer;

/**
 * Send2CarPage: sends the page's place to this app on the other side (car or phone) or to a car
 * brand's own system from the brand list.
 */
public class Send2CarViewer extends UserFormViewer {

	@Override
	protected String getTitle() {
		return "发送到车";
	}

	private Poi poi() {
		return ((Send2CarPage.Send2CarPageData) getPageData()).getPoi();
	}

	@Override
	protected void onBuild() {
		final Send2CarAndLastMileController controller = Send2CarAndLastMileController.getInstance();
		if (poi() == null) {
			addText("没有要发送的地点");
			return;
		}
		addText(poi().getName() + "\n" + poi().getAddress());
		addButton(DeviceTypeUtil.isCarDevice() ? "发送到手机" : "发送到车机", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				controller.pushMessageToMapBarAppManually(getPage(), poi());
			}
		});
		addText("发送到品牌车：");
		controller.loadCarBrandList(new Listener.GenericListener<BaseEventInfo>() {
			@Override
			public void onEvent(final BaseEventInfo info) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						showBrands(info);
					}
				});
			}
		});
	}

	private void showBrands(BaseEventInfo info) {
		final Send2CarAndLastMileController controller = Send2CarAndLastMileController.getInstance();
		if (!(info instanceof CarBrandListRespBean.Data) || ((CarBrandListRespBean.Data) info).getData() == null) {
			addText("品牌列表加载失败");
			return;
		}
		for (final CarBrandBean brand : ((CarBrandListRespBean.Data) info).getData()) {
			addButton(brand.getBrandName(), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					controller.sendMsg2BrandCar(getPage(), poi(), brand.getBrandId());
				}
			});
		}
	}
}
