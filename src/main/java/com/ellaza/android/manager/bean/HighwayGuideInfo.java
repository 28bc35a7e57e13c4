/*
 * Wraps one HighwayGuideItem from the navigation engine for display. The constructor sorts the
 * item's texts once: road-number texts become HighwayRoadText entries, and the rest are joined
 * into one semicolon-separated string. Service area fields are copied only for engine type 3.
 * Getters read these cached results or the item itself, and equality and hashing use the name,
 * distance text and type.
 */
package com.ellaza.android.manager.bean;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.navi.HighwayGuideItem;
import com.ellaza.navi.HighwayGuideText;

import java.util.ArrayList;
import java.util.List;

public final class HighwayGuideInfo {

	public enum HighWayGuideType {
		IC(2), invalid(0), JC(2), PA(1), SA(1), TG(3);

		private int subType;

		private HighWayGuideType(int type) {
			subType = type;
		}

		/**
		 * 将引擎给出的信息类型转换为枚举
		 * 
		 * @param type
		 * @return HighWayGuideType
		 */
		public static HighWayGuideType valueOf(int type) {
			// Unknown codes, including 0, map to invalid instead of throwing. This int overload
			// sits beside the enum's built-in valueOf(String).
			switch (type) {
			case 3:
				return SA;
			case 2:
				return JC;
			case 1:
				return IC;
			case 4:
				return PA;
			case 5:
				return TG;
			default:
				return invalid;
			}
		}

		/**
		 * The value comes from the constructor argument, not the engine code. IC and JC both carry
		 * 2, so isSubType(2) is true for either of them.
		 */
		public boolean isSubType(int type) {
			return subType == type;
		}
	}

	public static final int KIND_A = 0;
	public static final int KIND_B = 1;
	public static final int KIND_C = 2;
	public static final int KIND_D = 3;

	private HighwayGuideItem item;
	private HighwayRoadText[] roadTexts;
	/**
	 * 其它文本信息，多条以分号隔开
	 */
	private String otherText;
	/**
	 * 服务区的类型
	 */
	private int serviceAreaEstablishment;
	private int serviceAreaGasBrand;

	private String customDistance = null;

	public HighwayGuideInfo(HighwayGuideItem item) {
		this.item = item;
		// Type 3 is the code that valueOf maps to SA. For every other type both service area
		// fields stay 0.
		if (item.type == 3) {
			serviceAreaEstablishment = item.serviceAreaEstablishment;
			serviceAreaGasBrand = item.serviceAreaGasBrand;
		}
		StringBuffer sb = new StringBuffer();
		List<HighwayRoadText> roadTexts = new ArrayList<HighwayRoadText>();
		// Road number types 1 to 4 become HighwayRoadText entries. Anything else is appended with
		// a trailing semicolon, so texts "A" (type 0) and "B" (type 7) give "A;B;".
		for (HighwayGuideText highwayGuideText : item.texts) {
			switch (highwayGuideText.roadNumberType) {
			case 1:
				roadTexts.add(new HighwayRoadText(highwayGuideText));
				break;
			case 2:
				roadTexts.add(new HighwayRoadText(highwayGuideText));
				break;
			case 3:
				roadTexts.add(new HighwayRoadText(highwayGuideText));
				break;
			case 4:
				roadTexts.add(new HighwayRoadText(highwayGuideText));
				break;
			default:
				sb.append(highwayGuideText.text + ";"); //$NON-NLS-1$
				break;
			}
			if (Log.isLoggable(LogTag.EXPANDVIEW, 3)) {
				Log.i(LogTag.EXPANDVIEW, " -->> , this = " + this //$NON-NLS-1$
						 + ", HighwayGuideText = " + highwayGuideText); //$NON-NLS-1$
			}
		}
		this.roadTexts = new HighwayRoadText[roadTexts.size()];
		this.roadTexts = roadTexts.toArray(this.roadTexts);
		// The last separator is dropped, so "A;B;" becomes "A;B". With no such texts the result is
		// an empty string, never null.
		if (sb.length() == 0) {
			this.otherText = ""; //$NON-NLS-1$
		} else {
			this.otherText = sb.toString();
			this.otherText = this.otherText.substring(0, this.otherText.length() - 1);
		}
	}

	/**
	 * 获取信息类型
	 * 
	 * @return HighWayGuideType
	 */
	public HighWayGuideType getType() {
		return HighWayGuideType.valueOf(item.type);
	}

	/**
	 * 获取绝对距离
	 * 
	 * @return int
	 */
	public int getAbsDistance() {
		return item.absDistance;
	}

	/**
	 * 获取距离
	 * 
	 * @return int
	 */
	public int getDistance() {
		return item.distance;
	}

	/**
	 * 获取距离的文本
	 * 
	 * @return String
	 */
	public String getDistanceText() {
		// A non-empty customDistance wins; otherwise the item's distance is formatted with the EN
		// unit setting.
		return StringUtil.isEmpty(customDistance) ? GISUtils.formatDistance(getDistance(),
				GISUtils.DistanceUnit.EN) : customDistance;
	}

	/**
	 * 获取所有道路文本
	 * 
	 * @return HighwayRoadText[]
	 */
	public HighwayRoadText[] getRoadTexts() {
		return roadTexts;
	}

	/**
	 * 获取所有其它所有道路文本。多条用分号分割
	 * 
	 * @return String
	 */
	public String getOtherText() {
		return otherText;
	}

	public String getName() {
		return item.name;
	}

	public int getServiceAreaEstablishment() {
		return serviceAreaEstablishment;
	}

	public int getServiceAreaGasBrand() {
		return serviceAreaGasBrand;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		// Only the name is hashed, which stays consistent with equals because equal instances must
		// have equal names.
		final int prime = 31;
		int result = 1;
		String name = getName();
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(Object obj) {
		// Equal means matching distance texts and matching names, where two null names count as a
		// match. The type is compared only after a non-null name has matched.
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}

		HighwayGuideInfo guideInfo = (HighwayGuideInfo) obj;
		if (!getDistanceText().equals(guideInfo.getDistanceText())) {
			return false;
		}

		String name = this.getName();
		if (name == null) {
			if (guideInfo.getName() != null) {
				return false;
			}
		} else if (!name.equals(guideInfo.getName())) {
			return false;
		} else if (this.getType() != guideInfo.getType()) {
			return false;
		}

		return true;
	}

}
