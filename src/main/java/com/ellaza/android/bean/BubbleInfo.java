/*
 * Keeps the display state of one search-result POI bubble: a Poi, a mark type, and flags packed
 * into one int. The public setters for panel state, showing and the Poi also mark the record
 * valid. reset clears every flag bit, validity included, but keeps the Poi and the mark type.
 * clone copies only valid records, so an invalid one clones to a blank bubble.
 */
package com.ellaza.android.bean;

import com.ellaza.android.query.bean.Poi;

/**
 * 搜索Poi点气泡的信息
 *
 */
public class BubbleInfo implements Cloneable {

    /**
     * Bit layout: 17 popping, 18 valid, 20 draggable, 21 expandable, 23 showing, 24 to 27 panel
     * state; each single-bit mask equals its flag.
     */
    private int mBubbelState = 0;
    private Poi mPoiInfo;
    private static final int DRAGABLE_SHIFT = 20;
    private static final int EXPANDABLE_SHIFT = 21;
    private static final int DRAGABLE = 1 << DRAGABLE_SHIFT;
    private static final int DRAGABLE_MASK = 1 << DRAGABLE_SHIFT;
    private static final int EXPANDABLE = 1 << EXPANDABLE_SHIFT;
    private static final int EXPANDABLE_MASK = 1 << EXPANDABLE_SHIFT;
    private static final int POPING_SHIFT = 17;
    private static final int POPING = 1 << POPING_SHIFT;
    private static final int POPING_MASK = 1 << POPING_SHIFT;
    private static final int VALIDITY_SHIFT = 18;
    private static final int VALID = 1 << VALIDITY_SHIFT;
    private static final int VALID_MASK = 1 << VALIDITY_SHIFT;
    private static final int STATE_SHIFT = 23;
    private static final int STATE_SHOW = 1 << STATE_SHIFT;
    private static final int STATE_MASK = 1 << STATE_SHIFT;
    private static final int PANEL_STATE_SHIFT = 24;
    private static final int PANEL_STATE_MASK = 0xf << PANEL_STATE_SHIFT;
    /**
     * Defaults to MARK_TYPE_NONE (-1); the other constants run 0 to 4, plus 9, and setMarkType
     * accepts any int without checks and without touching validity.
     */
    private int markType = MARK_TYPE_NONE;

    public static final int MARK_TYPE_NONE = -1;
	
    /**
     * 默认的type累加
     */
	public static final int MARK_TYPE_DEFAULT = 0;
    /**
     * 收藏点的type累加
     */
	public static final int MARK_TYPE_FAVORITE = MARK_TYPE_DEFAULT+1;
    /**
     * 单个搜索展示的type的累加
     */
	public static final int MARK_TYPE_SINGLE = MARK_TYPE_DEFAULT + 2;
    /**
     * 多个点展示的type的累加
     */
	public static final int MARK_TYPE_POI_SET = MARK_TYPE_DEFAULT + 3;
    /**
     * 搜索结果的type的累加
     */
	public static final int MARK_TYPE_SEARCH = MARK_TYPE_DEFAULT + 4;
    /**
     * 其他地图标注点的type
     */
	public static final int MARK_TYPE_OTHER = 9;

	
	public int getMarkType(){
		return markType;
	}
	
	public void setMarkType(int markType){
		this.markType = markType;
	}
	
    /**
     * set the panel state
     */
    public void setPanelState(int state) {
        // Clears the four panel bits first so an old state cannot mix with the new one; state must
        // be 0 to 15, e.g. 3 becomes 0x03000000 and reads back as 3, while 17 would also set bit
        // 28, which the mask never clears, and read back as 1.
        mBubbelState &= ~PANEL_STATE_MASK;
        mBubbelState |= state << PANEL_STATE_SHIFT;
        setValid();
    }

    /**
     * get the state of panel
     */
    public int getPanelState() {
        // The mask excludes bit 31, so the shift always yields 0 to 15.
        return (mBubbelState & PANEL_STATE_MASK) >> PANEL_STATE_SHIFT;
    }

    /**
     * true show while false hide
     */
    public void setIfShowing(boolean state) {
        if (state) {
            mBubbelState |= STATE_SHOW;
        } else {
            mBubbelState &= ~STATE_MASK;
        }
        setValid();
    }


    private void setDragable(boolean flag) {

        if (flag) {
            mBubbelState |= DRAGABLE;
        } else {
            mBubbelState &= ~DRAGABLE_MASK;
        }
        setValid();
    }

    private void setExpandable(boolean flag) {
        if (flag) {
            mBubbelState |= EXPANDABLE;
        } else {
            mBubbelState &= ~EXPANDABLE_MASK;
        }
        setValid();
    }

    /**
     * Unlike the other setters it leaves validity untouched, and only reset clears this bit again.
     */
    public void setPoping() {
        mBubbelState |= POPING;
    }

    public boolean isPoping() {
        return (mBubbelState & POPING_MASK) != 0;
    }

    private void setValid() {
        mBubbelState |= VALID;
    }

    public boolean isValid() {
        return (mBubbelState & VALID_MASK) != 0;
    }

    public boolean isShowing() {
        return (mBubbelState & STATE_MASK) != 0;
    }

    private boolean isDragable() {
        return (mBubbelState & DRAGABLE_MASK) != 0;
    }

    private boolean isExpandable() {
        return (mBubbelState & EXPANDABLE_MASK) != 0;
    }

    public Poi getPoiInfo() {
        return mPoiInfo;
    }

    public void setPoiInfo(Poi info) {
        mPoiInfo = info;
        setValid();
    }

    /**
     * reset the info
     */
    public void reset() {
        mBubbelState = 0;
    }

    @Override
    public BubbleInfo clone() {
        BubbleInfo info = new BubbleInfo();
        // The popping, draggable and expandable bits are not copied, and the new bubble refers to
        // the same Poi object.
        if (this.isValid()) {
            info.setPanelState(this.getPanelState());
            info.setIfShowing(this.isShowing());
            info.setPoiInfo(this.getPoiInfo());
            info.setMarkType(this.getMarkType());
        }
        return info;
    }

    public String getPrintInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append("BubbleInfo{poi name=").append(mPoiInfo == null ? "null" : mPoiInfo.getName())
                .append(",is valid=").append(isValid())
                .append(",is showing=").append(isShowing())
                .append(",panel state=").append(getPanelState()).append('}');
        return sb.toString();
    }
}
