/*
 * Draws a ring chart on the right of the view and a color-keyed legend on the left, using direct
 * Canvas calls in draw. Callers supply three parallel arrays through the setters: sweep angles in
 * degrees, fractions shown as percent labels, and legend texts. Each draw pass lays the arcs end
 * to end with a 3-degree gap, then puts a bold percent label outside each arc and a small pointer
 * triangle outside each wide one. Every Paint array holds the same three colors in the same order,
 * so arc i, its label, its triangle and legend entry i all use color i % 3. Sizes are given for a
 * 1080-pixel-wide screen and rescaled by px2px.
 */
package com.welnevia.wabutler.ui.compass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.util.GetTextXY;

import java.text.DecimalFormat;

/**
 * Self formatted Pie Chart
 */

public class SelfPieChart extends View {
	private Context context;

	/**
	 * Sweep of each arc in degrees; arcs run clockwise from 0 degrees (three o'clock) in array
	 * order.
	 */
	private float[] ArcData = new float[0];
	/**
	 * Fraction per arc from 0 to 1, shown times 100; it needs an entry at every index whose sweep
	 * is non-zero.
	 */
	private float[] dataPercent = new float[0];
	private String[] content = new String[0];

	private Paint[] paintCircle;
	private Paint[] paintArc;
	private Paint[] paintPercent;
	private Paint[] paintTriangle;
	private Paint paintBlock;
	private Paint paintWord;

	private Path path;
	/**
	 * Screen width in pixels, not the view's width; px2px and the legend's left edge scale against
	 * it.
	 */
	private int width;
	private int strokeWidth;
	private GetTextXY getTextXY;
	private int arcWidth;

	public SelfPieChart(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;

		paintCircle = new Paint[3];
		paintCircle[0] = new Paint();
		paintCircle[0].setAntiAlias(true);
		paintCircle[0].setStyle(Paint.Style.FILL);
		paintCircle[0].setColor(Color.parseColor("#33cccc"));
		paintCircle[1] = new Paint();
		paintCircle[1].setAntiAlias(true);
		paintCircle[1].setStyle(Paint.Style.FILL);
		paintCircle[1].setColor(Color.parseColor("#6699cc"));
		paintCircle[2] = new Paint();
		paintCircle[2].setAntiAlias(true);
		paintCircle[2].setStyle(Paint.Style.FILL);
		paintCircle[2].setColor(Color.parseColor("#99cc66"));

		paintArc = new Paint[3];
		paintArc[0] = new Paint();
		paintArc[0].setAntiAlias(true);
		// With STROKE style the arcs are thick outlines, which gives a ring rather than filled
		// wedges.
		paintArc[0].setStyle(Paint.Style.STROKE);
		paintArc[0].setColor(Color.parseColor("#33cccc"));
		paintArc[1] = new Paint();
		paintArc[1].setAntiAlias(true);
		paintArc[1].setStyle(Paint.Style.STROKE);
		paintArc[1].setColor(Color.parseColor("#6699cc"));
		paintArc[2] = new Paint();
		paintArc[2].setAntiAlias(true);
		paintArc[2].setStyle(Paint.Style.STROKE);
		paintArc[2].setColor(Color.parseColor("#99cc66"));

		paintPercent = new Paint[3];
		paintPercent[0] = new Paint();
		paintPercent[0].setAntiAlias(true);
		paintPercent[0].setStyle(Paint.Style.FILL);
		paintPercent[0].setColor(Color.parseColor("#33cccc"));
		paintPercent[0].setFakeBoldText(true);
		paintPercent[1] = new Paint();
		paintPercent[1].setAntiAlias(true);
		paintPercent[1].setStyle(Paint.Style.FILL);
		paintPercent[1].setColor(Color.parseColor("#6699cc"));
		paintPercent[1].setFakeBoldText(true);
		paintPercent[2] = new Paint();
		paintPercent[2].setAntiAlias(true);
		paintPercent[2].setStyle(Paint.Style.FILL);
		paintPercent[2].setColor(Color.parseColor("#99cc66"));
		paintPercent[2].setFakeBoldText(true);

		paintTriangle = new Paint[3];
		paintTriangle[0] = new Paint();
		paintTriangle[0].setAntiAlias(true);
		paintTriangle[0].setStyle(Paint.Style.FILL);
		paintTriangle[0].setColor(Color.parseColor("#33cccc"));
		paintTriangle[1] = new Paint();
		paintTriangle[1].setAntiAlias(true);
		paintTriangle[1].setStyle(Paint.Style.FILL);
		paintTriangle[1].setColor(Color.parseColor("#6699cc"));
		paintTriangle[2] = new Paint();
		paintTriangle[2].setAntiAlias(true);
		paintTriangle[2].setStyle(Paint.Style.FILL);
		paintTriangle[2].setColor(Color.parseColor("#99cc66"));

		paintBlock = new Paint();
		paintBlock.setAntiAlias(true);
		paintBlock.setStyle(Paint.Style.STROKE);
		paintBlock.setColor(Color.WHITE);
		paintBlock.setStrokeWidth(strokeWidth);

		paintWord = new Paint();
		paintWord.setAntiAlias(true);
		paintWord.setStyle(Paint.Style.FILL);
		paintWord.setColor(context.getResources().getColor(R.color.gray_text_medium));

		getTextXY = new GetTextXY();

		// get Width
		DisplayMetrics outMetrics = new DisplayMetrics();
		// The display width is read once here and shared with GetTextXY.
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(outMetrics);
		width = outMetrics.widthPixels;
		getTextXY.setWidth(width);
	}

