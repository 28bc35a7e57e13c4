/*
 * Feeds a list of dialect voice packages, in one of two modes chosen by the editing flag. In edit
 * mode each row shows a name and a delete button. In normal mode each row shows its download or
 * install state and is clickable. The constructor and updateData put a default entry at the head
 * of the list, and getView rebuilds each row from scratch. A row click goes through
 * operateDownload, sometimes after a mobile-network confirmation dialog that keeps the clicked row
 * in fields. Every delete, use or download request goes to the DialectController singleton, and
 * setScreenStatus swaps the orientation-specific colors and drawables.
 */
package com.ellaza.android.mapbarmap.datastore;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.android.bean.datastore.LogicDatastoreItem;
import com.ellaza.android.controller.DialectController;
import com.ellaza.android.manager.NetStatusManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.datastore2.EnumDownloadType;
import com.ellaza.android.mapbarmap.datastore2.utils.LogicDatastoreItemStatusUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.util.PageOrientation;
import com.ellaza.android.util.ToastUtils;
import com.ellaza.android.util.dialog.NetDialogHelper;
import com.ellaza.android.viewer.drawable.ProgressLineDrawable;

import java.util.ArrayList;

/**
 * Rows are rebuilt in every getView call, so a state change shows only after notifyDataSetChanged
 * or an explicit updataUI on the row's holder.
 */
public class DatastoreDialectAdapter extends BaseAdapter {

	private final Context mContext;
	private Resources resources;
	private ArrayList<LogicDatastoreItem> mDataList;
	/**
	 * Read by getView on each call and by addDefaultDialect, which inserts nothing while it is
	 * true.
	 */
	private boolean isEditing;
	private final DialectController mController;
	/**
	 * Set only through setScreenStatus and drives the colors and icons; the row container
	 * background instead follows PageOrientation.isScreenLandscape at getView time.
	 */
	private boolean isLandscape;

	// view的margin
	private int margin;

	/**
	 * Used as the state text background for paused and failed rows.
	 */
	private Drawable continueDrawable;

	private int defaultColor;

	private int dividLineColor;
	private int color_progress_p;
	private int color_downloadStop;
	private int color_used;
	private int color_used_port;
	private LinearLayout.LayoutParams params;
	private int color_white;

	/**
	 * addDefaultDialect runs here before setCurrentStatus can be called, so isEditing is still
	 * false and the default entry goes in whenever the first item has a key. initResource also
	 * sees isLandscape as false, so portrait resources load until setScreenStatus is called.
	 */
	public DatastoreDialectAdapter(Context context, ArrayList<LogicDatastoreItem> data,
			DialectController controller) {
		mContext = context;
		resources = mContext.getResources();
		this.mDataList = data;
		mController = controller;
		addDefaultDialect();
		color_progress_p = resources.getColor(R.color.FC11);
		color_downloadStop = resources.getColor(R.color.datastore_downloadstop);
		defaultColor = resources.getColor(R.color.transparent);

		margin = LayoutUtils.getPxByDimens(R.dimen.OM1);

		params = new LinearLayout.LayoutParams(LayoutUtils.getPxByDimens(R.dimen.IS5),
				LayoutUtils.getPxByDimens(R.dimen.ITEM_H1));
		params.setMargins(0, margin, margin, margin);

		initResource();
	}

	/**
	 * Loads the colors and the continue background for the current isLandscape value;
	 * setScreenStatus calls it again after an orientation change.
	 */
	private void initResource() {

		if (isLandscape) {
			dividLineColor = resources.getColor(R.color.divided_line_h);
			color_used = resources.getColor(R.color.FC31);
			color_white = resources.getColor(R.color.BC29);
			continueDrawable = resources.getDrawable(R.drawable.datastore_continue_bg_land);
		} else {
			color_used = resources.getColor(R.color.FC32);
			color_white = resources.getColor(R.color.white);
			dividLineColor = resources.getColor(R.color.divided_line_v);
			continueDrawable = resources.getDrawable(R.drawable.datastore_continue_bg_port);
		}
	}

