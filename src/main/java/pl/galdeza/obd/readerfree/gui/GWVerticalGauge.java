/*
 * Draws a vertical scale that scrolls with the current value. A light block fills the view down to
 * a computed edge, and tick lines with numeric labels are drawn one per interval from maxValue
 * down to minValue. Each line is offset by the value, so the scale moves as the value changes. The
 * constructor reads range, interval, spacing, widths, stroke and text size from attributes. The
 * first layout builds the paints and applies the background colour, and onDraw repaints the scale
 * on every invalidate from setCurrentValue.
 */
package pl.galdeza.obd.readerfree.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import pl.galdeza.obd.readerfree.R;

public class GWVerticalGauge extends View {
	
	private static final int MIDLINE_DEFAULT_COLOR = 0xffff0000;
	private static final int BG_LINES_DEFAULT_COLOR = 0xffffffff;
	private static final int BACKGROUND_DEFAULT_COLOR = 0xff000000;
	
	private int maxValue;
	private int minValue;
	private int midLineColor;
	private int bgLinesColor;
	/**
	 * Kept as a float so the offset (currentValue − minValue)/interval uses floating division;
	 * value 35 with interval 10 gives 3.5 spacings instead of 3.
	 */
	private float currentValue;
	private int interval;
	private int gaugeWidth;
	private int backgroundColor;
	private int gaugeSize;
	private Paint midLinePaint;
	private Paint bgLinesPaint;
	private Paint textPaint;
	private Paint bgTopPaint;
	private int backgroundLineSpace;
	private int thickLineAt;
	private int thickLineCounter;
	
	private int textSize;
	private int lineStroke;
	private int lineWidthMargin;
	
	private boolean defaultGuiDrawn = false;
	
	/**
	 * Static, so these are shared by every instance of this view.
	 */
	private static int startX;
	private static int endX;
	private static int startY;
	private static int endY;
	
	private static float bgStartX;
	private static float bgStartY;
	private static float bgStopX;
	private static float bgStopY;
	
	public GWVerticalGauge(final Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeParametrizedValues(attrs);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Runs once, on the first layout, because the paints and x positions depend on getWidth(),
		// which is zero before layout.
		if(!defaultGuiDrawn) {
			init();
			countGaugeSize();
			setBackgroundColor(backgroundColor);
			defaultGuiDrawn = true;
		}
	};
	
	private void countGaugeSize() {
		gaugeSize = (maxValue-minValue)*backgroundLineSpace;
	}

	private void init() {
		setMidLinePaint();
		setBGLinesPaint();
		
		bgTopPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		bgTopPaint.setColor(BG_LINES_DEFAULT_COLOR);
	}
	
	public void setCurrentValue(int value) {
		currentValue = value;
		invalidate();
	}
	
	private void setBGLinesPaint() {
		bgLinesPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		bgLinesPaint.setColor(bgLinesColor);
		bgLinesPaint.setTextSize(12);
		bgLinesPaint.setStrokeWidth(lineStroke);
		bgStartX = (getWidth()/2) - lineWidthMargin;
		bgStopX = (getWidth()/2) + lineWidthMargin;
	}

	private void setMidLinePaint() {
		midLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		midLinePaint.setColor(midLineColor);
		startX = 0;
		endX = getWidth()-lineWidthMargin;
		startY = getWidth()/2+lineWidthMargin;
		endY = startY;
	}

