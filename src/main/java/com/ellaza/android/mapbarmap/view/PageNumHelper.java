/*
 * Tracks a list split into consecutive pages, each holding head, content and foot item counts, and
 * maps list positions to pages and item types. The pages form a linked chain that starts at a
 * hidden offset node, so each page's first position is the previous node's last position plus one.
 * Each page caches its first position, last position and size. A change to a page invalidates the
 * caches of every page after it. The helper also keeps a running total of items across all pages,
 * and bounds checks compare positions against the chain and that total.
 */
package com.ellaza.android.mapbarmap.view;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.util.ArrayList;

/**
 * 按页记录列表中每页头部、内容、尾部项的数量，并计算各项在列表中的位置。
 */
public class PageNumHelper {

    /**
     * Pages in list order; each entry is also linked to its neighbours through prev/next.
     */
    private ArrayList<PageInfo> pageInfos = new ArrayList<PageInfo>();
    /**
     * Running sum of every page's item count, updated by each add, remove and count setter rather
     * than recomputed.
     */
    private int total = 0;
    /**
     * Head of the chain before the first page; it is created by the first addPage and set to null
     * by clear.
     */
    private StartOffsetPage startOffsetPage;

    /**
     * Requires at least one page, because startOffsetPage only exists after addPage.
     */
    public void setStartOffset(int startOffset) {
        // Stores offset minus one so that the first page's first position equals startOffset; for
        // example startOffset 3 stores 2, and the first page then starts at 3.
        startOffsetPage.offset = startOffset - 1;
        // Every page position depends on the offset, so all cached positions down the chain are
        // dropped.
        startOffsetPage.resetNext();
    }

    public void clear() {
        pageInfos.clear();
        startOffsetPage = null;
        total = 0;
    }

    /**
     * Appends a page after the current last one; the first page added is linked to a fresh offset
     * node, whose default offset of -1 makes positions start at 0.
     */
    public PageInfo addPage(int contentCount, int headCount, int footCount) {
        PageInfo pageInfo = new PageInfo(contentCount, headCount, footCount);
        if (pageInfos.size() > 0) {
            pageInfo.setPrev(pageInfos.get(pageInfos.size() - 1));
        } else {
            startOffsetPage = new StartOffsetPage();
            pageInfo.setPrev(startOffsetPage);
        }
        pageInfos.add(pageInfo);
        total += pageInfo.getTotal();
        return pageInfo;
    }

    /**
     * Unlinks the page by pointing its successor back at its predecessor, which may be the offset
     * node.
     */
    private void removePage(int pageIndex) {
        PageInfo pageInfo = pageInfos.get(pageIndex);
        pageInfo.getNext().setPrev(pageInfo.getPrev());
        pageInfos.remove(pageIndex);
        total -= pageInfo.getTotal();
    }

    private void setHeadCount(int pageIndex, int headCount) {
        PageInfo pageInfo = pageInfos.get(pageIndex);
        // Adjusts total by the difference only, so the running sum stays equal to the sum of the
        // page sizes.
        total += headCount - pageInfo.getHeadCount();
        pageInfo.setHeadCount(headCount);
    }

    private void setContentCount(int pageIndex, int contentCount) {
        PageInfo pageInfo = pageInfos.get(pageIndex);
        total += contentCount - pageInfo.getContentCount();
        pageInfo.setContentCount(contentCount);
    }

    private void setFootCount(int pageIndex, int footCount) {
        PageInfo pageInfo = pageInfos.get(pageIndex);
        total += footCount - pageInfo.getFootCount();
        pageInfo.setFootCount(footCount);
    }

    public int getPageCount() {
        int result = pageInfos.size();
        if (Log.isLoggable(LogTag.PAGE_LIST, 2)) {
            Log.d(LogTag.PAGE_LIST, " -->> , result = " + result);
        }
        return result;
    }

    public int getTotal() {
        int result = total;
        if (Log.isLoggable(LogTag.PAGE_LIST, 2)) {
            Log.d(LogTag.PAGE_LIST, " -->> , this = " + this + ", result = " + result);
        }
        return result;
    }

    public PageInfo getPageInfo(int pageIndex) {
        return pageInfos.get(pageIndex);
    }

    /**
     * Walks the pages in order, counting each page that lies wholly before position. For example,
     * with offset 2 and pages of sizes 5 and 4, the pages span 3..7 and 8..11; position 9 passes
     * page 0 and stops in page 1, giving 1.
     */
    public int getPageIndex(int position) {
        int result = 0;
        for (PageInfo pageInfo : pageInfos) {
            if (position > pageInfo.getLastItemPosition()) {
                result++;
            } else {
                if (position < pageInfo.getFirstItemPosition()) {
                    // This branch is only reachable before the first page, in the offset region
                    // (for example positions 0..2 above), since the pages are contiguous.
                    result = NO_POSITION;
                }
                return result;
            }
        }
        // Reached when position lies after the last page, or when there are no pages.
        return NO_POSITION;
    }

    public PageInfo getPageInfoByPosition(int position) {
        return getPageInfo(getPageIndex(position));
    }

    public static final int NO_POSITION = -1;

    /**
     * Needs at least one page; with no pages, get(0) throws.
     */
    public boolean isFirstItem(int position) {
        return pageInfos.get(0).getFirstItemPosition() == position;
    }

    public boolean isLastItem(int position) {
        return pageInfos.get(getPageCount() - 1).getLastItemPosition() == position;
    }

