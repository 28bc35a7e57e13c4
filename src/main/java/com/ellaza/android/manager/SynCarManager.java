package com.ellaza.android.manager;

import com.ellaza.android.bean.user.UserCarBean;
import com.ellaza.android.mapbarmap.db.UserCarProviderUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

import java.util.List;

/**
 * Keeps the kept cars consistent once per run: when cars exist but none is the common car,
 * the first one becomes it.
 */
public class SynCarManager {
	private static boolean synced;

	public static synchronized void init() {
		if (synced) {
			return;
		}
		synced = true;
		List<UserCarBean> cars = UserCarProviderUtil.getAll(GlobalUtil.getContext());
		if (cars != null && !cars.isEmpty() && !UserCarProviderUtil.isCommonCarSet()) {
			UserCarBean first = cars.get(0);
			first.setCommonlyCar(true);
			first.setCarOriginal(first.getCarPlateNum());
			UserCarProviderUtil.update(GlobalUtil.getContext(), first);
		}
	}
}
