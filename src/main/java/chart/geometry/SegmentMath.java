/*
 * Euclidean distance and segment helpers for hit-testing drawn shapes. Point-to-segment distance
 * projects the point onto the segment and clamps it to the nearer endpoint. distanceToRectBorder
 * applies that to the four BoundsRect edges from RectGeometry and keeps the smallest. extendToRect
 * and lineFromAngle extend a segment by angle and length, and segmentsCross is a sign test on
 * cross products.
 */
package chart.geometry;

import android.graphics.PointF;
import android.graphics.RectF;

import simplex.macaron.chart.drawline.model.BoundsRect;

public class SegmentMath {

	public static double distancePointToSegment(double ptX, double ptY, double ep1X, double ep1Y, double ep2X, double ep2Y) {
		// Calculate the distance to intersection point
		double uX = ep2X - ep1X;
		double uY = ep2Y - ep1Y;
		// A zero-length segment has no direction, and lenSq would be 0 below, so the distance
		// falls back to a point-to-point distance.
		if (uX == 0 && uY == 0)
		{
			return distance(ptX, ptY, ep1X, ep1Y);
		}
		double pX = ptX - ep1X;
		double pY = ptY - ep1Y;
		double dotProd = pX * uX + pY * uY;
		double intersectX;
		double intersectY;
		double lenSq = uX * uX + uY * uY;
		// The value t is the projection's position along the segment, where 0 is ep1 and 1 is ep2.
		// For segment (0,0)-(10,0) and point (4,3), t=0.4, the foot is (4,0) and the result is 3.
		// For point (-3,4), t=-0.3, so the distance to ep1 is 5.
		double tNumerator = dotProd / lenSq;
		if (tNumerator < 0) {
			return distance(ptX, ptY, ep1X, ep1Y);
		}
		if (tNumerator > 1) {
			return distance(ptX, ptY, ep2X, ep2Y);
		}

		intersectX = (1-tNumerator)*ep1X + tNumerator*ep2X;
		intersectY = (1-tNumerator)*ep1Y + tNumerator*ep2Y;
		// Calc. the distance from P to the intersect point
		return distance(ptX, ptY, intersectX, intersectY);
	}

	public static float distanceToSegment(PointF point, BoundsRect edge)
	{
		// A BoundsRect's topLeft and bottomRight are read as the segment's endpoints.
		PointF p1 = edge.getTopLeft();
		PointF p2 = edge.getBottomRight();
		return (float) distancePointToSegment(point.x, point.y, p1.x, p1.y, p2.x, p2.y);
	}

	public static double distance(double x1, double y1, double x2, double y2) {
		return Math.sqrt(Math.pow((x2 - x1), 2) + Math.pow((y2 - y1), 2));
	}

	public static float distance(PointF p1, PointF p2)
	{
		return (float) distance(p1.x, p1.y, p2.x, p2.y);
	}

	public static double distanceToRectBorder(PointF point, RectF bounds)
	{
		// Starting at MAX_VALUE lets the first edge set the minimum. A point inside the rectangle
		// gets its distance to the nearest side, not 0.
		double minDistance = Double.MAX_VALUE;

		minDistance = Math.min(minDistance, distanceToSegment(point,  RectGeometry.leftEdge(bounds)));
		minDistance = Math.min(minDistance, distanceToSegment(point,  RectGeometry.topEdge(bounds)));
		minDistance = Math.min(minDistance, distanceToSegment(point,  RectGeometry.rightEdge(bounds)));
		minDistance = Math.min(minDistance, distanceToSegment(point,  RectGeometry.bottomEdge(bounds)));

		return minDistance;
	}

	public static BoundsRect extendToRect(BoundsRect segment, RectF rect, boolean fromStart)
	{
		PointF start = fromStart ? segment.getTopLeft() : segment.getBottomRight();
		// The direction runs from the opposite endpoint through start, so the new line starts at
		// start and points away from the other end.
		PointF asap = fromStart ? segment.getBottomRight() : segment.getTopLeft();

		PointF[] corners = RectGeometry.corners(rect);
		// The length is the farthest corner distance from start, so no point of the rectangle is
		// farther from start than the new segment's length.
		double longest = Double.MIN_VALUE;
		for (PointF corner : corners)
		{
			longest = Math.max(longest, distance(start, corner));
		}
		return lineFromAngle(angle(asap, start), longest, start);
	}

	/**
	 * The angle is in radians, as returned by atan2 in angle.
	 */
	public static BoundsRect lineFromAngle(double angle, double distance, PointF start)
	{
		return new BoundsRect(start, new PointF(
				(float)(start.x + Math.cos(angle)*distance),
				(float)(start.y + Math.sin(angle) * distance)
		));
	}

	public static double angle(PointF p1, PointF p2)
	{
		return Math.atan2(p2.y - p1.y, p2.x - p1.x);
	}

	public static boolean segmentsCross(BoundsRect s1, BoundsRect s2)
	{
		PointF p1 = s1.getTopLeft();
		PointF p2 = s1.getBottomRight();
		PointF p3 = s2.getTopLeft();
		PointF p4 = s2.getBottomRight();

		// True when p3 and p4 lie on opposite sides of the line through p1 and p2
		double n1 = (p2.x - p1.x)*(p3.y-p1.y)-(p2.y-p1.y)*(p3.x-p1.x);
		double n2 = (p2.x - p1.x)*(p4.y-p1.y)-(p2.y-p1.y)*(p4.x-p1.x);
		// A zero product, where an endpoint of s2 lies exactly on s1's line, gives false. Only
		// s2's endpoints are tested against the line through s1.
		return n1*n2<0;

	}

}
