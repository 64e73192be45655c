/*
 * Custom view that draws a round joint at its centre and a two-layer needle, wide below and narrow
 * on top, rotated about that centre to show a value. XML attributes read in the constructor set
 * the colours, sizes, value range and angle range. Paints and needle paths are built once, at the
 * first layout, because the paths depend on the view size. countNeedleDegree turns a value into an
 * angle, and changeNeedleDegree animates from the last shown value to a new one in MAX_STEPS
 * posted steps, each storing the angle and invalidating so onDraw redraws.
 */
package pl.galdeza.obd.readerfree.gui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import pl.galdeza.obd.readerfree.R;

public class GWGauge extends View {
	private Paint jointPaint;
    private Paint topNeedlePaint;
	private Paint botNeedlePaint;
	private Path topNeedleLeftPath;
	private Path topNeedleRightPath;
	private Path botNeedleLeftPath;
	private Path botNeedleRightPath;
    private int jointColor;
    private int needleWdth = 16, topNeedleWdth = 6;
    private int jointRadius;
   
    private int needleLength;
    private int topNeedleColor;
    private int botNeedleColor;
    private float destNeedleDegree;
    /**
     * Rotation in degrees applied in drawNeedles; 0 points the needle straight up, since its tip
     * lies above the centre.
     */
    private float currentNeedleDegree;
    private float minGaugeValue;
    private float maxGaugeValue;
    private int startDegree;
    private int endDegree;
    
    private Handler mHandler = new Handler();
    private Runnable degreeStepper;
    private int currentSpeed;
    Path path;
    private float scale;
    private Button setSpeedButton;
    private EditText ET;
    private TextView TV;
    
    private static final int MAX_TIME = 60;
    private static final int MAX_STEPS = 18;
    
    private boolean defaultGuiDrawn = false;
    
    private final int JOINT_DEFAULT_RADIUS = 20;
    private final int JOINT_DEFAULT_COLOR = Color.WHITE;
    private final int NEEDLE_DEFAULT_LENGTH = 100;
    private final int BOT_NEEDLE_DEFAULT_COLOR = Color.WHITE;
    private final int TOP_NEEDLE_DEFAULT_COLOR = Color.RED;
    private final int needleScale = 20;
    
    /**
     * Animation state: currValue is the value shown mid-animation, lastValue is where the last
     * finished animation ended, and needleStep is the value change per step.
     */
    private float currValue = 0;
    private int currStep = MAX_STEPS;
    
    float difference = 0, lastValue = 0, needleStep = 0;
    
    /**
     * Each run moves currValue by one needleStep, stores the matching angle, redraws and reposts
     * itself 3 ms later until currStep reaches 0, then records the end value. From lastValue 0 to
     * 36, difference is -36, the step is -2, and currValue goes 2, 4, … 36 over 18 runs.
     */
    private Runnable mChangeNeedle = new Runnable () {
		public void run () {
			if(currStep > 0){
				currStep--;
				setNeedleDegree(currValue - needleStep);
				invalidate();
				currValue = currValue - needleStep;
				postDelayed(this, 3);
			}
			else{
				lastValue = currValue;
			}
		}
    };
    
    public GWGauge(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeParameterizedValues(attrs);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// init builds paths from getWidth and getHeight, which are known only after layout; the
		// flag keeps it to the first layout.
		if(!defaultGuiDrawn) {
			init();
			defaultGuiDrawn = true;
		}
	}

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void init() {
    	currentSpeed = 0;
    	// This is the value 0, not an angle; with the default range 0..100 it maps to startDegree,
    	// -120.
    	setNeedleDegree(0);
    	setDefaultCirclePaint();
		setDefaultNeedlePaints();
		setDefaultNeedlePaths();
    }
    
	
    /**
     * Stores the mapped angle in destNeedleDegree and replaces mHandler and degreeStepper with new
     * instances.
     */
    public void setDestNeedleDegree(float degree){
    	destNeedleDegree = countNeedleDegree(degree);
    	mHandler = new Handler();
        degreeStepper = new Runnable() {
            public void run() {
              mHandler.postDelayed(degreeStepper, 2000);                           
                currentNeedleDegree ++;
                
                changeNeedleDegree(currentNeedleDegree);
                
                mHandler.postDelayed(degreeStepper, 100);
            }
        };      
		
    }
    
    public void setNeedleDegree(float degree){
    	currentNeedleDegree = countNeedleDegree(degree);
    }
    
    /**
     * Linear map from [minGaugeValue, maxGaugeValue] onto [startDegree, endDegree]; with defaults,
     * 50 gives 0° and 25 gives -60°. Values outside the range clamp to the nearest end angle.
     */
    private float countNeedleDegree(float degree){
    	if(degree <= maxGaugeValue && degree >= minGaugeValue){  		
    		return (((degree - minGaugeValue ) / (maxGaugeValue - minGaugeValue))*(endDegree - startDegree))+startDegree;
    	}
    	else{
    		if(degree < minGaugeValue)
    			return startDegree;
    		else
    			return endDegree;
    	}
    }
    
    /**
     * Takes a gauge value, not an angle: each step passes the value through setNeedleDegree. It
     * restarts from lastValue, so a call made mid-animation starts again from the previous end
     * value.
     */
    public void changeNeedleDegree(float newDegree){
    	currStep = MAX_STEPS;
    	currValue = lastValue;
    	difference = lastValue - newDegree;
    	needleStep = difference / MAX_STEPS; 
    	mHandler.post(mChangeNeedle);

    }
    
    
	private void setDefaultNeedlePaints(){
		    botNeedlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	    	botNeedlePaint.setAntiAlias(true);
	    	botNeedlePaint.setColor(botNeedleColor);
	    	
		    topNeedlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	    	topNeedlePaint.setAntiAlias(true);
	    	topNeedlePaint.setColor(topNeedleColor);
	    	
	 }
	


