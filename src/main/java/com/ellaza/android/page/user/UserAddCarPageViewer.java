package com.ellaza.android.page.user;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ellaza.android.bean.user.UserCarBean;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.db.UserCarProviderUtil;
import com.ellaza.android.viewer.user.UserFormViewer;

import java.util.List;

/**
 * UserAddCarPage: plate, car type, fuel and the common-car mark of a new car, or of the car
 * named by the page data's original plate (which can then also be deleted).
 */
public class UserAddCarPageViewer extends UserFormViewer {
	private EditText plate;
	private EditText type;
	private EditText fuel;
	private CheckBox common;

	private UserAddCarPage.UserAddCarData data() {
		return (UserAddCarPage.UserAddCarData) getPageData();
	}

	@Override
	protected String getTitle() {
		return TextUtils.isEmpty(data().getOriginal()) ? "添加车辆" : "编辑车辆";
	}

	@Override
	protected void onBuild() {
		final UserAddCarPage.UserAddCarData d = data();
		plate = addInput("车牌号，如 京A12345", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
		plate.setText(d.getPlate());
		type = addInput("车型，如 小型车", InputType.TYPE_CLASS_TEXT);
		type.setText(d.getType());
		fuel = addInput("动力类型，如 汽油", InputType.TYPE_CLASS_TEXT);
		fuel.setText(d.getDynamicType());
		common = addCheck("设为常用车", d.getCommon());
		addButton("保存", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		if (!TextUtils.isEmpty(d.getOriginal())) {
			addButton("删除", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UserCarBean car = new UserCarBean();
					car.setCarPlateNum(d.getOriginal());
					UserCarProviderUtil.delete(getContext(), car);
					PageManager.back();
				}
			});
		}
	}

	private boolean exists(String plate) {
		List<UserCarBean> all = UserCarProviderUtil.getAll(getContext());
		for (UserCarBean c : all == null ? java.util.Collections.<UserCarBean>emptyList() : all) {
			if (plate.equals(c.getCarPlateNum())) {
				return true;
			}
		}
		return false;
	}

	private void save() {
		String p = text(plate).toUpperCase();
		if (!p.matches("^[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{5,6}$")) {
			toast("请输入正确的车牌号");
			return;
		}
		String original = data().getOriginal();
		UserCarBean car = new UserCarBean();
		car.setCarPlateNum(p);
		car.setCarType(text(type));
		car.setCarDynamicType(text(fuel));
		car.setCommonlyCar(common.isChecked());
		if (TextUtils.isEmpty(original) && exists(p)) {
			toast("该车辆已存在");
			return;
		}
		if (common.isChecked()) {
			List<UserCarBean> all = UserCarProviderUtil.getAll(getContext());
			for (UserCarBean other : all == null ? java.util.Collections.<UserCarBean>emptyList() : all) {
				if (other.isCommonlyCar() && !other.getCarPlateNum().equals(original)) {
					other.setCommonlyCar(false);
					other.setCarOriginal(other.getCarPlateNum());
					UserCarProviderUtil.update(getContext(), other);
				}
			}
		}
		if (TextUtils.isEmpty(original)) {
			car.setCarOriginal(p);
			if (exists(p) || !UserCarProviderUtil.insert(getContext(), car)) {
				toast("该车辆已存在");
				return;
			}
		} else {
			car.setCarOriginal(original);
			UserCarProviderUtil.update(getContext(), car);
		}
		PageManager.back();
	}
}
