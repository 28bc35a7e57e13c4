/*
 * Shows the AR navigation overlay: a speed arc, a GPS icon, the next turn with its icon, road and
 * distance, and the remaining time and distance. The constructor inflates the layout, registers a
 * GPS status listener and a progress listener, then clears every field. Route widgets stay hidden
 * until onNaviEvent gets code 3 and calls showRouteInfo. Code 8 passes session data to
 * updateTracking, while progress updates reach updateProgress through the listener. routeVisible
 * decides whether setSpeed still drives the speed arc, and onStop removes the progress listener.
 */
package com.ellaza.enavi.ar.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.enavi.ar.R;
import com.ellaza.enavi.ar.log.Log;
import com.ellaza.enavi.ar.ui.manager.GpsStatusMonitor;
import com.ellaza.enavi.ar.ui.widget.ColorArcProgressBar;
import com.ellaza.mapdal.NaviCoreUtil;
import com.ellaza.navi.NaviProgressData;
import com.ellaza.navi.NaviProgressMonitor;
import com.ellaza.navi.NaviSessionData;
import com.ellaza.navi.RouteBase;
import com.ellaza.navi.RouteCollection;
import com.ellaza.navi.TmcSections;

/**
 *   AR全景态
 */
public class NewArViewer extends RelativeLayout {

	/**
	 * Used with the divisor 1000 to scale a speed by 3.6 before it reaches the speed arc, and to
	 * split remaining seconds into hours and minutes.
	 */
	private static final int SECONDS_PER_HOUR = 60 * 60;
	private static final int SECONDS_PER_MINUTE = 60;
	private Context context;
	private LinearLayout timeLayout;//预计到达时间
	private FrameLayout warningLayout;//预警布局
	private ImageView warningIconView;//预警图标
	private TextView arriveHourView;//h
	private TextView arriveHourUnitView;//小时
	private TextView arriveMinuteView;//m
	private TextView arriveMinuteUnitView;//分钟
	private LinearLayout remainLayout;//剩余距离布局
	private TextView remainText;
	private TextView remainUnitView;
	private RelativeLayout topLayout;
	private ImageView turnIconView;
	private TextView nextRoadView;
	private TextView distanceView;
	private TextView distanceUnitView;
	private ColorArcProgressBar speedBar;
	private ImageView gpsIconView;
	/**
	 * Starts empty so the equals call in updateTracking always has a non-null receiver at first;
	 * clearInfo empties it again.
	 */
	private String nextRoadName = "";
	/**全景态UI*/
	private RelativeLayout rootView;
	/**是否显示路线*/
	private boolean routeVisible = false;
	/**
	 * Last speed from setSpeed or a tracking update; the GPS callback reuses it to redraw the arc
	 * when the GPS state changes.
	 */
	private float currentSpeed;
	private NaviProgressData progressData;
	/**
	 * Kept in a field so onStop can remove the same instance that registerListeners added.
	 */
	private NaviProgressMonitor.NaviProgressUpdatedListener progressListener;
	public NewArViewer(Context context) {
		this(context,null);
	}

	public NewArViewer(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}

	/**
	 * inflateViews must run first: registerListeners and setup use the views it looks up, and
	 * running them earlier would hit null fields.
	 */
	public NewArViewer(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		/**导入AR视图*/
		inflateViews();
		/**注册监听器*/
		registerListeners();
		setup();
	}