	/**
	 * Each needle is two half-triangles sharing the centre line. With the defaults (joint radius
	 * 20, length 100, width 16), the lower needle's base sits at y+30 and its tip at y-100, 8 px
	 * to each side. The top needle runs from the centre to y-97, 3 px to each side. The divisions
	 * are integer divisions.
	 */
	private void setDefaultNeedlePaths(){
    	float x = getWidth()/2;
    	float y = getHeight()/2;
    	
    	//Paths for lower needle
    	botNeedleLeftPath = new Path();
    	botNeedleLeftPath.moveTo(x, y + jointRadius + needleLength/10);
    	botNeedleLeftPath.lineTo(x - needleWdth/2, y + jointRadius + needleLength/10);
    	botNeedleLeftPath.lineTo(x, y - needleLength);
    	botNeedleLeftPath.lineTo(x, y + jointRadius + needleLength/10);
    	botNeedleLeftPath.lineTo(x - needleWdth/2, y + jointRadius);

    	botNeedleRightPath = new Path();
    	botNeedleRightPath.moveTo(x, y + jointRadius + needleLength/10);
    	botNeedleRightPath.lineTo(x + needleWdth/2, y + jointRadius + needleLength/10);
    	botNeedleRightPath.lineTo(x, y - needleLength);
    	botNeedleRightPath.lineTo(x, y + jointRadius + needleLength/10);
    	botNeedleRightPath.lineTo(x + needleWdth/2, y + jointRadius + needleLength/10);
    	
    	//Paths for top needle
    	topNeedleLeftPath = new Path();
    	topNeedleLeftPath.moveTo(x, y);
    	topNeedleLeftPath.lineTo(x - topNeedleWdth/2, y);
    	topNeedleLeftPath.lineTo(x, (y - needleLength + topNeedleWdth/2));
    	topNeedleLeftPath.lineTo(x, y);
    	topNeedleLeftPath.lineTo(x - topNeedleWdth/2, y);
    	
    	topNeedleRightPath = new Path();
    	topNeedleRightPath.moveTo(x, y);
    	topNeedleRightPath.lineTo(x + topNeedleWdth/2, y);
    	topNeedleRightPath.lineTo(x, (y - needleLength + topNeedleWdth/2));
    	topNeedleRightPath.lineTo(x, y);
    	topNeedleRightPath.lineTo(x + topNeedleWdth/2, y);

	}
	
	private void setDefaultCirclePaint(){
	    jointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	    jointPaint.setAntiAlias(true);
	    jointPaint.setColor(jointColor);
	}

	private void initializeParameterizedValues(AttributeSet attrs) {
        // Defaults apply when an attribute is absent; the TypedArray is recycled once all values
        // are read.
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.GWGauge);

        jointColor = attributes.getColor(R.styleable.GWGauge_jointColor, JOINT_DEFAULT_COLOR);
        jointRadius = attributes.getInt(R.styleable.GWGauge_jointRadius, JOINT_DEFAULT_RADIUS);
        needleLength = attributes.getInt(R.styleable.GWGauge_needleLength, NEEDLE_DEFAULT_LENGTH);
        botNeedleColor = attributes.getColor(R.styleable.GWGauge_botNeedleColor, BOT_NEEDLE_DEFAULT_COLOR);
        topNeedleColor = attributes.getColor(R.styleable.GWGauge_topNeedleColor, TOP_NEEDLE_DEFAULT_COLOR);
        
        minGaugeValue = attributes.getFloat(R.styleable.GWGauge_minGaugeValue, 0);
        maxGaugeValue = attributes.getFloat(R.styleable.GWGauge_maxGaugeValue, 100);
        startDegree = attributes.getInt(R.styleable.GWGauge_startDegree, -120);
        endDegree = attributes.getInt(R.styleable.GWGauge_endDegree, 120);
        scale = attributes.getFloat(R.styleable.GWGauge_scale, 1);
        needleWdth = attributes.getInt(R.styleable.GWGauge_needleWidth, 16);
        topNeedleWdth = attributes.getInt(R.styleable.GWGauge_topNeedleWidth, 6);
        // The first animation starts from the bottom of the value range.
        lastValue = minGaugeValue;
        attributes.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
    	// Scaling comes first, so the joint and needle sizes, and their centre coordinates, are
    	// all multiplied by scale.
    	canvas.scale(scale, scale);      
        canvas.drawCircle(getWidth()/2, getHeight()/2 , jointRadius, jointPaint);
        drawNeedles(canvas);
    }

    
    private void drawNeedles(Canvas canvas){
    	float x = getWidth()/2;
    	float y = getHeight()/2;
    	
    	// save/restore keeps the rotation to the needles only, so the joint and later drawing are
    	// not rotated.
    	canvas.save(Canvas.MATRIX_SAVE_FLAG);
    	canvas.rotate(currentNeedleDegree, x, y);
    	canvas.drawPath(botNeedleLeftPath, botNeedlePaint);
    	canvas.drawPath(botNeedleRightPath, botNeedlePaint);
    	canvas.drawPath(topNeedleLeftPath, topNeedlePaint);
    	canvas.drawPath(topNeedleRightPath, topNeedlePaint);
    	canvas.restore();
    	
    }
}