	@Override
	public int getCount() {
		// The count includes the inserted default entry, so a list of three packages gives four
		// rows.
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Position indexes the list directly, so position 0 is the default entry whenever
		// addDefaultDialect inserted one.
		final LogicDatastoreItem item = mDataList.get(position);

		ViewHolder holder = new ViewHolder();
		View view;
		boolean isScreenLandscape = PageOrientation.isScreenLandscape();

		// Edit rows bind only the name, delete button and divider; updataUI never runs for them,
		// so their state fields stay unset.
		if (isEditing) {
			view = LayoutUtils.inflate(R.layout.item_edit_datastore_dialect,
					R.layout.lay_land_item_edit_datastore_dialect, null);
			holder.dialectText = (TextView) view.findViewById(R.id.tv_datastoreDialect_dialect);
			holder.deleteView = view.findViewById(R.id.iv_datastore_delete);
			holder.dividLine = view.findViewById(R.id.v_datastore_divid_line);
			updateDividLineView(holder, position);
			edit(holder, item, position);
		} else {
			view = LayoutUtils.inflate(R.layout.item_datastore_dialect,
					R.layout.lay_land_item_datastore_dialect, null);
			holder.dividLine = view.findViewById(R.id.v_datastore_divid_line);
			holder.stateText = (TextView) view.findViewById(R.id.tv_datastoreDialect_downState);
			holder.container = (RelativeLayout) view.findViewById(R.id.rl_datastoreDialect);
			holder.dialectText = (TextView) view.findViewById(R.id.tv_datastoreDialect_dialect);
			holder.progressLine = view.findViewById(R.id.progress_line);
			holder.progressDrawable = new ProgressLineDrawable(mContext);
			holder.progressLine.setBackgroundDrawable(holder.progressDrawable);
			if (isScreenLandscape) {
				holder.container.setBackgroundDrawable(GlobalUtil.getResources().getDrawable(
						R.drawable.data_store_item_land_bg));
			} else {
				holder.container.setBackgroundDrawable(GlobalUtil.getResources().getDrawable(
						R.drawable.data_store_item_port_bg));
			}

			updateDividLineView(holder, position);
			// The holder is tagged on normal rows only.
			view.setTag(holder);
			show(view, holder, position, item);
		}

		return view;
	}

