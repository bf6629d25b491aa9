/*
 * Draws a two-column comparison chart in which each measure gets a pair of horizontal bars, one
 * filled with paint[0] and one with paint[2], and each bar carries its own value label. setData
 * supplies eight numbers. onDraw reads them by index: entries 0 to 3 are fractions shown as
 * rounded percentages, and entries 4 to 7 are amounts compared in pairs. Before each amount pair
 * is drawn, returnPercent scales the pair against its larger member and writes the result into the
 * shared firstPercent and secondPercent fields. px2px rescales offsets tuned for a 1080-pixel-wide
 * display to the actual display width.
 */
package com.welnevia.wabutler.ui.compass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.welnevia.wabutler.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SelfBarChart extends View {

	private Context context;
	/**
	 * Index 0 and index 2 fill the upper and lower bar of each pair, and their stroke width is
	 * also reused for the legend swatches. Index 1 draws the legend text, index 3 the row titles,
	 * and indexes 4 and 5 draw value labels inside and outside a bar.
	 */
	private Paint paint[];
	/**
	 * Starts empty, so onDraw throws IndexOutOfBoundsException until setData supplies at least
	 * eight entries.
	 */
	private List<Double> listBar = new ArrayList<Double>();
	private DecimalFormat decimalFormat;
	private DecimalFormat decimalFormat1;
	private DecimalFormat decimalFormat2;
	private DecimalFormat decimalFormat3;
	/**
	 * Width of the whole display in pixels, read once in the constructor rather than the view's
	 * width, and used only by px2px.
	 */
	private int width;
	/**
	 * Results of the latest returnPercent call, each from 0 to 1. The upper and lower amount bars
	 * of whichever column is being drawn read these values.
	 */
	private float firstPercent, secondPercent; 
	
	public SelfBarChart(Context context) {
		this(context, null);
	}

	public SelfBarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		paint = new Paint[6];
		paint[0] = new Paint();
		paint[0].setAntiAlias(true);
		paint[0].setStyle(Paint.Style.FILL);
		paint[0].setColor(Color.parseColor("#33cccc"));
		paint[1] = new Paint();
		paint[1].setAntiAlias(true);
		paint[1].setStyle(Paint.Style.STROKE);
		paint[1].setColor(Color.parseColor("#33cccc"));
		paint[2] = new Paint();
		paint[2].setAntiAlias(true);
		paint[2].setStyle(Paint.Style.FILL);
		paint[2].setColor(Color.parseColor("#adebeb"));
		paint[3] = new Paint();
		paint[3].setAntiAlias(true);
		paint[3].setStyle(Paint.Style.STROKE);
		paint[3].setColor(Color.parseColor("#999999"));
		paint[4] = new Paint();
		paint[4].setAntiAlias(true);
		paint[4].setStyle(Paint.Style.STROKE);
		paint[4].setColor(Color.WHITE);
		paint[5] = new Paint();
		paint[5].setAntiAlias(true);
		paint[5].setStyle(Paint.Style.STROKE);
		paint[5].setColor(Color.parseColor("#33cccc"));
		// Uses the default locale and rounding, so 0.356 * 100 is drawn as "36".
		decimalFormat = new DecimalFormat("#"); // 取整
		// Locale.US keeps "." as the decimal separator, so Float.parseFloat in returnPercent can
		// read the formatted text back.
		decimalFormat1 = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
		// These two formats only measure character counts for label placement; the drawn text
		// always uses the whole-number format.
		decimalFormat2 = new DecimalFormat("###############0.00");
		decimalFormat3 = new DecimalFormat("###############0.0");
		// 获取当前屏幕的大小
		DisplayMetrics outMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(outMetrics);
		width = outMetrics.widthPixels;

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int length;
		// Every vertical position below is a fixed share of the view height. The legend sits on
		// top, the first block of bars between 21% and 41%, and the second block between 61% and
		// 81%, each bar 10% tall.
		int layoutLength = getHeight();
		int layoutWidth = getWidth();
		paint[1].setTextSize(context.getResources().getDimension(R.dimen.textsize_36));
		// Integer division, so a height of 450 gives a stroke of 10.
		paint[0].setStrokeWidth(layoutLength / 45);
		paint[2].setStrokeWidth(layoutLength / 45);
		paint[3].setTextSize(context.getResources().getDimension(R.dimen.textsize_36));
		paint[4].setTextSize(context.getResources().getDimension(R.dimen.textsize_36));
		paint[5].setTextSize(context.getResources().getDimension(R.dimen.textsize_36));
		FontMetrics fm = paint[1].getFontMetrics();
		// Left margin and unit of spacing, also an integer quotient. The bar length available in
		// each half-width column is layoutWidth / 2 - 4 * baseLinePosition.
		float baseLinePosition = layoutLength / 45;
		// Full height of one text line at the label size. The legend lines sit at two-thirds of
		// it, near the text's vertical middle.
		float fontYPosition = fm.bottom - fm.top;
		// Gap that places a label baseline inside a 10%-of-height bar band: half of the band
		// height minus the text height, with px2px(20) added back. Each label baseline is the bar
		// bottom minus this gap.
		float fontYPosition1 = (layoutLength/10 - (paint[5].getFontMetrics().bottom - paint[5].getFontMetrics().top - px2px(20)))/2;

		//第一行是标签
		//第二行是长方形
		canvas.drawLine(baseLinePosition, 2 * fontYPosition / 3,
				baseLinePosition + layoutLength*9/100, 2 * fontYPosition / 3, paint[0]);
		canvas.drawText("网站", baseLinePosition + layoutLength*13/100, fontYPosition, paint[1]);
		// Second legend swatch and caption, offset by fixed shares of the height rather than the
		// width.
		canvas.drawLine(baseLinePosition + layoutLength*45/100, 2 * fontYPosition / 3,
				baseLinePosition + layoutLength*54/100, 2 * fontYPosition / 3, paint[2]);
		canvas.drawText("行业平均值", baseLinePosition + layoutLength*58/100, fontYPosition, paint[1]);

		// Measures the one-decimal form, e.g. 35.6 gives 4 characters, while the drawn label is
		// the rounded "36%". The character count only sets how far the label is pulled back into
		// the bar.
		length = decimalFormat3.format(listBar.get(0) * 100).length();
		//长方形
		canvas.drawText("优惠券领取率", baseLinePosition, layoutLength*16/100 + fontYPosition, paint[3]);
		// Bar length is the fraction itself times the available length, so a value above 1 extends
		// past its column.
		canvas.drawRect(baseLinePosition, layoutLength*21/100 + fontYPosition,
				(float) (baseLinePosition + (layoutWidth / 2 - 4 * baseLinePosition)
						* listBar.get(0)), layoutLength*31/100 + fontYPosition, paint[0]);
		// Bars under 20% leave too little room for their text, so the label goes just right of the
		// bar end. Otherwise the label goes inside, ending px2px(20) per measured character before
		// the end; at a display width of 1080, 4 characters shift it 80 px left.
		if (listBar.get(0) < 0.2) {
			canvas.drawText(decimalFormat.format(listBar.get(0) * 100) + "%",
					(float) (baseLinePosition
							+ (layoutWidth / 2 - 4 * baseLinePosition) * listBar.get(0) + px2px(10)),
							layoutLength*31/100 + fontYPosition - fontYPosition1, paint[5]);
		} else {
			canvas.drawText(decimalFormat.format(listBar.get(0) * 100) + "%",
					(float) (baseLinePosition
							+ (layoutWidth / 2 - 4 * baseLinePosition) * listBar.get(0) - px2px(20) * length),
							layoutLength*31/100 + fontYPosition - fontYPosition1, paint[4]);
		}
		canvas.drawRect(baseLinePosition, layoutLength*31/100 + fontYPosition,
				(float) (baseLinePosition + (layoutWidth / 2 - 4 * baseLinePosition)
						* listBar.get(1)), layoutLength*41/100 + fontYPosition, paint[2]);
		length = decimalFormat3.format(listBar.get(1) * 100).length();
		// The lower bar in each percentage pair uses paint[5] for its label in both branches,
		// unlike the upper bar's inside label.
		if (listBar.get(1) < 0.2) {
			canvas.drawText(decimalFormat.format(listBar.get(1) * 100) + "%",
					(float) (baseLinePosition
							+ (layoutWidth / 2 - 4 * baseLinePosition) * listBar.get(1) + px2px(10)),
							layoutLength*41/100 + fontYPosition - fontYPosition1, paint[5]);
		} else {
			canvas.drawText(decimalFormat.format(listBar.get(1) * 100) + "%",
					(float) (baseLinePosition
							+ (layoutWidth / 2 - 4 * baseLinePosition) * listBar.get(1) - px2px(20) * length),
							layoutLength*41/100 + fontYPosition - fontYPosition1, paint[5]);
		}

		canvas.drawText("优惠券使用率", layoutWidth / 2 + baseLinePosition, layoutLength*16/100 + fontYPosition, paint[3]);
		// The right column repeats the left layout, shifted by half the view width. Its outside
		// labels sit px2px(5) past the bar instead of px2px(10).
		canvas.drawRect(layoutWidth / 2 + baseLinePosition,
				layoutLength*21/100 + fontYPosition, (float) (layoutWidth / 2 + baseLinePosition + (layoutWidth / 2
						- 4 * baseLinePosition)
						* listBar.get(2)), layoutLength*31/100 + fontYPosition, paint[0]);
		length = decimalFormat3.format(listBar.get(2) * 100).length();
		if (listBar.get(2) < 0.2) {
			canvas.drawText(decimalFormat.format(listBar.get(2) * 100) + "%",
					(float) (layoutWidth / 2
							+ baseLinePosition
							+ (layoutWidth / 2 - 4 * baseLinePosition)
							* listBar.get(2) + px2px(5)),
							layoutLength*31/100 + fontYPosition - fontYPosition1, paint[5]);
		} else {
			canvas.drawText(decimalFormat.format(listBar.get(2) * 100) + "%",
					(float) (layoutWidth / 2
							+ baseLinePosition
							+ (layoutWidth / 2 - 4 * baseLinePosition)
							* listBar.get(2) - px2px(20) * length),
							layoutLength*31/100 + fontYPosition - fontYPosition1, paint[4]);
		}
		canvas.drawRect(layoutWidth / 2 + baseLinePosition,
				layoutLength*31/100 + fontYPosition, (float) (layoutWidth / 2 + baseLinePosition + (layoutWidth / 2
						- 4 * baseLinePosition)
						* listBar.get(3)), layoutLength*41/100 + fontYPosition, paint[2]);
		length = decimalFormat3.format(listBar.get(3) * 100).length();
		if (listBar.get(3) < 0.2) {
			canvas.drawText(decimalFormat.format(listBar.get(3) * 100) + "%",
					(float) (layoutWidth / 2
							+ baseLinePosition
							+ (layoutWidth / 2 - 4 * baseLinePosition)
							* listBar.get(3) + px2px(5)),
							layoutLength*41/100 + fontYPosition - fontYPosition1, paint[5]);
		} else {
			canvas.drawText(decimalFormat.format(listBar.get(3) * 100) + "%",
					(float) (layoutWidth / 2
							+ baseLinePosition
							+ (layoutWidth / 2 - 4 * baseLinePosition)
							* listBar.get(3) - px2px(20) * length),
							layoutLength*41/100 + fontYPosition - fontYPosition1, paint[5]);
		}

		// Estimated label width is 17 reference pixels per character of the two-decimal amount
		// plus a 30-pixel margin, both rescaled by px2px.
		length = decimalFormat2.format(listBar.get(4)).length();
		// Must run before these rectangles because it overwrites the shared percent fields that
		// they read.
		returnPercent(listBar.get(4), listBar.get(5));
		canvas.drawText("优惠券累计折扣", baseLinePosition, layoutLength*56/100 + fontYPosition, paint[3]);
		canvas.drawRect(baseLinePosition, layoutLength*61/100 + fontYPosition,
				baseLinePosition + (layoutWidth / 2 - 4 * baseLinePosition)
				* firstPercent, layoutLength*71/100 + fontYPosition, paint[0]);
		// If the bar is no longer than the estimated label width, the label is drawn to the right
		// of the bar; otherwise it is drawn inside the bar, ending that width before the bar end.
		if (px2px(length * 17) + px2px(30) >= (layoutWidth / 2 - 4 * baseLinePosition)
				* firstPercent) {
			canvas.drawText("￥" + decimalFormat.format(listBar.get(4)),
					baseLinePosition + (layoutWidth / 2 - 4 * baseLinePosition) * firstPercent
					+ px2px(10), layoutLength*71/100 + fontYPosition - fontYPosition1, paint[5]);
		} else {
			canvas.drawText("￥" + decimalFormat.format(listBar.get(4)),
					baseLinePosition + (layoutWidth / 2 - 4 * baseLinePosition) * firstPercent
					- px2px(length * 17) - px2px(30),
					layoutLength*71/100 + fontYPosition - fontYPosition1, paint[4]);
		}

		canvas.drawRect(baseLinePosition, layoutLength*71/100 + fontYPosition,
				baseLinePosition + (layoutWidth / 2 - 4 * baseLinePosition) * secondPercent,
				layoutLength*81/100 + fontYPosition, paint[2]);
		length = decimalFormat2.format(listBar.get(5)).length();
		if (px2px(length * 17) + px2px(30) >= (layoutWidth / 2 - 4 * baseLinePosition)
				* secondPercent) {
			canvas.drawText("￥" + decimalFormat.format(listBar.get(5)),
					baseLinePosition + (layoutWidth / 2 - 4 * baseLinePosition) * secondPercent
					+ px2px(10), layoutLength*81/100 + fontYPosition - fontYPosition1, paint[5]);
		} else {
			canvas.drawText("￥" + decimalFormat.format(listBar.get(5)),
					baseLinePosition + (layoutWidth / 2 - 4 * baseLinePosition) * secondPercent
					- px2px(length * 17) - px2px(30),
					layoutLength*81/100 + fontYPosition - fontYPosition1, paint[5]);
		}

		// Recomputes the shared fields for the right column, discarding the left column's values.
		returnPercent(listBar.get(6), listBar.get(7));
		length = decimalFormat2.format(listBar.get(6)).length();
		canvas.drawText("优惠券累计销售", layoutWidth / 2 + baseLinePosition, layoutLength*56/100 + fontYPosition,
				paint[3]);
		canvas.drawRect(layoutWidth / 2 + baseLinePosition,
				layoutLength*61/100 + fontYPosition, layoutWidth / 2 + baseLinePosition + (layoutWidth / 2
						- 4 * baseLinePosition)
				* firstPercent, layoutLength*71/100 + fontYPosition, paint[0]);
		if (px2px(length * 17) + px2px(30) >= (layoutWidth / 2 - 4 * baseLinePosition)
				* firstPercent) {
			canvas.drawText(
					"￥" + decimalFormat.format(listBar.get(6)),
					layoutWidth / 2 + baseLinePosition
					+ (layoutWidth / 2 - 4 * baseLinePosition)
					* firstPercent + px2px(10),
					layoutLength*71/100 + fontYPosition - fontYPosition1, paint[5]);
		} else {
			canvas.drawText(
					"￥" + decimalFormat.format(listBar.get(6)),
					layoutWidth / 2 + baseLinePosition
					+ (layoutWidth / 2 - 4 * baseLinePosition)
					* firstPercent - px2px(length * 17) - px2px(30),
					layoutLength*71/100 + fontYPosition - fontYPosition1, paint[4]);
		}

		canvas.drawRect(layoutWidth / 2 + baseLinePosition,
				layoutLength*71/100 + fontYPosition, layoutWidth / 2 + baseLinePosition + (layoutWidth / 2
						- 4 * baseLinePosition)
				* secondPercent, layoutLength*81/100 + fontYPosition, paint[2]);
		length = decimalFormat2.format(listBar.get(7)).length();
		if (px2px(length * 17) + px2px(30) >= (layoutWidth / 2 - 4 * baseLinePosition)
				* secondPercent) {
			canvas.drawText(
					"￥" + decimalFormat.format(listBar.get(7)),
					layoutWidth / 2 + baseLinePosition
					+ (layoutWidth / 2 - 4 * baseLinePosition)
					* secondPercent + px2px(10), layoutLength*81/100 + fontYPosition - fontYPosition1,
					paint[5]);
		} else {
			canvas.drawText(
					"￥" + decimalFormat.format(listBar.get(7)),
					layoutWidth / 2 + baseLinePosition
					+ (layoutWidth / 2 - 4 * baseLinePosition)
					* secondPercent - px2px(length * 17) - px2px(30), layoutLength*81/100 + fontYPosition
					- fontYPosition1, paint[5]);
		}


	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Keeps the default measuring, so the chart's size comes entirely from the layout
		// parameters.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 将px值转换为自适应的值，此时的px不是相对于屏幕大小而言的
	 */
	public int px2px(float pxValue) {
		// Converts a value tuned for a 1080-pixel-wide display to the current display and
		// truncates toward zero. On a 720-pixel-wide display, 20 becomes 13.
		return (int) (pxValue / 1080 * width);
	}

	/**
	 * @param listBar
	 *            柱状图数据
	 */
	public void setData(List<Double> listBar) {
		// Stores the given list itself as the data source. Nothing here triggers a redraw, so the
		// new values appear at the next onDraw.
		this.listBar = listBar;
	}

	public void returnPercent(double firstData, double secondData) {
		// If either value is NaN, none of the three branches runs and the fields keep the previous
		// call's results.
		if (firstData == secondData) {
			if (firstData == 0) {
				firstPercent = 0;
				secondPercent = 0;
			} else {
				firstPercent = 1;
				secondPercent = 1;
			}
		} else if (firstData > secondData) {
			firstPercent = 1;
			// The larger value fills the bar and the smaller becomes their ratio rounded to two
			// places. For example, 200 and 50 give 1 and 0.25.
			secondPercent = Float.parseFloat(decimalFormat1.format(secondData
					/ firstData));
			//当较小的那一个长方形的宽度无限趋向于0时,如果低于最小宽度就将其设置为设定最小宽度
			if (secondPercent <= 0.01 && secondPercent > 0) {
				// Only a ratio that rounds to exactly 0.01 reaches this line, so the value stays
				// 0.01. A ratio such as 0.003 rounds to 0.00 and stays 0, giving no bar.
				secondPercent = (float) 0.01;
			}
		} else if (firstData < secondData) {
			// Mirror case where the second value is larger. For example, 30 and 120 give 0.25 and
			// 1.
			firstPercent = Float.parseFloat(decimalFormat1.format(firstData
					/ secondData));
			secondPercent = 1;
			if (firstPercent <= 0.01 && firstPercent > 0) {
				firstPercent = (float) 0.01;
			}
		}
	}

}