	private void initializeParametrizedValues(AttributeSet attrs) {
		TypedArray parameters = getContext().obtainStyledAttributes(attrs, R.styleable.GWVerticalGauge);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.BLACK);
		this.backgroundColor = parameters.getColor(R.styleable.GWVerticalGauge_backgroundColor, BACKGROUND_DEFAULT_COLOR);
		this.midLineColor = parameters.getColor(R.styleable.GWVerticalGauge_midLineColor, MIDLINE_DEFAULT_COLOR);
		this.bgLinesColor = parameters.getColor(R.styleable.GWVerticalGauge_bgLinesColor, BG_LINES_DEFAULT_COLOR);
		this.maxValue = parameters.getInt(R.styleable.GWVerticalGauge_maxValue, 100);
		this.minValue = parameters.getInt(R.styleable.GWVerticalGauge_minValue, 0);
		this.interval = parameters.getInt(R.styleable.GWVerticalGauge_interval, 10);
		this.gaugeWidth = parameters.getInt(R.styleable.GWVerticalGauge_gaugeWidth, 50);
		this.lineStroke = parameters.getInt(R.styleable.GWVerticalGauge_lineStroke, 1);
		this.lineWidthMargin = parameters.getInt(R.styleable.GWVerticalGauge_lineWidthMargin, 15);
		this.textSize = parameters.getInt(R.styleable.GWVerticalGauge_textSize, 12);
		textPaint.setTextSize(textSize);
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		this.backgroundLineSpace = parameters.getInt(R.styleable.GWVerticalGauge_backgroundLineSpace, 1);
		this.thickLineAt = parameters.getInt(R.styleable.GWVerticalGauge_thickLineAt, 10);
		thickLineCounter = thickLineAt;
		parameters.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawLines(canvas);
	}

	private void drawLines(Canvas canvas) {
		// Bottom edge of the light top block. With the defaults (0–100, interval 10, spacing 1),
		// height 200 and value 50: 100 + 10 − 10 + 5 = 105, so the block covers Y 0–105.
		bgStartY = (getHeight()/2) + (maxValue/interval)*backgroundLineSpace - ((maxValue-minValue)/interval)*backgroundLineSpace + ((currentValue-minValue)/interval)*backgroundLineSpace;
		canvas.drawRect(0, 0, getWidth(), bgStartY, bgTopPaint);
		// Draws (max − min)/interval + 1 lines, so both ends are included: 11 lines for 0–100 in
		// steps of 10. Lines with an index below maxValue/interval are black; the rest use the
		// default line colour.
		for(int i = 0; i < (maxValue-minValue)/interval+1; i++) {
			if(i < (maxValue/interval)) {
				bgLinesPaint.setColor(Color.BLACK);
			} else {
				bgLinesPaint.setColor(BG_LINES_DEFAULT_COLOR);
			}
			// Clamping writes the field directly rather than through setCurrentValue, so no extra
			// redraw is queued; the clamped value is used from the Y computations below onward.
			if(currentValue < minValue) {
				currentValue = minValue;
			} else if(currentValue > maxValue) {
				currentValue = maxValue;
			}
			// A line is drawn at the full gaugeWidth when its label value is a multiple of
			// thickLineAt, otherwise at half width. gaugeWidth 50 gives 25 or 12 px on each side
			// of centre, before lineWidthMargin is added.
			if(((maxValue-interval*i)%thickLineAt)==0) {
				bgStartX = (getWidth()/2)-(gaugeWidth/2);
				bgStopX = (getWidth()/2)+(gaugeWidth/2);
			} else {
				bgStartX = (getWidth()/2)-(gaugeWidth/2)/2;
				bgStopX = (getWidth()/2)+(gaugeWidth/2)/2;
			}
			// Line i sits i spacings below the top of the scale. In the example above (height 200,
			// value 50), Y = 100 − 10 + i + 5, so i = 0 (label 100) is at 95 and i = 10 (label 0)
			// is at 105.
			bgStartY = (getHeight()/2)-(((maxValue-minValue)/interval)*backgroundLineSpace) + i*backgroundLineSpace + ((currentValue-minValue)/interval)*backgroundLineSpace;
			bgStopY = (getHeight()/2)-(((maxValue-minValue)/interval)*backgroundLineSpace) + i*backgroundLineSpace + ((currentValue-minValue)/interval)*backgroundLineSpace;
			canvas.drawLine(bgStartX-lineWidthMargin, bgStartY, bgStopX+lineWidthMargin, bgStopY, bgLinesPaint);
			// No label is drawn for value 0. Labels on default-coloured lines go left of centre in
			// white, labels on black lines go right of centre in black, and each is shifted 5 px
			// down to sit beside its line.
			if((maxValue-interval*i) != 0) {
				if(bgLinesPaint.getColor() == BG_LINES_DEFAULT_COLOR) {
					textPaint.setColor(Color.WHITE);
					canvas.drawText(Integer.toString(maxValue-interval*i), (getWidth()/2)-50-lineWidthMargin, bgStartY+5, textPaint);
				} else{
					textPaint.setColor(Color.BLACK);
					canvas.drawText(Integer.toString(maxValue-interval*i), (getWidth()/2)+30+lineWidthMargin, bgStartY+5, textPaint);
				}
			}
		}
	}

	/**
	 * Three lines one pixel apart form a 3-pixel-thick marker.
	 */
	private void drawMidLine(Canvas canvas) {
		canvas.drawLine(startX, startY, endX, endY, midLinePaint);
		canvas.drawLine(startX, startY+1, endX, endY+1, midLinePaint);
		canvas.drawLine(startX, startY-1, endX, endY-1, midLinePaint);
	}
}
