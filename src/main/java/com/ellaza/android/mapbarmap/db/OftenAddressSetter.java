/*
 * Decides what happens when a POI is picked as the often-used address for a numbered slot
 * ("trench"). check asks the favorite store whether this POI already holds a slot and whether the
 * target slot is taken, then reduces the answers to one of four outcome codes. strategy1 and
 * strategy2 act on that code: they write or erase through FavoriteProviderUtil, and strategy1 may
 * first ask the user in a dialog. Each reports an Event carrying the strategy chosen, the
 * converted operation result, the POI and the check outcome. An instance holds one slot, and its
 * ResultForwarder sends a Poi result through strategy2.
 */
package com.ellaza.android.mapbarmap.db;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ellaza.android.manager.OftenAddressManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.MaskWindow;
import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.ToastUtils;
import com.ellaza.android.viewer.LayDialogViewer;
import com.ellaza.android.widget.CustomDialog;

public class OftenAddressSetter {

	/**
	 * A stored record counts only if it is non-null, available, and its synchro state is not
	 * "delete". The POI's own record is checked first: a POI saved in slot 1 but requested for
	 * slot 2 gives OTHER_EXIST even when slot 2 is occupied, and slot 2 only matters when the POI
	 * itself is not saved.
	 */
	public static OftenAddressCheckOutcome check(Poi poi, int setupTrench){
		// 看该POI是否已经设置为某通道的常用地址
		Poi savedPOI = FavoriteProviderUtil.queryOftenAddressByUniqueness(GlobalUtil.getContext(), poi);
		// 查看待设置的常用地址通道是否已有常用地址设置
		Poi trenchPOI = FavoriteProviderUtil.queryOftenAddressByTrench(GlobalUtil.getContext(), setupTrench, false);
		int outcomeCode = CHECK_OUTCOME_TRENCH_NONE;
		if(savedPOI == null || !savedPOI.isAvailable() || "delete".equals(savedPOI.getSynchroState())){
			if(trenchPOI == null || !trenchPOI.isAvailable() || "delete".equals(trenchPOI.getSynchroState())){
				outcomeCode = CHECK_OUTCOME_TRENCH_NONE;
			} else {
				outcomeCode = CHECK_OUTCOME_TRENCH_DIFFERENT;
			}
		} else {
			if(savedPOI.getOftenAddressTrench() == setupTrench){
				outcomeCode = CHECK_OUTCOME_TRENCH_EQUAL;
			} else {
				outcomeCode = CHECK_OUTCOME_OTHER_EXIST;
			}
		}
		return new OftenAddressCheckOutcome(savedPOI, trenchPOI, outcomeCode);
	}
	