	public SelfPieChart(Context context) {
		this(context, null);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);

		int layoutWidth = this.getWidth();
		int layoutHeight = this.getHeight();

		// Sizes are recomputed on every pass; for example, on a 720-pixel-wide screen px2px(30)
		// gives 30 / 1080 * 720 = 20 pixels of ring thickness.
		strokeWidth = px2px(30);
		paintArc[0].setStrokeWidth(strokeWidth);
		paintArc[1].setStrokeWidth(strokeWidth);
		paintArc[2].setStrokeWidth(strokeWidth);

		arcWidth = px2px(context.getResources().getDimension(R.dimen.width_45));
		paintTriangle[0].setStrokeWidth(arcWidth);
		paintTriangle[1].setStrokeWidth(arcWidth);
		paintTriangle[2].setStrokeWidth(arcWidth);
		paintWord.setTextSize(context.getResources().getDimension(R.dimen.textsize_40));
		paintCircle[0].setStrokeWidth(arcWidth);
		paintCircle[1].setStrokeWidth(arcWidth);
		paintCircle[2].setStrokeWidth(arcWidth);

		paintPercent[0].setTextSize(context.getResources().getDimension(R.dimen.textsize_40));
		paintPercent[1].setTextSize(context.getResources().getDimension(R.dimen.textsize_40));
		paintPercent[2].setTextSize(context.getResources().getDimension(R.dimen.textsize_40));

		// create pie chart
		RectF recF = new RectF((layoutWidth - layoutHeight) - px2px(10), layoutHeight / 5, (layoutWidth - (layoutHeight * 2) / 5) - px2px(10), layoutHeight * 4 / 5);

