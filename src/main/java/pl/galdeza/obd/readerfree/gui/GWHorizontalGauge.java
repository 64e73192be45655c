/*
 * Draws a gauge view: a filled band centred horizontally, a stack of evenly spaced lines that
 * shift with the current value, and a full-width marker line. Colours, range, line interval and
 * band width come from layout attributes read once in the constructor. Paints and geometry are
 * built on the first layout, when the view's size is known. onDraw then paints the band, the lines
 * and the marker in that order, and setCurrentValue triggers each redraw.
 */
package pl.galdeza.obd.readerfree.gui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import pl.galdeza.obd.readerfree.R;

public class GWHorizontalGauge extends View {
	
	private static final int MIDLINE_DEFAULT_COLOR = 0xffff0000;
	private static final int BG_LINES_DEFAULT_COLOR = 0xffffffff;
	private static final int BACKGROUND_DEFAULT_COLOR = 0xff000000;
	
	private int maxValue;
	private int minValue;
	private int midLineColor;
	private int bgLinesColor;
	private int currentValue;
	private int interval;
	private int gaugeWidth;
	private int backgroundColor;
	private int gaugeSize;
	private Paint midLinePaint;
	private Paint bgLinesPaint;
	private Paint backgroundPaint;
	
	private boolean defaultGuiDrawn = false;
	
	private RectF backgroundRect;
	
	/**
	 * These coordinates are static, so every instance of this view shares and overwrites them.
	 */
	private static int startX;
	private static int endX;
	private static int startY;
	private static int endY;
	
	private static int bgStartX;
	private static int bgStartY;
	private static int bgStopX;
	private static int bgStopY;
	
	public GWHorizontalGauge(final Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeParametrizedValues(attrs);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Setup runs only on the first layout pass, so geometry uses the size at that moment and
		// is not rebuilt if the view is later resized.
		if(!defaultGuiDrawn) {
			init();
			countGaugeSize();
			defaultGuiDrawn = true;
		}
	};
	
	private void countGaugeSize() {
		gaugeSize = maxValue-minValue;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void init() {
		setDefaultBackgroundPaint();
		setDefaultBackgroundRect();
		setMidLinePaint();
		setBGLinesPaint();
		setCurrentValue(0);
	}
	
	public void setCurrentValue(int value) {
		currentValue = value;
		invalidate();
	}
	
	private void setBGLinesPaint() {
		bgLinesPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		bgLinesPaint.setColor(bgLinesColor);
	}

	private void setMidLinePaint() {
		midLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		midLinePaint.setColor(midLineColor);
		startX = 0;
		endX = getWidth();
		startY = getWidth()/2;
		endY = startY;
	}

	private void setDefaultBackgroundRect() {
		int cX = getWidth()/2;
		int cY = getHeight();
		// The band is gaugeWidth wide, centred on the horizontal middle, and spans the full
		// height; e.g. view width 300 and gaugeWidth 50 give left 150 − 25 = 125 and right 175.
		backgroundRect = new RectF(cX - gaugeWidth/2, 0, cX + gaugeWidth/2, cY);
	}

	private void setDefaultBackgroundPaint() {
		backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backgroundPaint.setColor(backgroundColor);
	}

	private void initializeParametrizedValues(AttributeSet attrs) {
		// Attributes are read from the GWVerticalGauge styleable, with defaults of range 0–100,
		// interval 10 and band width 50; recycle must come after the last read, because the
		// TypedArray cannot be used once recycled.
		TypedArray parameters = getContext().obtainStyledAttributes(attrs, R.styleable.GWVerticalGauge);
		this.backgroundColor = parameters.getColor(R.styleable.GWVerticalGauge_backgroundColor, BACKGROUND_DEFAULT_COLOR);
		this.midLineColor = parameters.getColor(R.styleable.GWVerticalGauge_midLineColor, MIDLINE_DEFAULT_COLOR);
		this.bgLinesColor = parameters.getColor(R.styleable.GWVerticalGauge_bgLinesColor, BG_LINES_DEFAULT_COLOR);
		this.maxValue = parameters.getInt(R.styleable.GWVerticalGauge_maxValue, 100);
		this.minValue = parameters.getInt(R.styleable.GWVerticalGauge_minValue, 0);
		this.interval = parameters.getInt(R.styleable.GWVerticalGauge_interval, 10);
		this.gaugeWidth = parameters.getInt(R.styleable.GWVerticalGauge_gaugeWidth, 50);
		parameters.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRect(backgroundRect, backgroundPaint);
		drawLines(canvas);
		drawMidLine(canvas);
	}

	private void drawLines(Canvas canvas) {
		bgStartX = (getWidth()/2) - (gaugeWidth/2);
		bgStopX = (getWidth()/2) + (gaugeWidth/2);
		// One line per interval step, from maxValue/interval down to just above minValue/interval;
		// with 0–100 and interval 10, i runs 10..1, giving ten lines. An out-of-range value is
		// clamped through setCurrentValue, which invalidates so the next frame draws with the
		// clamped value. In range, with height 200, gauge size 100 and value 30, Y = 100 − 100 +
		// 30 + 10·i, so the lines run from 130 down to 40.
		for(int i = maxValue/interval; i > minValue/interval; i--) {
			if(currentValue > maxValue) {
				setCurrentValue(maxValue);
			} else if(currentValue < minValue) {
				setCurrentValue(minValue);
			} else {
				bgStartY = (getHeight()/2)-gaugeSize + currentValue + interval*i;
				bgStopY = (getHeight()/2)-gaugeSize + currentValue + interval*i; 
			}
				canvas.drawLine(bgStartX, bgStartY, bgStopX, bgStopY, bgLinesPaint);
		}
	}

	private void drawMidLine(Canvas canvas) {
		canvas.drawLine(startX, startY, endX, endY, midLinePaint);
	}
}
