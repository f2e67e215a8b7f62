/*
 * Draws a pie chart of values measured against a total, and adds a filler slice when the total
 * exceeds their sum. It can turn the pie so a chosen slice's midpoint stops at the right, bottom,
 * left or top. Setting values first raises the total to at least their sum, then recomputes
 * percentages and angles, and then pads the colors to the final slice count. setShowItem picks a
 * signed turn, notifies the listener and posts this Runnable. The Runnable steps the canvas
 * rotation every 10 ms and finally folds the turn into the slice start angles.
 */
package com.sohu.focus.apartment.widget.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.utils.ScreenUtil;

/**
 * 饼状图
 * 
 */
@SuppressLint("DrawAllocation")
public class PiegraphView extends View implements Runnable {

	// 半径
	private float radius;
	// 描边宽度
	private float strokeWidth = 0;
	// 铺满总数
	private double total;
	// 每个item的大小
	private Double[] itemsValues;
	// temp
	private Double[] itemValuesTemp;
	// 每个item的百分比
	private float[] itemsPercent;
	// 每个item占的角度
	private float[] itemsAngle;
	// 每个item的起始角度
	private float[] itemsStartAngle;
	// 每个item的颜色
	private String[] itemColors;
	// 旋转速度
	private float moveSpeed = 3;
	// 旋转起始角度
	private float rotateStartAng = 0;
	// 旋转结束角度
	private float rotateEndAng = 0;
	// 是否开启动画
	private boolean isAnimEnabled = true;
	// 是否正在旋转
	private boolean isRotating;
	// 是否顺时针旋转
	private boolean isClockWise;
	// 外层圈的描边颜色
	private String loopStrokeColor;
	// 展示到中间的数据的位置
	private int itemPosition = -1;
	// 旋转停止的位置
	private int stopPosition = 0;
	// 默认颜色
	private final String[] DEFAULT_ITEMS_COLORS = new String[] { "#F78FAD",
			"#7CD6F7", "#F0D478", "#9967CC", "#00CCCC", "#00CC33", "#0066CC",
			"#FF6799", "#99FF01", "#FF67FF", "#4876FF", "#FF00FF", "#FF83FA",
			"#0000FF", "#363636", "#FFDAB9", "#90EE90", "#8B008B", "#00BFFF",
			"#FFFF00", "#00FF00", "#006400", "#00FFFF", "#00FFFF", "#668B8B",
			"#000080", "#008B8B" };

	/**
	 * Created on the constructing thread, so rotation steps run on that thread's Looper.
	 */
	private Handler piegraphHandler = new Handler();
	// 饼状图的Item被选中时回调
	private OnPiegraphItemSelectedListener itemSelectedListener;

	/**
	 * 旋转的停止位置
	 */
	public final static int TO_RIGHT = 0;
	public final static int TO_BOTTOM = 1;
	public final static int TO_LEFT = 2;
	public final static int TO_TOP = 3;

