package com.ellaza.android.viewer.violation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.violation.AddCarPage;
import com.ellaza.android.page.violation.ViolationCarListPage;
import com.ellaza.android.util.ToastUtils;
import com.ellaza.android.viewer.PlainViews;
import com.ellaza.violation.bean.CarInfoBean;
import com.ellaza.violation.manager.ViolationManager;

/**
 * Adds a car for the violation query, or edits one (AddCarPage's edit type): province letter, plate,
 * frame and engine numbers. A car that CarInfoBean.check refuses is not saved; its message is shown.
 */
public class AddCarViewer extends BaseViewer {

	private EditText topEdit;
	private EditText numEdit;
	private EditText classEdit;
	private EditText engineEdit;

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup mount) {
		LinearLayout root = PlainViews.screen(getContext(), "添加车辆");
		LinearLayout body = PlainViews.body(root);
		LinearLayout plate = PlainViews.row(getContext());
		topEdit = PlainViews.edit(getContext(), "京");
		numEdit = PlainViews.edit(getContext(), "车牌号码（6位）");
		plate.addView(topEdit);
		plate.addView(numEdit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		body.addView(plate);
		classEdit = PlainViews.edit(getContext(), "车架号");
		engineEdit = PlainViews.edit(getContext(), "发动机号");
		body.addView(classEdit);
		body.addView(engineEdit);
		body.addView(PlainViews.button(getContext(), "保存", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		}));
		return root;
	}

	@Override
	public void appear() {
		AddCarPage.AddCarPageData data = (AddCarPage.AddCarPageData) getPageData();
		if ((isInitView() || isPartDataChange(AddCarPage.AddCarPageData.FLAG)) && data.getCar() != null) {
			CarInfoBean car = data.getCar();
			topEdit.setText(car.getCarNumTop());
			numEdit.setText(car.getCarNum());
			classEdit.setText(car.getClassno());
			engineEdit.setText(car.getEngineno());
		}
	}

	private void save() {
		AddCarPage.AddCarPageData data = (AddCarPage.AddCarPageData) getPageData();
		CarInfoBean car = new CarInfoBean();
		String top = topEdit.getText().toString().trim();
		car.setCarNumTop(top.length() == 0 ? "京" : top);
		car.setCarNum(numEdit.getText().toString().trim());
		car.setClassno(classEdit.getText().toString().trim());
		car.setEngineno(engineEdit.getText().toString().trim());
		car.setChange(data.isEditType() ? CarInfoBean.CHANGE_TYPE_EDIT : CarInfoBean.CHANGE_TYPE_NEW);
		CarInfoBean.CarInfoFormatStatus status = car.check();
		if (status != CarInfoBean.CarInfoFormatStatus.FORMAT_OK) {
			ToastUtils.showShortToast(status.getMessage());
			return;
		}
		ViolationManager manager = ViolationManager.getInstance();
		// the first car came from the user centre: the list opens after it
		boolean first = manager.getCarCount() == 0;
		manager.setListener(ViolationCarListViewer.NO_LISTENER);
		if (data.isEditType() && data.getCar() != null) {
			manager.deleteCar(data.getCar());
		} else if (manager.getCarCount() >= ViolationManager.MAX_CARS) {
			ToastUtils.showShortToast("最多添加" + ViolationManager.MAX_CARS + "辆车");
			return;
		}
		manager.addCar(car);
		PageManager.back();
		if (first) {
			ViolationCarListPage list = new ViolationCarListPage();
			list.getPageData().setCar(car);
			PageManager.go(list);
		}
	}
}
