package com.ellaza.android.viewer.violation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.IllegalInfoPage;
import com.ellaza.android.page.violation.AddCarPage;
import com.ellaza.android.page.violation.ViolationCarListPage;
import com.ellaza.android.viewer.PlainViews;
import com.ellaza.violation.bean.CarInfoBean;
import com.ellaza.violation.bean.ViolationItem;
import com.ellaza.violation.bean.ViolationRecord;
import com.ellaza.violation.manager.AuthorityManager;
import com.ellaza.violation.manager.ViolationManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's cars: each can be queried for violations (the answer is shown under it), edited or deleted.
 * The car that the page data names is queried at once.
 */
public class ViolationCarListViewer extends BaseViewer implements ViolationManager.CarInfoChangeListener {

	/** For callers that change cars while no list is shown. */
	static final ViolationManager.CarInfoChangeListener NO_LISTENER = new ViolationManager.CarInfoChangeListener() {
		@Override
		public void onCarInfoChanged() {
		}

		@Override
		public void onCarInfoSaved() {
		}
	};

	private LinearLayout body;
	private final Map<CarInfoBean, String> results = new HashMap<CarInfoBean, String>();

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup mount) {
		LinearLayout root = PlainViews.screen(getContext(), "违章查询");
		PlainViews.addToBar(root, PlainViews.button(getContext(), "高发地", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PageManager.go(new IllegalInfoPage());
			}
		}));
		PlainViews.addToBar(root, PlainViews.button(getContext(), "添加", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PageManager.go(new AddCarPage());
			}
		}));
		body = PlainViews.body(root);
		return root;
	}

	@Override
	public void appear() {
		ViolationManager.getInstance().setListener(this);
		CarInfoBean shown = ((ViolationCarListPage.ViolationCarListPageData) getPageData()).getCar();
		if (isDataChange() && shown != null) {
			query(shown);
		}
		refresh();
	}

	@Override
	public void onCarInfoChanged() {
		refresh();
	}

	@Override
	public void onCarInfoSaved() {
		refresh();
	}

	private void refresh() {
		body.removeAllViews();
		for (final CarInfoBean car : ViolationManager.getInstance().getCachedCars().values()) {
			LinearLayout row = PlainViews.row(getContext());
			PlainViews.addWideText(row, car.getCarLicenceNum());
			row.addView(PlainViews.button(getContext(), "查询", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					query(car);
				}
			}));
			row.addView(PlainViews.button(getContext(), "编辑", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AddCarPage page = new AddCarPage();
					page.getPageData().setEditType(true);
					page.getPageData().setCar(car);
					PageManager.go(page);
				}
			}));
			row.addView(PlainViews.button(getContext(), "删除", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ViolationManager.getInstance().deleteCar(car);
					results.remove(car);
					refresh();
				}
			}));
			body.addView(row);
			String result = results.get(car);
			if (result != null) {
				TextView t = PlainViews.text(getContext(), result, 14);
				body.addView(t);
			}
		}
		if (body.getChildCount() == 0) {
			body.addView(PlainViews.text(getContext(), "还没有车辆，点“添加”添加一辆", 16));
		}
	}

	private void query(final CarInfoBean car) {
		results.put(car, "查询中…");
		AuthorityManager.getInstance().queryViolations(car, new Listener.GenericListener<AuthorityManager.ViolationEvent>() {
			@Override
			public void onEvent(AuthorityManager.ViolationEvent event) {
				ViolationRecord record = event.getRecord();
				if (event.getEvent() != AuthorityManager.AuthorityStatus.RESULT_OK) {
					results.put(car, event.getMessage());
				} else if (record == null) {
					results.put(car, "暂无违章记录");
				} else {
					StringBuilder sb = new StringBuilder("未处理 ").append(record.getUntreated()).append(" 条，罚款 ")
							.append(record.getTotalFine()).append(" 元，扣分 ").append(record.getTotalPoints());
					if (record.getViolations() != null) {
						for (ViolationItem item : record.getViolations()) {
							sb.append('\n').append(item.getTime()).append(' ').append(item.getAddress()).append(' ')
									.append(item.getReason());
						}
					}
					results.put(car, sb.toString());
				}
				refresh();
			}
		}, true);
		refresh();
	}
}
