package com.ellaza.android.page.user;

import android.view.View;

import com.ellaza.android.bean.user.UserCarBean;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.db.UserCarProviderUtil;
import com.ellaza.android.viewer.user.UserFormViewer;

import java.util.List;

/**
 * UserCarPage: the cars kept by the car provider; a car opens UserAddCarPage to edit it.
 */
public class UserCarPageViewer extends UserFormViewer {

	@Override
	protected String getTitle() {
		return "我的车辆";
	}

	@Override
	protected void onBuild() {
	}

	@Override
	protected void onShow() {
		content.removeAllViews();
		addButton("添加车辆", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PageManager.go(new UserAddCarPage());
			}
		});
		List<UserCarBean> cars = UserCarProviderUtil.getAll(getContext());
		if (cars == null || cars.isEmpty()) {
			addText("还没有添加车辆");
			return;
		}
		for (final UserCarBean car : cars) {
			String line = car.getCarPlateNum() + "  " + car.getCarType() + "  " + car.getCarDynamicType()
					+ (car.isCommonlyCar() ? "  （常用）" : "");
			addButton(line, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UserAddCarPage page = new UserAddCarPage();
					UserAddCarPage.UserAddCarData d = page.getPageData();
					d.setOriginal(car.getCarPlateNum());
					d.setPlate(car.getCarPlateNum());
					d.setType(car.getCarType());
					d.setDynamicType(car.getCarDynamicType());
					d.setCommon(car.isCommonlyCar());
					PageManager.go(page);
				}
			});
		}
	}
}