	public PiegraphView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loopStrokeColor = "#000000";
		// Attribute indices 0, 1 and 2 are read as move speed, radius and stroke width. Radius and
		// stroke are given in dp with defaults 42 and 2.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.PiegraphView);
		radius = ScreenUtil.dip2px(getContext(), a.getFloat(1, 42));
		strokeWidth = ScreenUtil.dip2px(getContext(), a.getFloat(2, 2));
		moveSpeed = a.getFloat(0, 5);
		// The speed is in degrees per 10 ms step, clamped to 1..5 just as setMoveSpeed does.
		if (moveSpeed < 1) {
			moveSpeed = 1;
		}
		if (moveSpeed > 5) {
			moveSpeed = 5;
		}
		invalidate();
		a.recycle();
	}

	/**
	 * @param context
	 * @param itemColors
	 * @param itemSizes
	 * @param funTotal
	 *            铺满总数
	 * @param raduis
	 *            半径
	 * @param strokeWidth
	 *            描边宽度
	 * @param strokeColor
	 *            描边颜色
	 * @param stopPosition
	 *            停止位置
	 * @param separateDistence
	 *            分离距离
	 */
	public PiegraphView(Context context, String[] itemColors,
			Double[] itemSizes, float funTotal, int raduis, int strokeWidth,
			String strokeColor, int stopPosition, int separateDistence) {
		super(context);
		this.stopPosition = stopPosition;
		this.loopStrokeColor = strokeColor;
		// total is assigned before reSetTotal, so it ends as the larger of funTotal and the sum.
		// Angles come before colors because the color checks below use itemsValues, which may hold
		// a filler slice.
		if (itemSizes != null && itemSizes.length > 0) {
			this.itemValuesTemp = itemSizes;
			// 原始事件总和
			this.total = funTotal;
			// 重新设置事件总和
			reSetTotal();
			// 计算各个扇形的弧度等数据
			refreshItemsAngs();
		}

		// A negative radius falls back to 100. A negative stroke width keeps the default 0, so no
		// outer ring is drawn.
		if (raduis < 0) {
			this.radius = 100;
		} else {
			this.radius = raduis;
		}

		if (strokeWidth >= 0) {
			this.strokeWidth = strokeWidth;
		}

		if (itemColors == null) {
			setDefaultColor();
		} else if (itemsValues != null && itemColors.length < itemsValues.length) {
			this.itemColors = itemColors;
			setDifferentColor();
		} else {
			this.itemColors = itemColors;
		}
		invalidate();
	}

	/**
	 * 设置饼状图的radius
	 */
	public void setRaduis(float raduis) {
		if (raduis < 0) {
			this.radius = 100;
		} else {
			this.radius = raduis;
		}
		invalidate();
	}

	/**
	 * 获得饼状图的radius
	 */
	public float getRaduis() {
		return this.radius;
	}

	/**
	 * 设置strokeWidth
	 */
	public void setStrokeWidth(int strokeWidth) {
		if (strokeWidth >= 0) {
			this.strokeWidth = strokeWidth;
		}
		invalidate();
	}

	/**
	 * 获得strokeWidth
	 */
	public float getStrokeWidth() {
		return this.strokeWidth;
	}

	/**
	 * 设置strokeColor
	 */
	public void setStrokeColor(String strokeColor) {
		this.loopStrokeColor = strokeColor;
		invalidate();
	}

	/**
	 * 获得strokeColor
	 */
	public String getStrokeColor() {
		return this.loopStrokeColor;
	}

	/**
	 * 设置各个item的color
	 */
	public void setItemColors(String[] itemColors) {
		// Without values the colors are ignored. A null argument only fills palette colors when
		// none are held yet.
		if (itemsValues != null && itemsValues.length > 0) {
			if (itemColors == null) {
				// 赋默认值
				setDefaultColor();
			} else if (itemColors.length < itemsValues.length) {
				// 自己填充颜色不足的部分
				this.itemColors = itemColors;
				// 赋默认值
				setDifferentColor();
			} else {
				this.itemColors = itemColors;
			}
		}
		invalidate();
	}

	/**
	 * 获得各个item的color
	 */
	public String[] getItemColors() {
		return this.itemColors;
	}

	/**
	 * 设置各个item的value
	 */
	public void setItemsValues(Double[] itemSizes) {
		if (itemSizes != null && itemSizes.length > 0) {
			this.itemValuesTemp = itemSizes;
			// 重新设置事件总和
			reSetTotal();
			// 重新计算各个扇形的弧度等数据
			refreshItemsAngs();
			// 重新设置各个item的颜色
			setItemColors(itemColors);
		}
		invalidate();
	}

	/**
	 * 获得各个item的value
	 */
	public Double[] getItemsValues() {
		return this.itemValuesTemp;
	}

	/**
	 * 设置铺满总数
	 */
	public void setTotal(int total) {
		// Only raises the total to the sum when it is smaller. Percentages and angles stay as they
		// were until setItemsValues runs.
		this.total = total;
		// 重新设置事件总和
		reSetTotal();
		invalidate();
	}

	/**
	 * 获得铺满总数
	 */
	public double getTotal() {
		return this.total;
	}

	/**
	 * 设置是否动画
	 */
	public void setAnimEnabled(boolean isAnimEnabled) {
		this.isAnimEnabled = isAnimEnabled;
		invalidate();
	}

	/**
	 * 获得是否动画
	 */
	public boolean isAnimEnabled() {
		return this.isAnimEnabled;
	}

	/**
	 * 设置饼状图旋转速度,1-5之间，速度逐渐增加
	 */
	public void setMoveSpeed(float moveSpeed) {
		if (moveSpeed < 1) {
			moveSpeed = 1;
		}
		// No redraw is requested here; the speed applies from the next rotation step.
		this.moveSpeed = moveSpeed > 5 ? 5 : moveSpeed;
	}

	/**
	 * 获得饼状图旋转速度
	 */
	public float getMoveSpeed() {
		return isAnimEnabled() ? this.moveSpeed : 0;
	}

	/**
	 * 设置停留某个位置的Item<br />
	 * itemPosition 以第一个计算 0 1 2...
	 */
	public void setShowItem(int itemPosition, boolean isAnimEnabled) {
		// Bad positions or a chart with no data return without calling the listener.
		if (itemsValues == null || itemPosition >= itemsValues.length
				|| itemPosition < 0) {
			return;
		}

		this.rotateEndAng = getLiastrotateStartAngle(itemPosition);

		this.itemPosition = itemPosition;

		// An animated turn starts from 0 and runs clockwise for a positive end angle. Without
		// animation, start equals end, so the first run call already reaches the end and folds the
		// turn in.
		if (isAnimEnabled) {
			this.rotateStartAng = 0;
			if (this.rotateEndAng > 0) {
				isClockWise = true;
			} else {
				isClockWise = false;
			}
			this.isRotating = true;

		} else {
			this.rotateStartAng = this.rotateEndAng;
		}

		// 回调
		if (itemSelectedListener != null) {
			itemSelectedListener.onPieChartItemSelected(itemPosition,
					itemColors[itemPosition], itemsValues[itemPosition],
					itemsPercent[itemPosition], getAnimTime(Math.abs(rotateEndAng
							- rotateStartAng)));
		}
		// Posted even without animation, because run is what applies the turn to itemsStartAngle.
		piegraphHandler.postDelayed(this, 1);
	}

	/**
	 * 根据数据角度，确定要旋转的方向，逆时针为负，顺时针为正
	 */
	private float getLiastrotateStartAngle(int ItemPosition) {
		float result;
		// Android angles run clockwise from 3 o'clock. With TO_RIGHT, a slice centered at 90 gives
		// -90, a counterclockwise turn. One centered at 270 gives 360 - 270 = 90 clockwise, and
		// both end at 0.
		result = this.itemsStartAngle[ItemPosition]
				+ this.itemsAngle[ItemPosition] / 2 + getStopPositionAngle();

		if (result >= 360) {
			result -= 360;
		}

		if (result <= 180) {
			result = -result;
		} else {
			result = 360 - result;
		}
		return result;
	}

	/**
	 * 根据stopPosition，确定结果应该加的相应角度
	 */
	private float getStopPositionAngle() {
		float resultAngle = 0;
		// Each offset is 360 minus the target's screen angle (bottom 90, left 180, top 270). The
		// midpoint plus the offset is then how far the slice lies clockwise past the target.
		// Unknown values act like TO_RIGHT.
		switch (stopPosition) {
		case TO_RIGHT:
			resultAngle = 0;
			break;
		case TO_BOTTOM:
			resultAngle = 270;
			break;
		case TO_LEFT:
			resultAngle = 180;
			break;
		case TO_TOP:
			resultAngle = 90;
			break;
		default:
			break;
		}
		return resultAngle;
	}

	/**
	 * 获取居中显示的item
	 */
	public int getShowItem() {
		return itemPosition;
	}

	/**
	 * 设置停止于某个位置
	 */
	public void setStopPosition(int stopPosition) {
		this.stopPosition = stopPosition;
	}

	/**
	 * 获取旋转停留于哪个位置
	 */
	public int getStopPosition() {
		return stopPosition;
	}

	/**
	 * 刷新各个item的位置，start、end、anges
	 */
	private void refreshItemsAngs() {
		if (itemValuesTemp == null || itemValuesTemp.length <= 0) {
			return;
		}
		// 如果总数比item总数还大，则在增加一个item，补齐总数
		// 相隔的大小 用来补齐差数
		if (this.getTotal() > getAllSizes()) {
			itemsValues = new Double[itemValuesTemp.length + 1];
			for (int i = 0; i < itemValuesTemp.length; i++) {
				itemsValues[i] = itemValuesTemp[i];
			}
			itemsValues[itemsValues.length - 1] = this.getTotal()
					- getAllSizes();
		} else {
			itemsValues = new Double[itemValuesTemp.length];
			itemsValues = itemValuesTemp;
		}

		this.itemsPercent = new float[itemsValues.length];
		this.itemsStartAngle = new float[itemsValues.length];
		this.itemsAngle = new float[itemsValues.length];
		float startAngle = 0;
		// 计算每个Item占的百分比
		for (int i = 0; i < itemsValues.length; i++) {
			// The total is already at least the sum, so the percentages, filler included, add up
			// to 1.
			this.itemsPercent[i] = (float) (this.itemsValues[i] * 1.0
					/ this.getTotal() * 1.0);
		}
		// 第一个起始角度正负一半角度。例如占70度，则前后各为-35度，35度 画的时候注意顺序即可
		for (int i = 0; i < this.itemsPercent.length; i++) {
			// startAngle trails one slice behind, so each start is the previous start plus the
			// previous angle. Values 1, 1, 2 give angles 90, 90, 180 and starts -45, 45, 135, with
			// the first slice centered on 0.
			this.itemsAngle[i] = this.itemsPercent[i] * 360;
			if (i != 0) {
				this.itemsStartAngle[i] = this.itemsAngle[i - 1] + startAngle;
				startAngle += this.itemsPercent[i - 1] * 360;
			} else {
				this.itemsStartAngle[i] = -this.itemsAngle[i] / 2;
				startAngle = this.itemsStartAngle[i];
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float realRadius = this.radius + this.strokeWidth;
		// 着色
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// The arc box spans strokeWidth to 2*radius + strokeWidth, so it is centered on
		// realRadius, the same point the ring and the rotation use.
		float lineLength = 2 * radius + this.strokeWidth;
		// 外层圆
		if (this.strokeWidth != 0) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.parseColor(this.loopStrokeColor));
			paint.setStrokeWidth(this.strokeWidth);
			// Drawn before the data check, so the ring shows even with no values.
			canvas.drawCircle(realRadius, realRadius, realRadius - 5, paint);
		}
		if (this.itemsAngle == null || this.itemsStartAngle == null) {
			return;
		}

		// During animation the whole pie turns by the current step. After each animation this is 0
		// and the turn lives in itemsStartAngle.
		canvas.rotate(this.rotateStartAng, realRadius, realRadius);

		for (int i = 0; i < this.itemsAngle.length; i++) {
			RectF arc = new RectF(strokeWidth, strokeWidth, lineLength,
					lineLength);
			paint.setStyle(Paint.Style.FILL);
			// itemColors needs at least one entry per slice. Each slice is filled, then outlined
			// in white at half the stroke width.
			paint.setColor(Color.parseColor(this.itemColors[i]));
			canvas.drawArc(arc, itemsStartAngle[i], itemsAngle[i], true, paint);

			// 描边
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(this.strokeWidth / 2);
			paint.setColor(Color.WHITE);
			canvas.drawArc(arc, itemsStartAngle[i], itemsAngle[i], true, paint);
		}

	}

	/**
	 * 获取触摸点的角度,此时画面起始角度为0、180
	 */
	private float getTouchedPointAngle(float centleX, float centleY,
			float touchedX, float touchedY) {
		float dx = touchedX - centleX;
		float dy = touchedY - centleY;
		double cosValue = dy / Math.sqrt(dx * dx + dy * dy);
		double angle;
		if (dx > 0) {
			if (dy > 0) {
				angle = 2 * Math.PI - Math.asin(cosValue);
			} else {
				angle = -Math.asin(cosValue);
			}
		} else {
			if (dy > 0) {
				angle = 3.14159253589793 + Math.asin(cosValue);
			} else {
				angle = Math.PI + Math.asin(cosValue);
			}
		}
		angle = 360 - (180 * angle / Math.PI) % 360;
		return (float) angle;
	}

	/**
	 * 通过触摸点的角度，确定当前位置的item
	 */
	private int getShowItem(float angle) {
		int result = 0;
		for (int i = 0; i < itemsStartAngle.length; i++) {
			if (angle >= itemsStartAngle[i]
					&& angle < itemsStartAngle[i + 1]) {
				result = i;
				break;
			} else if (angle > itemsStartAngle[itemsStartAngle.length - 1]
					&& angle < itemsStartAngle[0]) {
				result = itemsValues.length - 1;
			} else {
				result = getPointItem(itemsStartAngle);
			}

		}

		return result;
	}

	/**
	 * 找出相邻数中相差不大于0的那个，即表明两边角度受360*n影响，不为正确值.
	 */
	private int getPointItem(float[] itemsStartAngle) {
		int result = 0;
		float temp = itemsStartAngle[0];
		for (int i = 0; i < itemsStartAngle.length - 1; i++) {
			if (!(itemsStartAngle[i + 1] - temp > 0)) {
				return i;
			}
			temp = itemsStartAngle[i];
		}
		return result;
	}

	@Override
	protected void onDetachedFromWindow() {
		// 消除计时器
		super.onDetachedFromWindow();
		// Drops any queued step so the rotation stops once the view leaves the window.
		piegraphHandler.removeCallbacks(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The parent's specs are ignored and the view is a square, e.g. 210 px for radius 100 and
		// stroke 4.
		float widthHeight = 2 * (radius + strokeWidth + 1);
		setMeasuredDimension((int) widthHeight, (int) widthHeight);
	}

	@Override
	public void run() {
		if (isClockWise) {
			// The next tick is posted before the end check, so removeCallbacks cancels that tick.
			// The last step may overshoot by less than one speed, but the slices are then set to
			// the exact end angle and the canvas rotation returns to 0.
			rotateStartAng += this.moveSpeed;
			invalidate();
			piegraphHandler.postDelayed(this, 10);
			if (rotateStartAng - rotateEndAng >= 0) {
				rotateStartAng = 0;
				piegraphHandler.removeCallbacks(this);
				resetStartAngle(rotateEndAng);
				isRotating = false;
			}
		} else {
			rotateStartAng -= this.moveSpeed;
			invalidate();
			piegraphHandler.postDelayed(this, 10);
			if (rotateStartAng - rotateEndAng <= 0) {
				rotateStartAng = 0;
				piegraphHandler.removeCallbacks(this);
				resetStartAngle(rotateEndAng);
				isRotating = false;
			}
		}
	}

	/**
	 * 计算旋转动画执行的时间
	 */
	private float getAnimTime(float ang) {
		// Each 10 ms tick covers moveSpeed degrees, so 90 degrees at speed 5 take 180 ms.
		return (int) Math.floor(ang / this.getMoveSpeed() * 10);
	}

	/**
	 * 旋转停止后，重置开始角度
	 */
	private void resetStartAngle(float angle) {
		float newStartAngle;
		for (int i = 0; i < itemsStartAngle.length; i++) {
			// Wraps once into 0..360, e.g. a start of -45 turned by -90 gives -135, then 225.
			newStartAngle = itemsStartAngle[i] + angle;

			if (newStartAngle < 0) {
				itemsStartAngle[i] = newStartAngle + 360;
			} else if (newStartAngle > 360) {
				itemsStartAngle[i] = newStartAngle - 360;
			} else {
				itemsStartAngle[i] = newStartAngle;
			}
		}
	}

	/**
	 * 设置默认颜色
	 */
	private void setDefaultColor() {
		if (itemsValues == null || itemsValues.length <= 0) {
			return;
		}
		// Repeats the palette for long lists: with 30 slices and the 27-color palette, slices 27
		// to 29 get its first three colors.
		if (itemColors == null) {
			itemColors = new String[itemsValues.length];
			if (itemColors.length > DEFAULT_ITEMS_COLORS.length) {
				int multiple = itemColors.length / DEFAULT_ITEMS_COLORS.length;
				int difference = itemColors.length
						% DEFAULT_ITEMS_COLORS.length;
				for (int i = 0; i < multiple; i++) {
					System.arraycopy(DEFAULT_ITEMS_COLORS, 0, itemColors,
							DEFAULT_ITEMS_COLORS.length * i,
							DEFAULT_ITEMS_COLORS.length);
				}
				if (difference > 0) {
					System.arraycopy(DEFAULT_ITEMS_COLORS, 0, itemColors,
							DEFAULT_ITEMS_COLORS.length * multiple, difference);
				}
			} else {
				System.arraycopy(DEFAULT_ITEMS_COLORS, 0, itemColors, 0,
						itemColors.length);
			}
		}
	}

	/**
	 * 设置不同颜色
	 */
	private void setDifferentColor() {
		// The caller's colors stay in front and the missing tail is filled from the palette start.
		// For example, 3 colors for 5 slices give slices 3 and 4 the first two palette colors.
		if ((itemsValues != null) & (itemsValues.length > itemColors.length)) {
			String[] ss = new String[itemColors.length];
			String[] preitemColors = this.itemColors;

			// 少于数据源的个数
			int leftall = itemsValues.length - itemColors.length;
			itemColors = new String[itemsValues.length];

			System.arraycopy(preitemColors, 0, itemColors, 0,
					preitemColors.length);
			// 默认颜色不够
			if (leftall > DEFAULT_ITEMS_COLORS.length) {
				int multiple = leftall / DEFAULT_ITEMS_COLORS.length;
				int left = leftall % DEFAULT_ITEMS_COLORS.length;

				for (int i = 0; i < multiple; i++) {
					System.arraycopy(DEFAULT_ITEMS_COLORS, 0, itemColors,
							preitemColors.length + DEFAULT_ITEMS_COLORS.length * i,
							DEFAULT_ITEMS_COLORS.length);
				}

				if (left > 0) {
					System.arraycopy(DEFAULT_ITEMS_COLORS, 0, itemColors,
							preitemColors.length + DEFAULT_ITEMS_COLORS.length * multiple, left);
				}
			} else {
				// 赋值的开始位置
				System.arraycopy(DEFAULT_ITEMS_COLORS, 0, itemColors,
						preitemColors.length, leftall);

			}
		}
	}

	/**
	 * 重新设置事件总和
	 * */
	private void reSetTotal() {
		double totalSizes = getAllSizes();
		// A smaller or zero total is replaced by the sum, so percentages never exceed 1.
		if (this.getTotal() < totalSizes) {
			this.total = totalSizes;
		}
	}

	/**
	 * 获取各个数据之和<br />
	 * */
	private double getAllSizes() {
		// Sums only the caller's values, with no filler slice, and returns 0 when there are none.
		float tempAll = 0;
		if (itemValuesTemp == null || itemValuesTemp.length <= 0) {
			return 0;
		}
		for (double itemsize : itemValuesTemp) {
			tempAll += itemsize;
		}
		return tempAll;
	}

	/**
	 * 获取饼状图被选中的item监听
	 */
	public OnPiegraphItemSelectedListener getItemSelectedListener() {
		return itemSelectedListener;
	}

	/**
	 * 设置饼状图被选中的item监听
	 */
	public void setItemSelectedListener(
			OnPiegraphItemSelectedListener itemSelectedListener) {
		this.itemSelectedListener = itemSelectedListener;
	}

	/**
	 * 当饼状图被单击的item<br/>
	 * position:第几个<br/>
	 * color:颜色<br/>
	 * value:各项的值<br/>
	 * pecent:百分比<br/>
	 * time：显示居中到动画执行使用的时间<br/>
	 */
	public interface OnPiegraphItemSelectedListener {
		public void onPieChartItemSelected(int position, String color,
				double value, float pecent, float time);
	}
}