    /**
     * Pages are in ascending order, so once position falls below a page's first position it cannot
     * start any later page and the loop stops early.
     */
    public boolean isFirstItemInPage(int position) {
        boolean result = false;
        for (PageInfo pageInfo : pageInfos) {
            int firstItemPosition = pageInfo.getFirstItemPosition();
            if (position == firstItemPosition) {
                return true;
            } else if (position < firstItemPosition) {
                return false;
            }
        }
        return result;
    }

    public boolean isLastItemInPage(int position) {
        boolean result = false;
        for (PageInfo pageInfo : pageInfos) {
            int lastItemPosition = pageInfo.getLastItemPosition();
            if (position == lastItemPosition) {
                return true;
            } else if (position < lastItemPosition) {
                return false;
            }
        }
        return result;
    }

    public boolean isOuterTop(int position) {
        // Positions at or before the offset node's last position fall in the area above the first
        // page.
        boolean result = position <= startOffsetPage.getLastItemPosition();
        if (Log.isLoggable(LogTag.PAGE_LIST, 2)) {
            Log.d(LogTag.PAGE_LIST, " -->> , result = " + result);
        }
        return result;
    }

    public boolean isOuterBottom(int position) {
        // The first position past the pages is total plus the offset plus one. For example, with
        // offset 2 and 9 items, positions 12 and beyond are outer bottom. With no pages, the bound
        // is simply total.
        boolean result = position >= getTotal() + (startOffsetPage == null ? 0 : startOffsetPage.offset + 1);
        if (Log.isLoggable(LogTag.PAGE_LIST, 2)) {
            Log.d(LogTag.PAGE_LIST, " -->> , result = " + result);
        }
        return result;
    }

    /**
     * A chain node that knows its successor and its own last position, so that a page can derive
     * its start from whatever precedes it.
     */
    private static abstract class PageLink {
        protected PageInfo next = null;

        protected void setNext(PageInfo next) {
            this.next = next;
        }

        protected abstract int getLastItemPosition();

        // 使后续各页缓存的位置与总数失效
        protected void resetNext() {
            if (next != null) {
                next.firstPosition = NO_POSITION;
                next.lastPosition = NO_POSITION;
                next.total = NO_POSITION;
                // The recursion reaches every later page, so one change costs time in proportion
                // to the number of pages after it.
                next.resetNext();
            }
        }

    }

    /**
     * Holds no items; its last position is just the offset, and it has no cached fields to reset.
     */
    private class StartOffsetPage extends PageLink {
        private int offset = NO_POSITION;

        @Override
        protected int getLastItemPosition() {
            return offset;
        }
    }

    public static class PageInfo extends PageLink {
        private PageLink prev = null;
        private int contentCount = 0;
        private int headCount = 0;
        private int footCount = 0;

        /**
         * NO_POSITION (-1) marks a cache value as not yet computed; any getter recomputes it on
         * demand.
         */
        private int firstPosition = NO_POSITION;
        private int lastPosition = NO_POSITION;
        private int total = NO_POSITION;

        /**
         * Each setter rejects negative counts. Its resetNext has no effect here because a new page
         * has no successor yet.
         */
        public PageInfo(int contentCount, int headCount, int footCount) {
            setContentCount(contentCount);
            setHeadCount(headCount);
            setFootCount(footCount);
        }

        public PageLink getPrev() {
            return prev;
        }

        /**
         * Sets the links in both directions, so getNext on the previous node returns this page.
         */
        private void setPrev(PageLink prev) {
            prev.setNext(this);
            this.prev = prev;
        }

        public PageInfo getNext() {
            return next;
        }

        public int getContentCount() {
            return contentCount;
        }

        private void setContentCount(int contentCount) {
            checkNum(contentCount);
            this.contentCount = contentCount;
            resetNext();
        }

        public int getHeadCount() {
            return headCount;
        }

        private void setHeadCount(int headCount) {
            checkNum(headCount);
            this.headCount = headCount;
            resetNext();
        }

        public int getFootCount() {
            return footCount;
        }

        private void setFootCount(int footCount) {
            checkNum(footCount);
            this.footCount = footCount;
            resetNext();
        }

        public int getFirstItemPosition() {
            if (firstPosition == NO_POSITION) {
                // Computed from the predecessor, which may itself recompute recursively back to
                // the offset node.
                firstPosition = prev.getLastItemPosition() + 1;
            }
            return firstPosition;
        }

        @Override
        public int getLastItemPosition() {
            if (lastPosition == NO_POSITION) {
                // For example, first position 3 with 6 items gives last position 3 + 6 - 1 = 8.
                lastPosition = this.getFirstItemPosition() + getTotal() - 1;
            }
            return lastPosition;
        }

        public int getTotal() {
            if (total == NO_POSITION) {
                total = contentCount + headCount + footCount;
            }
            return total;
        }

        private void checkNum(int num) {
            if (num < 0) {
                throw new RuntimeException("num must >= 0");
            }
        }

        public static enum PAGE_ITEM_TYPE {
            CONTENT, HEAD, FOOT
        }

        /**
         * The slots run head, then content, then foot. For example, with first position 3, head 2,
         * content 3 and foot 1: positions 3..4 are HEAD, 5..7 are CONTENT and 8 is FOOT. Positions
         * outside 3..8 throw.
         */
        public PAGE_ITEM_TYPE getPageItemType(int position) {
            if (position < getFirstItemPosition() || position > getLastItemPosition()) {
                throw new RuntimeException("position out of bounds");
            }
            return position < getFirstItemPosition() + headCount ? PAGE_ITEM_TYPE.HEAD : //
                    (position < getFirstItemPosition() + headCount + contentCount ? PAGE_ITEM_TYPE.CONTENT : PAGE_ITEM_TYPE.FOOT);
        }
    }

}