	/**
	 * Conflicting outcomes open a dialog and report only when a button is clicked, while the other
	 * outcomes report before returning. The listener is invoked without a null check, so it must
	 * be non-null.
	 */
	public static void strategy1(Context setterContext, Poi poi, int setupTrench, final OnEventListener onEventListener) {
		final Event event = new Event();
		event.setPoi(poi);
		final OftenAddressCheckOutcome outcome = check(poi, setupTrench);
		event.setCheckResult(outcome);
		final int outcomeCode = outcome.getOutcomeCode();
		switch (outcomeCode) {
		case CHECK_OUTCOME_OTHER_EXIST:
		case CHECK_OUTCOME_TRENCH_DIFFERENT:
			// 构建弹出框视图
			View view = initDialog(setterContext, R.layout.lay_dialog_single_bottom);
			TextView title = (TextView) view.findViewById(R.id.dialog_single_title);
			TextView txt1 = (TextView) view.findViewById(R.id.tv_txt1);
			
			TextView confirm = (TextView) view.findViewById(R.id.dialog_single_confirm);
			TextView content = (TextView) view.findViewById(R.id.tv_txt1);
			DialogInterface.OnClickListener confirmOnClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					int eventCode = Event.OPERATION_SUCCESS;
					switch (outcomeCode) {
					// Confirming here still stores nothing. The event's operation code keeps its
					// default of OPERATION_FAILED.
					case CHECK_OUTCOME_OTHER_EXIST:
						// 提示不能重复设置
						event.setStrategyResultCode(Event.STRATEGY_CANCEL);
						onEventListener.onEvent(event);
						break;
					case CHECK_OUTCOME_TRENCH_DIFFERENT:
						// 更新指定通道的、已有的常用地址
						eventCode = FavoriteProviderUtil.setupOftenAddress(GlobalUtil.getContext(), poi, setupTrench);
						event.setStrategyResultCode(Event.STRATEGY_SETUP);
						event.setOperationResultCode(Event.convertFavoriteProviderCode(eventCode));
						onEventListener.onEvent(event);
						break;
					}
				}
			};
			DialogInterface.OnClickListener cancelOnClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					event.setStrategyResultCode(Event.STRATEGY_CANCEL);
					onEventListener.onEvent(event);
				}
			};
			switch (outcomeCode) {
			case CHECK_OUTCOME_OTHER_EXIST:
				// check returns OTHER_EXIST only with a saved record, and TRENCH_DIFFERENT only
				// with an occupied slot, so the POI read in each case is non-null.
				content.setText("　　已设置为常用地址“" + outcome.getSavedPOI().getFitName() + "”，不可重复设置！");
				break;
			case CHECK_OUTCOME_TRENCH_DIFFERENT:
				content.setText("　　常用地址“" + outcome.getTrenchPOI().getFitName() + "”已经设置，是否更改为新地址？");
				break;
			}
			// The dialog's own buttons carry the two listeners, in place of the view's confirm.
			confirm.setVisibility(View.GONE);
			CustomDialog dialog = new CustomDialog(setterContext, view);
			dialog.setLeftButtonListener(cancelOnClickListener);
			dialog.setRightButtonListener(confirmOnClickListener);
			dialog.show();
			break;
		case CHECK_OUTCOME_TRENCH_NONE:
			// 直接设置为新通道的常用地址
			int eventCode = FavoriteProviderUtil.setupOftenAddress(GlobalUtil.getContext(), poi, setupTrench);
			event.setStrategyResultCode(Event.STRATEGY_SETUP);
			event.setOperationResultCode(Event.convertFavoriteProviderCode(eventCode));
			onEventListener.onEvent(event);
			break;
		case CHECK_OUTCOME_TRENCH_EQUAL:
			// Picking a POI for the slot it already holds clears that slot, so a repeated pick
			// acts as a toggle.
			eventCode = FavoriteProviderUtil.erasureOftenAddress(GlobalUtil.getContext(), setupTrench, null);
			event.setStrategyResultCode(Event.STRATEGY_ERASURE);
			event.setOperationResultCode(Event.convertFavoriteProviderCode(eventCode));
			onEventListener.onEvent(event);
			break;
		}
	}

	private static LayDialogViewer layDialogViewer = BasicManager.getInstance().getOrCreateViewer(LayDialogViewer.class);
	/**
	 * Set by each strategy2 call and read later by ResultForwarder, so it holds the viewer from
	 * the most recent call.
	 */
	private static BaseViewer baseViewer;
	/**
	 * Created lazily by initMaskWindow and shared by all callers; showDialog depends on it.
	 */
	private static MaskWindow maskWindow;
	
	/**
	 * The POI's slot is set before check runs, so the caller's object is changed. The listener may
	 * be null here. OTHER_EXIST matches no case, so for it nothing is written and no event is
	 * sent.
	 */
	public static void strategy2(Context setterContext, final Poi poi, final int setupTrench, final OnEventListener onEventListener, BaseViewer viewer){
		baseViewer = viewer;
		final Event event = new Event();
		poi.setOftenAddressTrench(setupTrench);
		event.setPoi(poi);
		OftenAddressCheckOutcome outcome = check(poi, setupTrench);
		event.setCheckResult(outcome);
		int outcomeCode = outcome.getOutcomeCode();
		// Stays -1 for outcomes that write nothing.
		int eventCode = -1;
		switch (outcomeCode) {
		
		case CHECK_OUTCOME_TRENCH_NONE:
			eventCode = FavoriteProviderUtil.setupOftenAddress(GlobalUtil.getContext(), poi, setupTrench);
			if(onEventListener != null){
				event.setStrategyResultCode(Event.STRATEGY_SETUP);
				event.setOperationResultCode(Event.convertFavoriteProviderCode(eventCode));
				onEventListener.onEvent(event);
			}
			// OftenAddressManager hears only of writes whose provider code is 0, and only after
			// the listener has run.
			if(eventCode == 0) {
				OftenAddressManager.InstanceHolder.INSTANCE.onOftenAddressSetup(poi, setupTrench, 1);
			}
			break;
		case CHECK_OUTCOME_TRENCH_EQUAL:
			if(onEventListener != null){
				event.setStrategyResultCode(Event.STRATEGY_CANCEL);
				onEventListener.onEvent(event);
			}
			break;
		case CHECK_OUTCOME_TRENCH_DIFFERENT:
			eventCode = FavoriteProviderUtil.setupOftenAddress(GlobalUtil.getContext(), poi, setupTrench);
			if(onEventListener != null){
				event.setStrategyResultCode(Event.STRATEGY_SETUP);
				event.setOperationResultCode(Event.convertFavoriteProviderCode(eventCode));
				onEventListener.onEvent(event);
			}
			if(eventCode == 0) {
				OftenAddressManager.InstanceHolder.INSTANCE.onOftenAddressSetup(poi, setupTrench, 1);
			}
			break;
		}
	}
	
	public OnEventListener getOnEventListener() {
		return onEventListener;
	}

	public void setOnEventListener(OnEventListener setterEventListener) {
		// The getter returns this wrapper, not the listener passed in.
		this.onEventListener = new OnEventListenerWrappage(setterEventListener);
	}

	private OnEventListener onEventListener;
	
	public class OnEventListenerWrappage implements OnEventListener{
		
		private OnEventListener setterEventListener;
		
		public OnEventListenerWrappage(OnEventListener setterEventListener) {
			this.setterEventListener = setterEventListener;
		}

		@Override
		public void onEvent(Event event) {
			this.setterEventListener.onEvent(event);
			// The toast follows delegation and appears only on success; cancel events keep the
			// default failure code, so they never toast.
			if(event.getOperationResultCode() == Event.OPERATION_SUCCESS){
				ToastUtils.showLongToast(R.string.often_address_setup_success_tips);
			}
		}
	}

	public static final String SEARCH_SELECTED_POINT = "搜索选点";
	public static final int ACTION_CONDITION_MODULE_HD = 1;

	private int mOftenAddressTrench;

	/**
	 * Outcome codes from check: the POI already holds another slot, the target slot is empty, the
	 * POI already holds this slot, or the slot holds a different address.
	 */
	public static final int CHECK_OUTCOME_OTHER_EXIST = -1;
	public static final int CHECK_OUTCOME_TRENCH_NONE = 0;
	public static final int CHECK_OUTCOME_TRENCH_EQUAL = 1;
	public static final int CHECK_OUTCOME_TRENCH_DIFFERENT = 2;
	
	private ResultListener resultListener;
	
	/**
	 * The slot is fixed for the life of the instance, and results are routed through a
	 * ResultForwarder bound to it.
	 */
	private OftenAddressSetter(int oftenAddressTrench){
		resultListener = new ResultForwarder();
		this.mOftenAddressTrench = oftenAddressTrench;
	}
	
	private static View initDialog(Context context, int layout) {
		return LayoutInflater.from(context).inflate(layout, null);
	}
	
	/**
	 * Builds the shared window on the first call only; later calls leave its settings as they are.
	 */
	private static void initMaskWindow(Context context, BaseViewer viewer){
		if(maskWindow == null){
			maskWindow = MaskWindow.getMaskWindow();
			maskWindow.setDisappear(true);
			maskWindow.setMaskBackgroundResource(R.drawable.lay_dialog_translucent);
		}
	}
	
	/**
	 * Needs initMaskWindow to have run first, since maskWindow is null until then. The view is
	 * centred vertically and horizontally in the window's root container with zero offset.
	 */
	private static void showDialog(BaseViewer viewer, View view){
		maskWindow.setContentView(view);
		maskWindow.showAtLocation(viewer, new ViewAlignmentShifter.Align(maskWindow.getRootContainer(),
				ViewAlignmentShifter.Mode.CenterVertical, 0), new ViewAlignmentShifter.Align(
				maskWindow.getRootContainer(), ViewAlignmentShifter.Mode.CenterHorizontal, 0));
	}
	
	public static class OftenAddressCheckOutcome{
		
		public OftenAddressCheckOutcome(Poi savedPOI, Poi trenchPOI,
				int outcomeCode) {
			this.savedPOI = savedPOI;
			this.trenchPOI = trenchPOI;
			this.outcomeCode = outcomeCode;
		}
		
		private Poi savedPOI = null;
		private Poi trenchPOI = null;
		private int outcomeCode = CHECK_OUTCOME_TRENCH_NONE;
		public Poi getSavedPOI() {
			return savedPOI;
		}
		public void setSavedPOI(Poi savedPOI) {
			this.savedPOI = savedPOI;
		}
		public Poi getTrenchPOI() {
			return trenchPOI;
		}
		public void setTrenchPOI(Poi trenchPOI) {
			this.trenchPOI = trenchPOI;
		}
		public int getOutcomeCode() {
			return outcomeCode;
		}
		public void setOutcomeCode(int outcomeCode) {
			this.outcomeCode = outcomeCode;
		}
	}
	
	public static class Event{
		
		public static final int STRATEGY_CANCEL = 0;
		public static final int STRATEGY_SETUP = 1;
		public static final int STRATEGY_ERASURE = 2;
		
		public static final int OPERATION_FAILED = -1;
		public static final int OPERATION_SUCCESS = 0;
		
		/**
		 * The defaults mean an event sent without setting these fields reads as cancelled and
		 * failed.
		 */
		private int strategyResultCode = 0;
		private int operationResultCode = -1;
		private Poi poi = null;
		private OftenAddressCheckOutcome checkResult = null;
		public int getStrategyResultCode() {
			return strategyResultCode;
		}
		public void setStrategyResultCode(int strategyResultCode) {
			this.strategyResultCode = strategyResultCode;
		}
		public int getOperationResultCode() {
			return operationResultCode;
		}
		public void setOperationResultCode(int operationResultCode) {
			this.operationResultCode = operationResultCode;
		}
		public Poi getPoi() {
			return poi;
		}
		public void setPoi(Poi poi) {
			this.poi = poi;
		}
		public OftenAddressCheckOutcome getCheckResult() {
			return checkResult;
		}
		public void setCheckResult(OftenAddressCheckOutcome checkResult) {
			this.checkResult = checkResult;
		}
		/**
		 * Only provider code 0 maps to OPERATION_SUCCESS; e.g. 1 or -2 both become
		 * OPERATION_FAILED.
		 */
		public static int convertFavoriteProviderCode(int favoriteProviderCode){
			int setterCode = OPERATION_FAILED;
			switch (favoriteProviderCode) {
			case 0:
				setterCode = OPERATION_SUCCESS;
				break;
			}
			return setterCode;
		}
	}
	
	public interface OnEventListener{
		void onEvent(Event event);
	}
	
	public interface ResultListener{
		void onResult(Result result);
	}
	
	public class Result{

		private Object data;

		private Result(Object data){
			this.data = data;
		}
		
		public Object getData() {
			return data;
		}

		public void setData(Object data) {
			this.data = data;
		}
	}

	private Poi getOftenAddressPOI(){
		return FavoriteProviderUtil.queryOftenAddressByTrench(GlobalUtil.getContext(), 
				mOftenAddressTrench, true);
	}
	
	private void toEdit(){
		final Context layoutInflaterContext = GlobalUtil.getContext();
		LayoutInflater inflater = LayoutInflater.from(layoutInflaterContext);
		Poi poi = getOftenAddressPOI();
		if(poi.isAvailable()){
		
		} else {
			switch(mOftenAddressTrench){
			
			}
		}
	}
	
	private void toSearch(){
	}
	
	private void toMap(){
	}
		
	private final class ResultForwarder implements ResultListener{

		@Override
		public void onResult(Result result) {
			Object obj = result.getData();
			// Null or non-Poi data is ignored. A Poi is run through strategy2 with this instance's
			// slot and wrapped listener, and with the viewer held in the static field.
			if(obj != null && obj instanceof Poi){
				Poi poi = (Poi) obj;
				strategy2(GlobalUtil.getContext(), poi, mOftenAddressTrench, onEventListener, baseViewer);
			}
		}
	}
}
