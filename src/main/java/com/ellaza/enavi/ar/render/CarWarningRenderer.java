/*
 * Draws the detected-vehicle overlay. Each frame, onDrawFrame first reads ArData slot 4 and turns
 * each car's pixel box, taken from a 1280×720 frame, into a normalized center/size rect with a
 * fixed 1.25 width-to-height ratio. It then hands the packed rects to WarningCarRenderer. A front
 * car also places a distance label and sets the warning level, which colors both the car layer and
 * the label.
 */
package com.ellaza.enavi.ar.render;

import android.content.Context;
import android.graphics.Color;

import com.ellaza.enavi.ar.config.DisplayConfig;
import com.ellaza.enavi.ar.entity.ArCar;
import com.ellaza.enavi.ar.entity.ArData;
import com.ellaza.enavi.ar.ui.display.DensityUtil;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * 车辆报警渲染
 */
public class CarWarningRenderer extends RenderGroup {
	
	private WarningCarRenderer carLayer; 
	private DistanceTextRenderer warningLayer;
	private ArTurnRenderer radarLayer;
	
	// 测距数字宽度缩放系数
	private float scale;
	/*
	 * 车辆宽高比限制
	 */
	private float aspectRatioLimit = 1.25f;
	
	// 上次刷新时间 
	private long lastTimestamp;
	
	public CarWarningRenderer(Context context) {
		super(context);
		
		// Density × 64 / 77; at density 2.0 this is about 1.662. It is used only to widen the
		// distance label.
		scale = DensityUtil.getDensity(getContext()) * 64 / 77;
		
		addChild(new SpeedLimitBoardRenderer(context));
		
		warningLayer = new DistanceTextRenderer(context);
		// The label starts hidden; updateCars hides it every frame, and applyWarning shows it
		// again only for red or yellow.
		warningLayer.setEnabled(false);
		warningLayer.setTextColor(Color.parseColor("#FFE7020B"));
		warningLayer.setTextSize(40);
		addChild(warningLayer);
		
		radarLayer = new ArTurnRenderer(context);
		addChild(radarLayer);
		
		carLayer = new WarningCarRenderer(context);
		addChild(carLayer);
	}
	
	// 更新车辆
	private void updateCars() {
		ArData data = ArDataHolder.getData(4);
		
		warningLayer.setEnabled(false);
		// 不需要绘制
		if (data == null || (lastTimestamp == data.getTimestamp()
				&& System.currentTimeMillis() - lastTimestamp > 1000)) {
			carLayer.setInstances(null, 0, 0);
			return;
		}
		
		// 记录上次刷新时间
		lastTimestamp = data.getTimestamp();
		
		List<ArCar> cars = data.getCarList();
		if (cars != null && !cars.isEmpty()) {
			float rect[];
			// Holds four floats per car: center x, center y, width, height.
			float[] carRects = new float[cars.size() * 4];
			// 前车
			int warnIndex = -1;
			// 索引
			int i = 0;
			for (ArCar car : cars) {
				// 转换车辆坐标
				rect = computeCarRect(car.getStartX(), car.getStartY(),
						car.getWidth(), car.getHeight());
				carRects[i * 4] = rect[0];
				carRects[i * 4 + 1] = rect[1];
				carRects[i * 4 + 2] = rect[2];
				carRects[i * 4 + 3] = rect[3];
				
				// 测距数字和前车预警仅对前方车辆有效
				if (car.getIsFront()) {
					// applyWarning changes rect after its values have been copied, so carRects
					// keeps the unshifted center.
					applyWarning(rect, car);
					// 前车
					warnIndex = i;
				}
				
				i++;
			}
			
			// If several cars are front, the last one's index and level win; the index is −1 when
			// there is none.
			carLayer.setInstances(carRects, cars.size(), warnIndex);
			
		} else {
			carLayer.setInstances(null, 0, 0);
		}
	}
	
	private void applyWarning(float rect[], ArCar car) {
		// 使测距数字底边与车身底边对齐
		rect[1] = rect[1] - rect[3] / 2;
		
		float offset = 0.04f;
		// 数字基准坐标
		float x = rect[0];
		float y = rect[1] - offset;
		// 测距数字尺寸
		float width = scale * 0.4f * 0.25f;
		// The label is 0.1 high and 0.1 × scale wide, for example about 0.166 at density 2.0.
		float height = 0.4f * 0.25f;
		
		// 报警等级
		int level = car.getWarnType();
		// For green the label stays hidden from the reset in updateCars.
		if (level == ArData.RED) {
			warningLayer.setRectangle(x, y, width, height);
			warningLayer.setEnabled(true);

			setWarnLevel(ArData.RED);
			warningLayer.setText(((int) car.getDistance()) + "", "m");
		} else if (level == ArData.YELLOW) {
			warningLayer.setRectangle(x, y, width, height);
			warningLayer.setEnabled(true);

			warningLayer.setText(((int) car.getDistance()) + "", "m");
			setWarnLevel(ArData.YELLOW);
		} else {
			setWarnLevel(ArData.GREEN);
		}
	}
	
	// 车辆坐标、宽高比转换(在RGB坐标系与绘图坐标系之间转换)
	private float[] computeCarRect(float x, float y, float w, float h) {
		// Forces w/h to 1.25 around the same center. For w = h = 100, temp = 80, y += 10 and h =
		// 80. For w = 200, h = 100, temp = 125, x += 37.5 and w = 125.
		if (w <= h) {
			float temp = w / aspectRatioLimit;
			if (temp > h) {
				y -= (temp - h) * 0.5f; 
			} else {
				y += (h - temp) * 0.5f;
			}
			h = temp;
		} else {
			float temp = h * aspectRatioLimit;
			if (temp > w) {
				x -= (temp - w) * 0.5f; 
			} else {
				x += (w - temp) * 0.5f; 
			}
			w = temp;
		}
		
		// 计算比例值
		float width = w / 1280; // RGB格式基准宽
		float height = h / 720; // RGB格式基准高
		
		float left = x / 1280;
		float top = y / 720;
		
		float centerX = left + width / 2;
		float centerY = top + height / 2;
		
		float[] rect = new float[4];
		rect[0] = centerX;
		rect[1] = centerY;
		rect[2] = width;
		rect[3] = height;
		
		return rect;
	}
	
	// 报警等级对应的颜色
	private int warnColor(int level) {
		if (level == ArData.RED) {
			return DisplayConfig.COLOR_RED;
		} else if (level == ArData.RED) {
			return DisplayConfig.COLOR_RED;
		} else if (level == ArData.YELLOW) {
			return DisplayConfig.COLOR_YELLOW;
		} else if (level == ArData.GREEN) {
			return DisplayConfig.COLOR_GREEN;
		} else {
			return Color.GREEN;
		}
	}
	
	public void setWarnLevel(int level) {
		// Sets the car layer's level and the label color together, so they always match.
		carLayer.setWarningLevel(level);
		warningLayer.setTextColor(warnColor(level));
	}
	
	@Override
	public void onDrawFrame(GL10 gl) {
		// Cars are updated before the children draw, so this frame uses the new rects.
		updateCars();
		
		super.onDrawFrame(gl);
	}
	
}