	/**
	 * The last row's divider gets zero margins so it spans the full width, while other rows keep
	 * the margins from their layout. The cast requires the divider's parent to be a
	 * RelativeLayout.
	 */
	private void updateDividLineView(ViewHolder holder, int position) {
		holder.dividLine.setBackgroundColor(dividLineColor);
		if (position == mDataList.size() - 1) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.dividLine
					.getLayoutParams();
			layoutParams.setMargins(0, 0, 0, 0);
			holder.dividLine.setLayoutParams(layoutParams);
		}
	}

	/**
	 * Edit rows always show the item's own name, never the default label. Delete goes through the
	 * controller by key; only on success is the item removed from the shared list, which is the
	 * caller's list because updateData and the constructor keep the reference.
	 */
	private void edit(final ViewHolder holder, final LogicDatastoreItem item, final int position) {
		updateDialoectText(holder, false, item);

		holder.deleteView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (DialectController.InstanceHolder.INSTANCE.deleteDialect(item.getKey())) {
					ToastUtils.showLongToast("删除" + item.getName() + "成功");
					mDataList.remove(item);
					notifyDataSetChanged();
				} else {
					ToastUtils.showLongToast("删除" + item.getName() + "失败");
				}
				notifyDataSetChanged();
			}
		});
	}

	/**
	 * Position 0 shows the fixed default label instead of the item name.
	 */
	private void show(View view, final ViewHolder holder, final int position,
			final LogicDatastoreItem item) {
		updateDialoectText(holder, position == 0, item);
		updataUI(holder, item, position);
		if (Log.isLoggable(LogTag.DATA, 2)) {
			Log.d(LogTag.DATA, " -->> " + item.getState());
		}
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The default row skips the mobile-network check and acts at once.
				if (position == 0) {
					operateDownload(holder, position, item);
				} else {
					if (Log.isLoggable(LogTag.DATA, 2)) {
						Log.d(LogTag.DATA, " -->> speak " + item.getState());
					}
					// On a mobile connection, a paused or not-yet-downloaded package asks for
					// confirmation first; a downloading or downloaded one acts directly.
					if (NetStatusManager.getInstance().getNetType().isMobile()
							&& (LogicDatastoreItemStatusUtil.isPaused(item)
									|| LogicDatastoreItemStatusUtil.isNotDownloaded(item))) {
						showNoWifiDialog(holder, position, item);
					} else {
						operateDownload(holder, position, item);
					}
				}

			}
		});
	}

	/**
	 * Non-default rows notify the listener before acting. A downloaded item is made current by
	 * name and the list refreshes so the in-use label moves. Otherwise a download starts by key if
	 * the network is up, or a short toast appears. The row is redrawn at the end in either case.
	 */
	private void operateDownload(ViewHolder holder, int position, LogicDatastoreItem item) {
		if (position != 0) {
			if (listener != null) {
				listener.downloadStatusChangedListener();
			}
		}
		if (LogicDatastoreItemStatusUtil.isDownloaded(item)) {
			DialectController.InstanceHolder.INSTANCE.useDialect(item.getName());
			notifyDataSetChanged();
		} else {
			if (!NetStatusManager.getInstance().isNetAvailable()) {
				ToastUtils.showShortToast(GlobalUtil.getContext()
						.getString(R.string.datastore_nonet));
			} else {
				DialectController.InstanceHolder.INSTANCE.downloadDialect(item.getKey());
			}
		}
		updataUI(holder, item, position);
	}

	/**
	 * The default label is also what updataUI compares the controller's current dialect name
	 * against.
	 */
	private void updateDialoectText(ViewHolder holder, boolean isDefault, LogicDatastoreItem item) {
		if (isDefault) {
			holder.dialectText.setText("普通话女");
		} else {
			holder.dialectText.setText(item.getName());
		}
	}

	/**
	 * Fields are filled per mode: edit rows set dialectText, deleteView and dividLine; normal rows
	 * set everything except deleteView.
	 */
	class ViewHolder {
		TextView dialectText;
		ProgressLineDrawable progressDrawable;
		View progressLine;
		View deleteView;
		TextView stateText;
		View container;
		View dividLine;
	}

	/**
	 * Fired from operateDownload for every non-default row before the use or download request.
	 */
	public interface OnDownloadStatusChangedListener {
		void downloadStatusChangedListener();
	}

	private OnDownloadStatusChangedListener listener;

	/**
	 * Only states whose value is at most FLAG_PAUSE's get a percentage. Applying uses install
	 * progress and the rest use download progress. The cast truncates: a progress of 0.375 becomes
	 * 37.5 and then 37, giving a label such as 37% followed by the state word. A progress of 0
	 * leaves the percentage out.
	 */
	private void updataUI(ViewHolder holder, LogicDatastoreItem naviData, int position) {
		float downloadProgress = 0f;
		EnumDownloadState state = naviData.getState();
		int progress = 0;
		if (state.getValue() <= EnumDownloadState.FLAG_PAUSE.getValue()) {
			if (state != EnumDownloadState.FLAG_APPLYING) {
				downloadProgress = naviData.getDownloadProgress() * 100;
			} else {
				downloadProgress = naviData.getInstallProgress() * 100;
			}
			progress = (int) downloadProgress;
		}
		StringBuilder sb = new StringBuilder();
		if (Log.isLoggable(LogTag.DATA_STORE, 2)) {
			Log.d(LogTag.DATA_STORE, " -->> , this = " + String.valueOf(this) + ", naviData.getState() = " + naviData.getState());
		}
		switch (naviData.getState()) {
		case FLAG_WAITING_APPLY:
			holder.progressLine.setBackgroundColor(defaultColor);
			holder.stateText.setText("安装");
			break;
		case FLAG_APPLYING:
			holder.progressLine.setBackgroundColor(defaultColor);
			holder.stateText.setText("安装中");
			// The drawable is filled from download progress even here, while the computed
			// percentage uses install progress.
			holder.progressDrawable.setProgress((int) (naviData.getDownloadProgress() * 100));
			break;
		case FLAG_WAITING_LOAD:
			if (progress > 0) {
				sb.append(progress).append("%");
			}
			sb.append("待下载");
			holder.stateText.setText(sb.toString());
			holder.progressLine.setBackgroundDrawable(holder.progressDrawable);
			holder.stateText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			holder.stateText.setTextColor(LayoutUtils.getColorById(R.color.FC30));
			holder.progressDrawable.setProgress((int) (naviData.getDownloadProgress() * 100));
			break;
		case FLAG_FAILED:
		case FLAG_PAUSE:
			if (progress > 0) {
				sb.append(progress).append("%");
			}
			sb.append("已暂停");
			holder.stateText.setText(sb.toString());
			if (isLandscape) {
				holder.stateText.setTextColor(LayoutUtils.getColorById(R.color.data_storage_btn_color_h));
				holder.stateText.setCompoundDrawablesWithIntrinsicBounds(
						null,
						null,
						mContext.getResources().getDrawable(
								R.drawable.ic_datastore_continue_land), null);
			} else {
				holder.stateText.setCompoundDrawablesWithIntrinsicBounds(
						null,
						null,
						mContext.getResources().getDrawable(R.drawable.ic_datastore_continue), null);
				holder.stateText.setTextColor(LayoutUtils.getColorById(R.color.BC31));
			}
			holder.progressLine.setBackgroundDrawable(holder.progressDrawable);
			holder.stateText.setBackgroundDrawable(continueDrawable);
			holder.progressDrawable.setProgress((int) (naviData.getDownloadProgress() * 100));
			break;
		case FLAG_LOADING:
			if (progress > 0) {
				sb.append(progress).append("%");
			}
			sb.append("下载中");
			if (isLandscape) {
				holder.stateText
						.setCompoundDrawablesWithIntrinsicBounds(
								null,
								null,
								mContext.getResources().getDrawable(
										R.drawable.ic_datastore_pause_land), null);
				holder.stateText.setTextColor(LayoutUtils.getColorById(R.color.BC29));
			} else {
				holder.stateText.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext
						.getResources().getDrawable(R.drawable.ic_datastore_pause), null);
				holder.stateText.setTextColor(LayoutUtils.getColorById(R.color.FC30));
			}
			holder.stateText.setText(sb.toString());
			holder.progressLine.setBackgroundDrawable(holder.progressDrawable);
			holder.progressDrawable.setProgress((int) (naviData.getDownloadProgress() * 100));
			break;
		// FLAG_NONE covers both never-downloaded and finished packages, told apart by download
		// type.
		case FLAG_NONE:
			// TYPE_NONE means nothing is downloaded: the text is cleared and only the download
			// icon shows.
			if (naviData.getDownloadType() == EnumDownloadType.TYPE_NONE) {

				holder.progressLine.setBackgroundColor(defaultColor);
				holder.stateText.setText("");
				if (isLandscape) {
					holder.stateText.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext
							.getResources().getDrawable(R.drawable.ic_datastore_download_land),
							null);
				} else {
					holder.stateText.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext
							.getResources().getDrawable(R.drawable.ic_datastore_download), null);
				}
			} else {
				holder.progressLine.setBackgroundColor(defaultColor);
				// Matches the inserted default entry, whose key is null, when the current dialect
				// is the default one.
				boolean isUseEntertain = DialectController.InstanceHolder.INSTANCE.getCurrentDialectName().equals("普通话女")
						&& naviData.getKey() == null;
				// A downloaded package counts as in use only when the controller's current dialect
				// name equals its name.
				boolean isUsingDownloaded = LogicDatastoreItemStatusUtil.isDownloaded(naviData)
						&& DialectController.InstanceHolder.INSTANCE.getCurrentDialectName().equals(naviData.getName());
				if (isUseEntertain || isUsingDownloaded) {
					showState(holder, 1);
				} else {
					showState(holder, 2);
				}
			}
			break;
		}
	}

	/**
	 * State 1 is the in-use label and state 2 the use button; any other value changes nothing.
	 * Landscape uses a transparent background, while portrait uses a drawable background.
	 */
	private void showState(ViewHolder holder, int state) {
		switch (state) {
		case 1:
			if (isLandscape) {
				holder.stateText.setBackgroundColor(resources.getColor(R.color.transparent));
				holder.stateText.setText("使用中");
				holder.stateText.setTextColor(color_used);
			} else {
				holder.stateText.setBackgroundResource(R.drawable.datastore_using_bg);
				holder.stateText.setText("使用中");
				holder.stateText.setTextColor(color_used);
			}
			break;
		case 2:
			if (isLandscape) {
				holder.stateText.setBackgroundColor(resources.getColor(R.color.transparent));
				holder.stateText.setText("使用");
				holder.stateText.setTextColor(color_white);
			} else {
				holder.stateText.setBackgroundResource(R.drawable.datastore_normal_blue_bg);
				holder.stateText.setText("使用");
				holder.stateText.setTextColor(color_white);
			}
			break;
		}
	}

	/**
	 * 设置当前列表的状态
	 */
	public void setCurrentStatus(boolean isEditing) {
		// Takes effect only when rows are next built and when addDefaultDialect next runs; the
		// caller must refresh the list.
		this.isEditing = isEditing;
	}

	/**
	 * 更新数据
	 */
	public void updateData(ArrayList<LogicDatastoreItem> data) {
		// Does not notify the list; the caller must call notifyDataSetChanged afterwards.
		this.mDataList = data;
		addDefaultDialect();
	}

	/**
	 * 默认话
	 */
	private void addDefaultDialect() {
		// A non-null key on the first item means no default entry is at the head yet, so a repeat
		// call on the same list does not add a second one. An empty or null list gets nothing. The
		// passed list itself is changed.
		if (mDataList != null && mDataList.size() > 0 && mDataList.get(0).getKey() != null
				&& !isEditing) {
			// The default entry has a null key and a downloaded type, which is what updataUI and
			// the in-use check rely on.
			LogicDatastoreItem item = new LogicDatastoreItem();
			item.setDownloadType(EnumDownloadType.TYPE_DOWNLOADED);
			mDataList.add(0, item);
		}
	}

	/**
	 * Rows already on screen keep their old colors until they are rebuilt.
	 */
	public void setScreenStatus(boolean isLandscape) {
		this.isLandscape = isLandscape;
		initResource();
	}

	private NetDialogHelper netDialogHelper;

	/**
	 * The confirm listener is created once and reused, so the arguments are stored in fields and
	 * read at confirm time. Confirming therefore acts on the row clicked most recently.
	 */
	private void showNoWifiDialog(ViewHolder holder, int position, LogicDatastoreItem naviData) {
		this.holder = holder;
		this.position = position;
		this.naviData = naviData;
		if (netDialogHelper == null) {
			netDialogHelper = new NetDialogHelper();
			netDialogHelper.setOnConfirmListener(new NetDialogHelper.OnConfirmListener() {

				@Override
				public void onConfirm() {
					operateDownload(DatastoreDialectAdapter.this.holder,
							DatastoreDialectAdapter.this.position,
							DatastoreDialectAdapter.this.naviData);
				}
			});
		}
		netDialogHelper.show();
	}

	/**
	 * Written by showNoWifiDialog and read only by its confirm callback.
	 */
	private ViewHolder holder;
	private int position;
	private LogicDatastoreItem naviData;

	public void setOnDownloadStatusChangedListener(OnDownloadStatusChangedListener l) {
		this.listener = l;
	}

}
