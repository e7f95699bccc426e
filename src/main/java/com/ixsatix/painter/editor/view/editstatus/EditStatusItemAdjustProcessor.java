/*
 * Lays out a config's buttons around an element, visiting them in the config's key order. Corner
 * buttons cycle through cornerOrder until the callback accepts one. Edge buttons cycle through
 * edgeOrder, stacked behind the buttons already placed on that edge. When no edge fits, a button
 * gets a free x/y spot near a corner of the bounds that lies inside the element's outline, and
 * later such buttons stack from it. lastItem and lastCorner carry this stacking within one adjust
 * pass, which resets them first.
 */
package com.ixsatix.painter.editor.view.editstatus;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.painter.core.geometry.GeometryUtils;
import com.ixsatix.painter.editor.view.editstatus.EditStatusConfig.EditStatusItem;
import com.ixsatix.painter.editor.view.editstatus.EditStatusConfig.ItemPosition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EditStatusItemAdjustProcessor {
    /**
     * Spacing between buttons stacked by free placement, converted from dp once when the class
     * loads.
     */
    private static final int handleOffset = DensityUtils.dpToPx(IxsatixApplication.getContext(), 34.0F);

    /**
     * Edge positions are tried in this order, wrapping around, starting from the item's default
     * edge.
     */
    private int[] edgeOrder = {
            ItemPosition.TopMiddle,
            ItemPosition.LeftMiddle,
            ItemPosition.BottomMiddle,
            ItemPosition.RightMiddle,
    };

    /**
     * TopLeft is not listed, so a corner item whose default is TopLeft is not moved at all.
     */
    private int[] cornerOrder = {
            ItemPosition.TopRight,
            ItemPosition.BottomLeft,
            ItemPosition.BottomRight,
    };

    /**
     * The most recent freely placed item and the bounds corner it was placed from; later edge
     * items that fit nowhere stack on it.
     */
    private EditStatusItem lastItem;
    private Corner lastCorner;

    /**
     * Returns the center of the last item placed on the given edge, as its offset plus half its
     * icon width, or 0 if none: offset 10 with a 40-pixel icon gives 30.
     */
    private float getLastItemCenter(HashMap<Integer, List<EditStatusItem>> placedMap, int position) {
        List<EditStatusItem> items = placedMap.get(position);
        if (items == null || items.isEmpty()) {
            return 0;
        }
        EditStatusItem last = items.get(items.size() - 1);
        return last.getOffset() + last.getBitmap().getWidth() / 2.f;
    }

    private int indexOf(int[] list, int value) {
        for (int i = 0; i < list.length; i++) {
            if (list[i] == value) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Builds the region enclosed by the first four points in order; setPath needs a clip region,
     * here the path's bounds truncated to ints.
     */
    private Region toRegion(List<PointF> points) {
        Path path = new Path();
        path.moveTo(points.get(0).x, points.get(0).y);
        path.lineTo(points.get(1).x, points.get(1).y);
        path.lineTo(points.get(2).x, points.get(2).y);
        path.lineTo(points.get(3).x, points.get(3).y);
        path.close();
        Region result = new Region();
        RectF rect = new RectF();
        path.computeBounds(rect, true);
        result.setPath(path, new Region((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom));
        return result;
    }

    /**
     * Measures the distance from the point to each listed corner of bounds; on a tie the corner
     * listed first wins, and an empty list gives null.
     */
    private Corner nearestCorner(PointF point, List<Corner> corners, Rect bounds) {
        Corner result = null;
        float minDistance = Float.MAX_VALUE;
        float x, y;
        for (Corner corner : corners) {
            if (corner == Corner.LEFT_TOP) {
                x = bounds.left;
                y = bounds.top;
            } else if (corner == Corner.RIGHT_TOP) {
                x = bounds.right;
                y = bounds.top;
            } else if (corner == Corner.LEFT_BOTTOM) {
                x = bounds.left;
                y = bounds.bottom;
            } else {
                x = bounds.right;
                y = bounds.bottom;
            }
            float distance = GeometryUtils.distance(point.x, point.y, x, y);
            if (distance < minDistance) {
                minDistance = distance;
                result = corner;
            }
        }
        return result;
    }

    private List<Corner> cornersInside(Region selectionRegion, Rect bounds) {
        List<Corner> corners = new ArrayList<>();
        if (selectionRegion.contains(bounds.left, bounds.top)) {
            corners.add(Corner.LEFT_TOP);
        }
        if (selectionRegion.contains(bounds.right, bounds.top)) {
            corners.add(Corner.RIGHT_TOP);
        }
        if (selectionRegion.contains(bounds.right, bounds.bottom)) {
            corners.add(Corner.RIGHT_BOTTOM);
        }
        if (selectionRegion.contains(bounds.left, bounds.bottom)) {
            corners.add(Corner.LEFT_BOTTOM);
        }
        return corners;
    }

    private List<PointF> pointsInside(List<PointF> points, Rect bounds) {
        List<PointF> insides = new ArrayList<>();
        for (PointF point : points) {
            float x = point.x;
            float y = point.y;
            if (x > bounds.left && x < bounds.right && y > bounds.top && y < bounds.bottom) {
                insides.add(new PointF(x, y));
            }
        }
        return insides;
    }

    /**
     * 根据摆放顺序找出第一个不冲突的角位置
     */
    private void adjustCornerItem(EditStatusItem item, AdjustCallback callback) {
        int[] posArray = cornerOrder;
        int defaultPos = item.getDefaultPosition();
        int defaultIndex = indexOf(posArray, defaultPos);
        // Positions outside cornerOrder are left untouched, not even reset.
        if (defaultIndex == -1) {
            return;
        }
        int size = posArray.length;
        boolean adjusted = false;
        for (int i = 0; i < size; i++) {
            int pos = posArray[(defaultIndex + i) % size];
            item.setPosition(pos);
            // Corner buttons always sit at offset 0 and are not recorded in placedMap, so edge
            // stacking ignores them.
            item.setOffset(0);
            if (callback.fits(item)) {
                adjusted = true;
                break;
            }
        }
        if (!adjusted) {
            // If no corner is accepted, the item returns to its default position and offset
            // instead of keeping the last one tried.
            item.reset();
        }
    }

    /**
     * 根据摆放顺序定位edge item的位置.
     */
    private void adjustEdgeItem(EditStatusItem item, HashMap<Integer, List<EditStatusItem>> placedMap, AdjustCallback callback) {
        int[] posArray = edgeOrder;
        int defaultPos = item.getDefaultPosition();
        int defaultIndex = indexOf(posArray, defaultPos);
        if (defaultIndex == -1) {
            return;
        }
        boolean adjusted = false;
        int size = posArray.length;
        for (int i = 0; i < size; i++) {
            int pos = posArray[(defaultIndex + i) % size];   // 从默认位置开始依次尝试
            item.setPosition(pos);
            // Places the item after the previous item on this edge: with that item's center at 30
            // and a default offset of 5, the new offset is 35.
            float offset = getLastItemCenter(placedMap, pos) + item.getDefaultOffset();
            item.setOffset(offset);
            if (callback.fits(item)) {
                addToMap(placedMap, item);
                adjusted = true;
                break;
            }
        }

        if (!adjusted) {
            // Once one item has been placed freely, each further unfitting item takes its x and
            // moves handleOffset away from the corner: down for a top corner, up for a bottom one.
            if (lastItem != null && lastCorner != null && lastItem.getY() != null) {
                item.setX(lastItem.getX());
                if (lastCorner == Corner.LEFT_TOP || lastCorner == Corner.RIGHT_TOP) {
                    item.setY(lastItem.getY() + handleOffset);
                } else {
                    item.setY(lastItem.getY() - handleOffset);
                }
                lastItem = item;
                return;
            }

            Rect bounds = callback.getBounds();
            List<PointF> points = callback.getPoints();
            List<PointF> insides = pointsInside(points, bounds);

            // With no outline point inside the bounds there is no corner to anchor to, so the item
            // falls back to its default slot and is recorded there.
            if (insides.size() == 0) {
                item.reset();
                addToMap(placedMap, item);
                return;
            }

            Region region = toRegion(points);
            List<Corner> insideCorners = cornersInside(region, bounds);

            // 取第一个位于边界内的点
            PointF pointF = insides.get(0);
            // Only corners of the bounds that lie inside the outline are candidates, and the one
            // nearest that point is chosen.
            Corner nearestCorner = nearestCorner(pointF, insideCorners, bounds);

            if (nearestCorner == null) {
                item.reset();
                addToMap(placedMap, item);
                return;
            }

            PointF cornerPoint = null;
            switch (nearestCorner) {
                case LEFT_TOP:
                    cornerPoint = new PointF(bounds.left, bounds.top);
                    break;
                case RIGHT_TOP:
                    cornerPoint = new PointF(bounds.right, bounds.top);
                    break;
                case RIGHT_BOTTOM:
                    cornerPoint = new PointF(bounds.right, bounds.bottom);
                    break;
                case LEFT_BOTTOM:
                    cornerPoint = new PointF(bounds.left, bounds.bottom);
                    break;
                default:
                    break;
            }

            // The distance used is the point's distance from the corner plus 30 dp.
            float distance = GeometryUtils.distance(pointF.x, pointF.y, cornerPoint.x, cornerPoint.y) + DensityUtils.dpToPx(IxsatixApplication.getContext(), 30.0F);

            if (nearestCorner == Corner.LEFT_TOP || nearestCorner == Corner.RIGHT_TOP) {
                // For a top corner the angle is taken from the horizontal: with the point 30 right
                // of and 40 below the corner, cos is 0.6 and sin 0.8, so x and y become 0.6 and
                // 0.8 of the distance, with x taken back from the corner's x for RIGHT_TOP.
                double tan = Math.atan(Math.abs(pointF.y - cornerPoint.y) / Math.abs(pointF.x - cornerPoint.x));
                if (nearestCorner == Corner.LEFT_TOP) {
                    item.setX((float) (Math.cos(tan) * distance));
                } else {
                    item.setX((float) (cornerPoint.x - Math.cos(tan) * distance));
                }
                item.setY((float) (Math.sin(tan) * distance));
            } else {
                // For a bottom corner the angle is taken from the vertical, so sin gives the
                // horizontal part and cos the vertical part, which is subtracted from the corner's
                // y to move upward.
                double tan = Math.atan(Math.abs(pointF.x - cornerPoint.x) / Math.abs(pointF.y - cornerPoint.y));
                if (nearestCorner == Corner.LEFT_BOTTOM) {
                    item.setX((float) (Math.sin(tan) * distance));
                } else {
                    item.setX((float) (cornerPoint.x - Math.sin(tan) * distance));
                }
                item.setY((float) (cornerPoint.y - Math.cos(tan) * distance));
            }
            lastItem = item;
            lastCorner = nearestCorner;
        }
    }

    private void addToMap(HashMap<Integer, List<EditStatusItem>> map, EditStatusItem item) {
        int position = item.getPosition();
        List<EditStatusItem> items = map.get(position);
        if (items == null) {
            items = new ArrayList<>();
            map.put(position, items);
        }
        items.add(item);
    }


    /**
     * 根据摆放顺序重新摆放按钮位置
     */
    public void adjust(EditStatusConfig config, AdjustCallback callback) {
        // Free-placement state from a previous pass must not carry into this one.
        lastItem = null;
        lastCorner = null;
        HashMap<Integer, List<EditStatusItem>> placedMap = new HashMap<>();
        List<String> keys = config.getKeys();
        if (keys == null || keys.isEmpty()) {
            return;
        }
        List<EditStatusItem> items = new ArrayList<>();
        for (String key : keys) {
            EditStatusItem item = config.findItem(key);
            if (item == null) {
                continue;
            }
            // Excluded and unknown keys are skipped, and the remaining items lose any earlier free
            // placement before layout.
            if (callback.isExcluded(item)) {
                continue;
            }
            item.setX(null);
            item.setY(null);
            items.add(item);
        }
        if (items.isEmpty()) {
            return;
        }

        for (EditStatusItem item : items) {
            int position = item.getPosition();
            // Dispatch uses the item's current position, while each adjust method cycles from the
            // default position.
            if (position == ItemPosition.TopLeft || position == ItemPosition.TopRight || position == ItemPosition.BottomLeft || position == ItemPosition.BottomRight) {
                adjustCornerItem(item, callback);
            } else {
                adjustEdgeItem(item, placedMap, callback);
            }
        }
    }

    private enum Corner {
        LEFT_TOP,
        RIGHT_TOP,
        RIGHT_BOTTOM,
        LEFT_BOTTOM
    }

    public interface AdjustCallback {
        Rect getBounds();

        List<PointF> getPoints();

        /**
         * Called once for each candidate position after the item has been moved there; returning
         * true ends the search.
         */
        boolean fits(EditStatusItem item);

        boolean isExcluded(EditStatusItem item);
    }
}
