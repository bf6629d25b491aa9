/*
 * Draws a fixed two-by-two grid of horizontal bar pairs that set one value (dark teal bars)
 * against a reference value (light teal bars), with a legend across the top. setData supplies
 * eight numbers. Indices 0 to 3 are fractions drawn as percentage bars, each bar taking that
 * fraction of its column's width. Indices 4 to 7 are amounts that returnPercent first scales
 * against each other, so that the larger bar of a pair fills the column. returnPercent hands its
 * result over through the shared firstPercent and secondPercent fields, so each call must come
 * right before the bars that read them. Pixel offsets go through px2px, which scales values laid
 * out for a 1080-pixel-wide screen.
 */
package com.welnevia.wabutler.view.datacompass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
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
     * The constructor sets up six paints. Paint 0 fills the first bar of each pair and its legend
     * swatch, and paint 1 draws the legend captions. Paint 2 fills the second bar of each pair,
     * and paint 3 draws the grey category titles. Paint 4 draws white labels inside a bar, and
     * paint 5 draws teal labels beside or inside one.
     */
    private Paint[] paint;
    /**
     * Must hold at least eight values before the first draw, because onDraw reads indices 0
     * through 7 without a size check; with the initial empty list, get(0) throws.
     */
    private List<Double> listBar = new ArrayList<>();
    /**
     * decimalFormat rounds every printed label to a whole number. decimalFormat1 gives two
     * decimals with a period separator in any default locale, so Float.parseFloat in returnPercent
     * can read the string back. decimalFormat2 and decimalFormat3 only produce strings whose
     * character count estimates a label's width.
     */
    private DecimalFormat decimalFormat;
    private DecimalFormat decimalFormat1;
    private DecimalFormat decimalFormat2;
    private DecimalFormat decimalFormat3;
    /**
     * Bar-length fractions from the latest returnPercent call, between 0 and 1 for non-negative
     * inputs; each pair of amount bars overwrites them.
     */
    private float firstPercent;
    private float secondPercent;
    /**
     * Physical screen width in pixels, the scale used by px2px; onDraw shadows it with the view's
     * own width.
     */
    private int width;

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

        decimalFormat = new DecimalFormat("#");
        decimalFormat1 = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        decimalFormat2 = new DecimalFormat("###############0.00");
        decimalFormat3 = new DecimalFormat("###############0.0");

        // The width is read from the default display rather than from this view, so px2px gives
        // the same scale whatever size the view is laid out at.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The layout is expressed as fractions of height, and each of the two columns gets half of
        // width.
        int height = getHeight();
        int width = getWidth();

        paint[1].setTextSize(context.getResources().getDimension(R.dimen.textsize_36));

        // Integer division: a 450-pixel-high view gives a stroke of 10, and the same value becomes
        // width0, the left margin. The stroke width only affects the legend swatch lines, since
        // the bars are filled rectangles.
        paint[0].setStrokeWidth(height / 45);
        paint[2].setStrokeWidth(height / 45);
        paint[3].setTextSize(context.getResources().getDimension(R.dimen.textsize_36));
        paint[4].setTextSize(context.getResources().getDimension(R.dimen.textsize_36));
        paint[5].setTextSize(context.getResources().getDimension(R.dimen.textsize_36));

        Paint.FontMetrics fontMetrics1 = paint[1].getFontMetrics();
        // Full font line height; the legend baseline sits at this height and its swatch lines at
        // two thirds of it.
        float textheight1 = (fontMetrics1.bottom - fontMetrics1.top);

        Paint.FontMetrics fontMetrics5 = paint[5].getFontMetrics();
        float textheight5 = fontMetrics5.bottom - fontMetrics5.top;
        // Labels are drawn at a bar's bottom edge minus textY, which centres them in a bar
        // height/10 tall. For example, height 500 gives a 50-pixel bar; with textheight5 at 40 and
        // px2px(20) at 20, width12 is 20 and textY is 15.
        float width12 = textheight5 - px2px(20);
        float textY = (height / 10 - width12) / 2;

        float width0 = height / 45;

        // First legend entry: a swatch nine hundredths of the height long in the first-bar colour,
        // followed by its caption.
        canvas.drawLine(width0, 2 * textheight1 / 3, width0 + 9 * height / 100, 2 * textheight1 / 3, paint[0]);
        canvas.drawText("本店", width0 + 13 * height / 100, textheight1, paint[1]);

        // Second legend entry, for the light bars, placed 45 hundredths of the height to the right
        // of the first.
        canvas.drawLine(width0 + 45 * height / 100, 2 * textheight1 / 3, width0 + 54 * height / 100, 2 * textheight1 / 3, paint[2]);
        canvas.drawText("行业平均值", width0 + 58 * height / 100, textheight1, paint[1]);

        /**
         * 第一列
         */
        int length = decimalFormat3.format(listBar.get(0) * 100).length();
        canvas.drawText("优惠券领取率", width0, textheight1 + 16 * height / 100, paint[3]);

        // A fraction of 1 spans width/2 - 4*width0, one column less the margins. The first bar of
        // a pair runs from 21 to 31 hundredths of the height below the legend, and the second bar
        // from 31 to 41. For example, width 1080, width0 10 and fraction 0.5 give a 250-pixel bar
        // ending at x = 260.
        canvas.drawRect(width0, textheight1 + 21 * height / 100,
                (float) (width0 + listBar.get(0) * (width / 2 - 4 * width0)),
                textheight1 + 31 * height / 100, paint[0]);
        // Under 20 percent the label goes px2px(10) past the bar's end in teal. Otherwise it is
        // pulled left into the bar by length times px2px(20), where length counts the value
        // printed with one decimal. For example, 0.5 gives "50.0", 4 characters, a shift of 80
        // pixels on a 1080-wide screen.
        if (listBar.get(0) < 0.2) {
            canvas.drawText(decimalFormat.format(listBar.get(0) * 100) + "%",
                    (float) (width0 + listBar.get(0) * (width / 2 - 4 * width0) + px2px(10)),
                    textheight1 + 31 * height / 100 - textY, paint[5]);
        } else {
            canvas.drawText(decimalFormat.format(listBar.get(0) * 100) + "%",
                    (float) (width0 + listBar.get(0) * (width / 2 - 4 * width0) - length * px2px(20)),
                    textheight1 + 31 * height / 100 - textY, paint[4]);
        }


        // The second bar shares the first bar's left edge and scale, so their lengths compare
        // directly.
        canvas.drawRect(width0, textheight1 + 31 * height / 100,
                (float) (width0 + listBar.get(1) * (width / 2 - 4 * width0)),
                textheight1 + 41 * height / 100, paint[2]);
        length = decimalFormat3.format(listBar.get(1) * 100).length();
        if (listBar.get(1) < 0.2) {
            canvas.drawText(decimalFormat.format(listBar.get(1) * 100) + "%",
                    (float) (width0 + listBar.get(1) * (width / 2 - 4 * width0) + px2px(10)),
                    textheight1 + 41 * height / 100 - textY, paint[5]);
        } else {
            canvas.drawText(decimalFormat.format(listBar.get(1) * 100) + "%",
                    (float) (width0 + listBar.get(1) * (width / 2 - 4 * width0) - length * px2px(20)),
                    textheight1 + 41 * height / 100 - textY, paint[5]);
        }
        /**
         * 第二列
         */
        canvas.drawText("优惠券使用率", width / 2 + width0, textheight1 + 16 * height / 100, paint[3]);
        // Right column: the same layout shifted by width/2, except that labels beside short bars
        // sit px2px(5) past the end.
        canvas.drawRect(width / 2 + width0, textheight1 + 21 * height / 100,
                (float) (width / 2 + width0 + listBar.get(2) * (width / 2 - 4 * width0)),
                textheight1 + 31 * height / 100, paint[0]);
        length = decimalFormat3.format(listBar.get(2) * 100).length();
        if (listBar.get(2) < 0.2) {
            canvas.drawText(decimalFormat.format(listBar.get(2) * 100) + "%",
                    (float) (width / 2 + width0 + listBar.get(2) * (width / 2 - 4 * width0) + px2px(5)),
                    textheight1 + 31 * height / 100 - textY, paint[5]);
        } else {
            canvas.drawText(decimalFormat.format(listBar.get(2) * 100) + "%",
                    (float) (width / 2 + width0 + listBar.get(2) * (width / 2 - 4 * width0) - length * px2px(20)),
                    textheight1 + 31 * height / 100 - textY, paint[4]);
        }
        canvas.drawRect(width / 2 + width0, textheight1 + 31 * height / 100,
                (float) (width / 2 + width0 + listBar.get(3) * (width / 2 - 4 * width0)),
                textheight1 + 41 * height / 100, paint[2]);

        length = decimalFormat3.format(listBar.get(3) * 100).length();
        if (listBar.get(3) < 0.2) {
            canvas.drawText(decimalFormat.format(listBar.get(3) * 100) + "%",
                    (float) (width / 2 + width0 + listBar.get(3) * (width / 2 - 4 * width0) + px2px(5)),
                    textheight1 + 41 * height / 100 - textY, paint[5]);
        } else {
            canvas.drawText(decimalFormat.format(listBar.get(3) * 100) + "%",
                    (float) (width / 2 + width0 + listBar.get(3) * (width / 2 - 4 * width0) - length * px2px(20)),
                    textheight1 + 41 * height / 100 - textY, paint[5]);
        }
        /**
         * 第二行第一列
         */
        length = decimalFormat2.format(listBar.get(4)).length();
        // Scales the two amounts against each other; the bars below read firstPercent and
        // secondPercent, so this call must come before them. For example, 200 and 50 give 1 and
        // 0.25.
        returnPercent(listBar.get(4), listBar.get(5));
        canvas.drawText("优惠券累计折扣", width0, textheight1 + 56 * height / 100, paint[3]);
        canvas.drawRect(width0, textheight1 + 61 * height / 100,
                (float) (width0 + firstPercent * (width / 2 - width0 * 4)), textheight1 + 71 * height / 100, paint[0]);
        // The label width is estimated as px2px(17) per character of the amount printed with two
        // decimals, plus px2px(30). If the bar is not longer than that, the label goes outside it;
        // otherwise the label ends near the bar's right edge. For example, 1234.5 prints as
        // "1234.50", 7 characters, so on a 1080-wide screen the bar must exceed 149 pixels.
        if (px2px(length * 17) + px2px(30) >= firstPercent * (width / 2 - width0 * 4)) {
            canvas.drawText("￥" + decimalFormat.format(listBar.get(4)),
                    (float) (width0 + firstPercent * (width / 2 - width0 * 4) + px2px(10)),
                    textheight1 + 71 * height / 100 - textY, paint[5]);
        } else {
            canvas.drawText("￥" + decimalFormat.format(listBar.get(4)),
                    (float) (width0 + firstPercent * (width / 2 - width0 * 4) - px2px(length * 17) - px2px(30)),
                    textheight1 + 71 * height / 100 - textY, paint[4]);
        }
        canvas.drawRect(width0, textheight1 + 71 * height / 100,
                (float) (width0 + secondPercent * (width / 2 - width0 * 4)), textheight1 + 81 * height / 100, paint[2]);
        // length now counts the second amount's characters, for its own fit test.
        length = decimalFormat2.format(listBar.get(5)).length();
        if (px2px(length * 17) + px2px(30) >= secondPercent * (width / 2 - width0 * 4)) {
            canvas.drawText("￥" + decimalFormat.format(listBar.get(5)),
                    (float) (width0 + secondPercent * (width / 2 - width0 * 4) + px2px(10)),
                    textheight1 + 81 * height / 100 - textY, paint[5]);
        } else {
            canvas.drawText("￥" + decimalFormat.format(listBar.get(5)),
                    (float) (width0 + secondPercent * (width / 2 - width0 * 4) - px2px(length * 17) - px2px(30)),
                    textheight1 + 81 * height / 100 - textY, paint[5]);
        }

        /**
         * 第二行第二列
         */
        returnPercent(listBar.get(6), listBar.get(7));
        // The returnPercent call just above replaced the left column's fractions with those for
        // indices 6 and 7.
        length = decimalFormat2.format(listBar.get(6)).length();
        canvas.drawText("优惠券累计销售", width / 2 + width0, textheight1 + 56 * height / 100, paint[3]);
        canvas.drawRect(width / 2 + width0, textheight1 + 61 * height / 100,
                (float) (width / 2 + width0 + firstPercent * (width / 2 - width0 * 4)), textheight1 + 71 * height / 100, paint[0]);
        if (px2px(length * 17) + px2px(30) >= firstPercent * (width / 2 - width0 * 4)) {
            canvas.drawText("￥" + decimalFormat.format(listBar.get(6)),
                    (float) (width / 2 + width0 + firstPercent * (width / 2 - width0 * 4)) + px2px(10),
                    textheight1 + 71 * height / 100 - textY, paint[5]);
        } else {
            canvas.drawText("￥" + decimalFormat.format(listBar.get(6)),
                    (float) (width / 2 + width0 + firstPercent * (width / 2 - width0 * 4)) - px2px(length * 17) - px2px(30),
                    textheight1 + 71 * height / 100 - textY, paint[4]);
        }
        canvas.drawRect(width / 2 + width0, textheight1 + 71 * height / 100,
                (float) (width / 2 + width0 + secondPercent * (width / 2 - width0 * 4)), textheight1 + 81 * height / 100, paint[2]);
        length = decimalFormat2.format(listBar.get(7)).length();
        if (px2px(length * 17) + px2px(30) >= secondPercent * (width / 2 - width0 * 4)) {
            canvas.drawText("￥" + decimalFormat.format(listBar.get(7)),
                    (float) (width / 2 + width0 + secondPercent * (width / 2 - width0 * 4)) + px2px(10),
                    textheight1 + 81 * height / 100 - textY, paint[5]);
        } else {
            canvas.drawText("￥" + decimalFormat.format(listBar.get(7)),
                    (float) (width / 2 + width0 + secondPercent * (width / 2 - width0 * 4)) - px2px(length * 17) - px2px(30),
                    textheight1 + 81 * height / 100 - textY, paint[5]);
        }
    }

    /**
     * Keeps default measuring, so the size comes from the layout parameters.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Scales a length laid out for a 1080-pixel-wide screen to the actual screen width, truncating
     * to int. For example, on a 720-pixel screen px2px(30) is 20 and px2px(10) is 6.
     */
    public int px2px(float pxValue_320_480) {
        return (int) (pxValue_320_480 / 1080 * width);
    }

    /**
     * Keeps the caller's list itself, so later changes to it show on the next draw; this method
     * does not request a redraw.
     */
    public void setData(List<Double> listBar) {
        this.listBar = listBar;
    }

    /**
     * The larger amount gets a fraction of 1 and the smaller gets its ratio to the larger. Equal
     * amounts give 1 and 1, or 0 and 0 when both are zero. If no comparison holds, as with a NaN
     * input, both fields keep their previous values.
     */
    public void returnPercent(double data1, double data2) {
        if (data1 == data2) {
            if (data1 == 0) {
                firstPercent = 0;
                secondPercent = 0;
            } else {
                firstPercent = 1;
                secondPercent = 1;
            }
        } else {
            if (data1 > data2) {
                firstPercent = 1;
                // The round trip through decimalFormat1 rounds the ratio to two decimals, so 50 /
                // 200 stays 0.25 and 1 / 3 becomes 0.33.
                secondPercent = Float.parseFloat(decimalFormat1.format(data2 / data1));
                if (secondPercent <= 0.01 && secondPercent > 0) {
                    secondPercent = 0.01f;
                }
            } else if (data1 < data2) {
                firstPercent = Float.parseFloat(decimalFormat1.format(data1 / data2));
                secondPercent = 1;
                if (firstPercent <= 0.01 && firstPercent > 0) {
                    firstPercent = 0.01f;
                }
            }
        }
    }


}