	private void setup(){
		clearInfo();
		updateGpsIcon();
	}
	/**导入AR视图*/
	private void inflateViews(){
		// Every view lookup goes through rootView, which is then added as a child of this layout.
		rootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.new_ar_view, null);
		timeLayout=(LinearLayout)rootView.findViewById(R.id.time_layout);
		warningLayout=(FrameLayout)rootView.findViewById(R.id.new_ar_waringinfo);
		warningIconView=(ImageView)rootView.findViewById(R.id.new_ar_waringinfo_img);
		arriveHourView = (TextView) rootView.findViewById(R.id.arrive_time_h);
		arriveHourUnitView = (TextView) rootView.findViewById(R.id.arrive_time_h_unit);
		arriveMinuteView = (TextView)rootView.findViewById(R.id.arrive_time_m);
		arriveMinuteUnitView = (TextView)rootView.findViewById(R.id.arrive_time_m_unit);
		remainLayout = (LinearLayout) rootView.findViewById(R.id.remain_layout);
		remainText = (TextView)rootView.findViewById(R.id.remain_text);
		remainUnitView = (TextView)rootView.findViewById(R.id.remain_unit);
		topLayout=(RelativeLayout)rootView.findViewById(R.id.top_layout);
		turnIconView = (ImageView)rootView.findViewById(R.id.turn_icon);
		nextRoadView = (TextView)rootView.findViewById(R.id.next_road);
		distanceView = (TextView) rootView.findViewById(R.id.distance);
		distanceUnitView = (TextView) rootView.findViewById(R.id.distance_unit);
		speedBar = (ColorArcProgressBar)rootView.findViewById(R.id.speed_bar);
		gpsIconView = (ImageView)rootView.findViewById(R.id.gps_icon);
		addView(rootView);
	}
	/**注册监听器*/
	private void registerListeners(){
		// When GPS is on, the callback redraws the speed arc from currentSpeed, showing 0 for any
		// speed under 5, and in both states it sets the GPS icon background.
		GpsStatusMonitor.getInstance().addListener(new GpsStatusMonitor.StatusListener() {
			@Override
			public void onGpsStateChanged(boolean gpsIsEnable) {
				if(gpsIsEnable){
					if(currentSpeed < 5){
						speedBar.setCurrentValues(0.0F);
					}else{
						// Scales by 3600 / 1000 and rounds half up: a speed of 7 gives 25.2, then
						// 25.7 after the offset, shown as 25.
						float curSpeed = (currentSpeed * SECONDS_PER_HOUR) / 1000;
						speedBar.setCurrentValues((int)(curSpeed + 0.5F));
					}
					gpsIconView.setBackgroundResource(R.drawable.ar_nogps_icon);
				}else{
					gpsIconView.setBackgroundResource(R.drawable.ar_gps_icon);
				}
			}
		});
		/**进度数据监听器*/
		progressListener = new NaviProgressMonitor.NaviProgressUpdatedListener() {
			@Override
			public void onDataUpdated(NaviProgressData data) {
				// Each update is stored and drawn at once, so the time and distance track the
				// latest data.
				progressData = data;
				updateProgress(progressData);
			}
			@Override
			public void onTiBarUpdated(TmcSections sections) {
				//not care
			}
		};
		NaviProgressMonitor.getInstance().addListener(progressListener);
	}
	/**更新gps图标*/
	private void updateGpsIcon(){
		// Sets the first icon from the monitor's current state; later changes arrive only through
		// the listener from registerListeners.
		if(false == GpsStatusMonitor.getInstance().isGpsAvailable()){
			gpsIconView.setBackgroundResource(R.drawable.ar_nogps_icon);
		}else{
			gpsIconView.setBackgroundResource(R.drawable.ar_gps_icon);
		}
	}
	/**
	 * Maps each listed code to a drawable: 0, 31 and 41 share the start icon, 1 gives the end
	 * icon, and any unlisted code, such as 42 or 49 to 52, also falls back to the start icon.
	 */
	private static int turnIconResource(int turnIcon){
		switch (turnIcon) {
		case 0:
			return R.drawable.navi_big_start;
		case 1:
			return R.drawable.navi_big_end;
		case 2:
			return R.drawable.navi_big_turn_icons2;
		case 3:
			return R.drawable.navi_big_turn_icons3;
		case 4:
			return R.drawable.navi_big_turn_icons4;
		case 5:
			return R.drawable.navi_big_turn_icons5;
		case 6:
			return R.drawable.navi_big_turn_icons6;
		case 7:
			return R.drawable.navi_big_turn_icons7;
		case 8:
			return R.drawable.navi_big_turn_icons8;
		case 9:
			return R.drawable.navi_big_turn_icons9;
		case 10:
			return R.drawable.navi_big_turn_icons10;
		case 11:
			return R.drawable.navi_big_turn_icons11;
		case 12:
			return R.drawable.navi_big_turn_icons12;
		case 13:
			return R.drawable.navi_big_turn_icons13;
		case 14:
			return R.drawable.navi_big_turn_icons14;
		case 15:
			return R.drawable.navi_big_turn_icons15;
		case 16:
			return R.drawable.navi_big_turn_icons16;
		case 17:
			return R.drawable.navi_big_turn_icons17;
		case 18:
			return R.drawable.navi_big_turn_icons18;
		case 19:
			return R.drawable.navi_big_turn_icons19;
		case 20:
			return R.drawable.navi_big_turn_icons20;
		case 21:
			return R.drawable.navi_big_turn_icons21;
		case 22:
			return R.drawable.navi_big_turn_icons22;
		case 23:
			return R.drawable.navi_big_turn_icons23;
		case 24:
			return R.drawable.navi_big_turn_icons24;
		case 25:
			return R.drawable.navi_big_turn_icons25;
		case 26:
			return R.drawable.navi_big_turn_icons26;
		case 27:
			return R.drawable.navi_big_turn_icons27;
		case 28:
			return R.drawable.navi_big_turn_icons28;
		case 29:
			return R.drawable.navi_big_turn_icons29;
		case 30:
			return R.drawable.navi_big_turn_icons30;
		case 31:
			return R.drawable.navi_big_start;
		case 32:
			return R.drawable.navi_big_turn_icons32;
		case 33:
			return R.drawable.navi_big_turn_icons33;
		case 34:
			return R.drawable.navi_big_turn_icons34;
		case 35:
			return R.drawable.navi_big_turn_icons35;
		case 36:
			return R.drawable.navi_big_turn_icons36;
		case 37:
			return R.drawable.navi_big_turn_icons37;
		case 38:
			return R.drawable.navi_big_turn_icons38;
		case 39:
			return R.drawable.navi_big_turn_icons39;
		case 40:
			return R.drawable.navi_big_turn_icons40;
		case 41:
			return R.drawable.navi_big_start;
		case 43:
			return R.drawable.navi_big_turn_icons43;
		case 44:
			return R.drawable.navi_big_turn_icons44;
		case 45:
			return R.drawable.navi_big_turn_icons45;
		case 46:
			return R.drawable.navi_big_turn_icons46;
		case 47:
			return R.drawable.navi_big_turn_icons47;
		case 48:
			return R.drawable.navi_big_turn_icons48;
		case 1002:
			return R.drawable.navi_big_turn_icons1002;
		case 1004:
			return R.drawable.navi_big_turn_icons1004;
		case 1007:
			return R.drawable.navi_big_turn_icons1007;
		case 1012:
			return R.drawable.navi_big_turn_icons1012;
		case 1013:
			return R.drawable.navi_big_turn_icons1013;
		case 1014:
			return R.drawable.navi_big_turn_icons1014;
		case 1015:
			return R.drawable.navi_big_turn_icons1015;
		case 1016:
			return R.drawable.navi_big_turn_icons1016;
		case 1017:
			return R.drawable.navi_big_turn_icons1017;
		case 1018:
			return R.drawable.navi_big_turn_icons1018;
		case 1019:
			return R.drawable.navi_big_turn_icons1019;
		case 1020:
			return R.drawable.navi_big_turn_icons1020;
		default:
			break;
		}
		return R.drawable.navi_big_start;
	}
	/**
	 * 转向图标代码转为图片资源, 1020以上的代码减去1012后再查找
	 */
	public int mapTurnIcon(int turnIcon){
		// Codes up to 52 are looked up directly. Codes above 1020 are shifted down by 1012, so
		// 1021 shows the icon for 9. Codes 53 to 1020 reach the lookup unchanged: 1002, 1004,
		// 1007 and 1012 to 1020 get their own icons, the rest the default start icon.
		if(turnIcon <= 52){
			return turnIconResource(turnIcon);
		}else if(turnIcon > 1020){
			int avoidRoadType = turnIcon - 1012;
			return turnIconResource(avoidRoadType);
		}else{
			//[53~1011无定义]
		}
		return turnIconResource(turnIcon);
	}
	private void onSimNaviBegin(){}
	private void onSimNaviEnd(){}
	public void onAttach(){}
	/**
	 * While no route is shown, this moves the speed arc; once showRouteInfo sets routeVisible,
	 * only updateTracking and the GPS callback redraw it, but currentSpeed is still updated here.
	 */
	public void setSpeed(float speed){
		currentSpeed = speed;
		if(routeVisible == false){ //路线未就绪
			float curSpeed = (currentSpeed * SECONDS_PER_HOUR) / 1000;
			speedBar.setCurrentValues((int)(curSpeed + 0.5F));
		}
	}
	/**
	 * The icon id is read only when showing the warning; hiding it leaves the previous icon in
	 * place.
	 */
	protected void setWarningVisibility(int visibility, int waringIconId){
		warningLayout.setVisibility(visibility);
		if(visibility == View.VISIBLE){
			Drawable drawble = getResources().getDrawable(waringIconId);
			warningIconView.setBackground(drawble);
		}
	}
	/**
	 * Expects non-null session data. The speed is copied into currentSpeed so the GPS callback
	 * redraws the same value later.
	 */
	private void updateTracking(NaviSessionData session){
		currentSpeed = session.speed;
		float curSpeed = (session.speed * SECONDS_PER_HOUR) / 1000;
		speedBar.setCurrentValues((int)(curSpeed + 0.5F));
		turnIconView.setBackgroundResource(mapTurnIcon(session.turnIcon));
		// A turn icon of 0 clears the road text. Otherwise the text is rewritten only when the
		// name differs from the cache, and the cache holds the name shown, or is emptied on clearing.
		if(session.turnIcon != 0){
			if (!nextRoadName.equals(session.nextRoadName)) {
				nextRoadView.setText(session.nextRoadName);
			}
		}else{
			nextRoadView.setText("");
		}
		nextRoadName = session.turnIcon != 0 ? session.nextRoadName : "";
		// Distances of 1000 and more go through formatDistance with the kilometre unit, 1 or less
		// shows 现在 with no unit, and anything between shows metres, so 850 reads 850 米.
		if(session.turnIconDistance >= 1000){
			distanceView.setText(formatDistance(session.turnIconDistance));
			distanceUnitView.setText("公里");
		}else{
			if(session.turnIconDistance <= 1){
				 distanceView.setText("现在");
				 distanceUnitView.setText("");
			 }else{
				 distanceView.setText("" + session.turnIconDistance);
				 distanceUnitView.setText("米");
			 }
		}
	}
	/**
	 * Asks NaviCoreUtil for the string with the kilometre flag set; callers add the unit text
	 * themselves and show it only for 1000 and above.
	 */
	private static String formatDistance(int distance) {
		boolean formatKilometer = true;
        return NaviCoreUtil.distance2String(distance, 0, formatKilometer).distanceString;
	}
	/**
	 * Whole hours, remainder dropped: 5000 s gives 1.
	 */
	private int getHours(int second){
		return second / 3600;
	}
	/**
	 * Minutes left after whole hours, seconds dropped: 5000 s gives 1400 / 60 = 23.
	 */
	private int getMinutes(int second){
		return (second % SECONDS_PER_HOUR) / SECONDS_PER_MINUTE;
	}
	/**
	 * Most event codes only log, 16 and 17 call empty hooks, and only 3 and 8 change the UI.
	 */
	protected void onNaviEvent(int what, Object data){
		switch (what) {
		case 12:
			Log.d("yusc", "--manualStartStateBegin");
			break;

		case 13:
			Log.d("yusc", "--manualStartStateEnd");
			break;
			
		case 18:
			Log.d("yusc", "--cameraAuthFailed");
			break;
			
		case 9:
			Log.d("yusc", "--routing");
			break;
		/**开始算路*/
		case 1:
			Log.d("yusc", "--routeStarted");
			break;
		/**算路成功*/
		case 3:
			Log.d("yusc", "--routeComplete");
			// showRouteInfo runs before the null check, so the route widgets appear even without a
			// collection; only the first route's time and length are then drawn, so routes needs
			// at least one entry.
			showRouteInfo();
			RouteCollection routeCollection = (RouteCollection)data;
			//设置算路成功后的信息
			if (routeCollection != null) {
				updateRouteInfo(routeCollection.routes[0]);
			}
			break;
		/**行车过程中更新自车位置等信息*/
		case 8:
			Log.d("yusc", "--tracking");
			// data must be NaviSessionData for this code, or the cast throws.
			updateTracking((NaviSessionData)data);
			break;
			
		case 16:
			Log.d("yusc", "--simNaviBegin");
			onSimNaviBegin();
			break;
		case 17:
			Log.d("yusc", "--simNaviEnd");
			onSimNaviEnd();
			break;
			
		case 7:
			Log.d("yusc", "--destArrived");
			break;

		case 2:
			Log.d("yusc", "--rerouteStarted");
			break;
		case 4:
			Log.d("yusc", "--rerouteComplete");
			break;
		case 6:
			Log.d("yusc", "--rerouteFailed");
			
			break;
	
		case 11:
			Log.d("yusc", "--rerouteCancelled");
			break;
		case 14:
			Log.d("yusc", "--newRouteTaken");
			break;
			/**算路失败*/
		case 5:
			Log.d("yusc", "--routeFailed");
			
			break;
			/**算路被取消*/
		case 10:
			Log.d("yusc", "--routeCancelled");
			
			break;
		case 15:
			Log.d("yusc", "--needsReroute");
			
			break;
		case 19:
			Log.d("yusc", "--wayPointArrived");
			break;
		default:
			break;
		}
	}
	/**
	 * 更新行车进度
	 */
	public void updateProgress(NaviProgressData progress){
		// Null progress is ignored and the previous values stay on screen.
		if(null != progress){
			int remainTime = progress.remainingTime;
			// Remaining distance is route length minus distance driven: 12000 - 4500 = 7500, shown
			// through formatDistance in kilometres.
			int remainDist = progress.routeLength - progress.curDistance;
			// The hour view and its unit are hidden for less than an hour, so 1500 s shows only 25
			// minutes.
			if( getHours(remainTime) > 0){
				arriveHourView.setVisibility(View.VISIBLE);
				arriveHourUnitView.setVisibility(View.VISIBLE);
				arriveHourView.setText("" + getHours(remainTime));
			}else{
				arriveHourView.setVisibility(View.GONE);
				arriveHourUnitView.setVisibility(View.GONE);
				arriveHourView.setText("" + 0);
				
			}
			int minutes = getMinutes(remainTime);
			// Less than one whole minute, such as 40 s, shows 小于1 instead of 0.
			if(minutes >= 1){
				arriveMinuteView.setText("" + getMinutes(remainTime));
			}else{
				arriveMinuteView.setText("小于1");
			}
			//剩余距离
			String distanceStr = formatDistance(remainDist);
			if(remainDist >= 1000){
				remainText.setText(distanceStr);
				remainUnitView.setText("公里");
			}else{
				if(remainDist <= 1){
					 remainText.setText("到达");
					 remainUnitView.setText("");
				 }else{
					 remainText.setText("" + remainDist);
					 remainUnitView.setText("米");
				 }
			}
		}
	}
	/**
	 * 算路成功后,刷新路线信息UI
	 */
	public void updateRouteInfo(RouteBase route){
		// Same display rules as updateProgress, but fed from the route's estimated time and full
		// length, so the totals appear as soon as routing succeeds.
		if(null != route){
			int remainingTime = route.getEstimatedTime();
			int remainingDistance = route.getLength();
			if(getHours(remainingTime) > 0){
				arriveHourView.setVisibility(View.VISIBLE);
				arriveHourUnitView.setVisibility(View.VISIBLE);
				arriveHourView.setText("" + getHours(remainingTime));
			}else{
				arriveHourView.setVisibility(View.GONE);
				arriveHourUnitView.setVisibility(View.GONE);
				arriveHourView.setText("" + 0);
			}
			//显示分钟
			int minutes = getMinutes(remainingTime);
			if(minutes >= 1){
				arriveMinuteView.setText("" + getMinutes(remainingTime));
			}else{
				arriveMinuteView.setText("小于1");
			}
			//显示剩余距离
			String dstanceStr = formatDistance(remainingDistance);
			if(remainingDistance >= 1000){
				remainText.setText(dstanceStr);
				remainUnitView.setText("公里");
			}else{
				if(remainingDistance <= 1){
					 remainText.setText("到达");
					 remainUnitView.setText("");
				 }else{
					 remainText.setText("" + remainingDistance);
					 remainUnitView.setText("米");
				 }
			}
		}
	}
	/**
	 * 算路成功,强制显示路线相关UI
	 */
	public void showRouteInfo(){
		// Reveals the three groups clearInfo hides and sets routeVisible, which stops setSpeed
		// from drawing the arc.
		timeLayout.setVisibility(VISIBLE);
		remainLayout.setVisibility(VISIBLE);
		topLayout.setVisibility(View.VISIBLE);
		routeVisible = true;
	}
	/**
	 * Returns to the state before routing: route widgets hidden and setSpeed drawing the arc
	 * again.
	 */
	protected void resetRouteState(){
		clearInfo();
		routeVisible = false;
	}
	/**
	 * Runs from setup in the constructor and from resetRouteState; emptying the road name cache
	 * makes the next tracking update write the road text again.
	 */
	public void clearInfo(){
		//重置车速和路线信息到起始状态
		speedBar.setCurrentValues(0.0F);
		
		arriveHourView.setText("" + 0);
		arriveMinuteView.setText("" + 0);
		timeLayout.setVisibility(View.GONE);
		
		remainText.setText("" + 0);
		remainUnitView.setText("m");
		remainLayout.setVisibility(View.GONE);
		
		turnIconView.setBackgroundDrawable(null);
		nextRoadView.setText("");
		nextRoadName = "";
		distanceView.setText("");
		distanceUnitView.setText("");
		
		topLayout.setVisibility(View.GONE);
	}
	protected void onPrepare(){}
	protected void onStart(){}
	/**
	 * Called when the AR layout is destroyed. The GPS listener goes with GpsStatusMonitor.stop(),
	 * which the layout calls next.
	 */
	protected void onStop(){
		NaviProgressMonitor.getInstance().removeListener(progressListener);
	}
}