		// recF, built above, is a square 3/5 of the view height on a side, centred vertically near
		// the right edge. For example, a 1080 x 500 view on a 1080-wide screen gives left 570, top
		// 100, right 870 and bottom 400.
		if (ArcData.length != 0) {
			for (int i = 0; i < ArcData.length; i++) {
				// The start angle is the sum of the earlier sweeps plus 3 degrees after each;
				// sweeps {90, 180, 84} start at 0, 93 and 276 degrees.
				float arcTotal = 0;

				for (int j = 0; j < i; j++) {
					arcTotal += ArcData[j] + 3;
				}

				canvas.drawArc(recF, arcTotal, ArcData[i], false, paintArc[i % 3]);

				//draw percentages
				if (ArcData[i] != 0) {
					getTextXY.calcTextEndPointXY(recF.centerX(), recF.centerY(), (recF.height() / 2) + px2px(50), arcTotal + ArcData[i] / 2, layoutHeight);
					// The "#.#" pattern keeps at most one decimal, so a fraction of 0.256 shows as
					// 25.6%.
					canvas.drawText((new DecimalFormat("#.#")).format(dataPercent[i] * 100) + "%", getTextXY.getPosX(), getTextXY.getPosY(), paintPercent[i % 3]);
				}

				//draw triangles for data that is beyond certain value
				if (ArcData[i] >= 20) {
					// Only arcs of 20 degrees or more get a pointer. Its tip lies 40 units outside
					// the radius at the mid-angle, and its base lies 15 units out at 8 degrees
					// either side, so it points outward.
					path = new Path();

					getTextXY.calcArcEndPointXY(recF.centerX(), recF.centerY(), (recF.height() / 2) + px2px(40), ArcData[i] / 2 + arcTotal);
					path.moveTo(getTextXY.getPosX(), getTextXY.getPosY());
					getTextXY.calcArcEndPointXY(recF.centerX(), recF.centerY(), (recF.height() / 2 + px2px(15)), ArcData[i] / 2 + arcTotal - 8);
					path.lineTo(getTextXY.getPosX(), getTextXY.getPosY());
					getTextXY.calcArcEndPointXY(recF.centerX(), recF.centerY(), (recF.height() / 2 + px2px(15)), ArcData[i] / 2 + arcTotal + 8);
					path.lineTo(getTextXY.getPosX(), getTextXY.getPosY());
					path.close();

					canvas.drawPath(path, paintTriangle[i % 3]);
				}
			}
		}

		//display explanation
		if (content != null && content.length > 0) {
			// Entry content.length / 2 sits level with the ring's centre, and the others step 70
			// units up or down by their distance from it; with 5 entries, 0 and 1 sit 140 and 70
			// above, 3 and 4 sit 70 and 140 below.
			canvas.drawCircle(width / 16, recF.centerY(), px2px(15), paintCircle[(content.length / 2) % 3]);
			// The text starts 40 units right of the dot, and its baseline drops 12 units to line
			// up with the dot.
			canvas.drawText(content[content.length / 2], width / 16 + px2px(40), recF.centerY() + px2px(12), paintWord);
			for (int i = (content.length / 2 - 1); i >= 0; i--) {
				canvas.drawCircle(width / 16, recF.centerY() - px2px((content.length / 2 - i) * 70), px2px(15), paintCircle[i % 3]);
				canvas.drawText(content[i], width / 16 + px2px(40), recF.centerY() - px2px((content.length / 2 - i) * 70 - 12), paintWord);
			}
			for (int i = (content.length / 2 + 1); i < content.length; i++) {
				canvas.drawCircle(width / 16, recF.centerY() + px2px((i - content.length / 2) * 70), px2px(15), paintCircle[i % 3]);
				canvas.drawText(content[i], width / 16 + px2px(40), recF.centerY() + px2px((i - content.length / 2) * 70 + 12), paintWord);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Scales a size designed for 1080 pixels wide; 50 at 720 wide is 50 / 1080 * 720 = 33.3, cut
	 * to 33 by the int cast.
	 */
	public int px2px(float marginBottom) {
		return (int) (marginBottom / 1080 * width);
	}

	/**
	 * Setters only swap references and none requests a redraw, so new data appears on the next
	 * draw pass.
	 */
	public void setDataSum(float[] d) {
		ArcData = d;
	}

	public void setDataDesc(String[] c) {
		content = c;
	}

	public void setDataPercent(float[] p) {
		dataPercent = p;
	}
}
