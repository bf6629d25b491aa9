/*
 * Draws a ring chart of gapped arc segments on the right side of the view, each segment with a
 * percentage label and, for wide segments, a triangular pointer outside the ring. A vertical
 * legend of coloured dots and captions sits on the left. Callers supply three parallel arrays:
 * sweep angles in degrees through setDataSum, fractions for the labels through setDataPercent, and
 * captions through setDataDesc. Index i in each array gets colour i % 3. Label and pointer points
 * come from the GetTextXY helper and are read back through getPosX and getPosY right after each
 * calc call. Sizes go through px2px, scaled from a 1080-pixel-wide screen.
 */
package com.welnevia.wabutler.view.datacompass;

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

public class SelfPieChart extends View {

    private int width;
    private Context context;
    /**
     * These four arrays hold the same three colours, indexed by i % 3, so a segment, its label,
     * its pointer and its legend dot match.
     */
    private Paint[] paintCircle;
    private Paint[] paintArc;
    private Paint[] paintPercent;
    private Paint[] paintTriangle;
    private Paint paintWord;
    private Paint paintBlock;
    /**
     * Sweep angles in degrees, one per segment. Unlike content, this array gets no null check, so
     * setting it to null makes draw throw. dataPercent needs an entry at every index whose sweep
     * is non-zero.
     */
    private float[] ArcData = new float[0];
    private float[] dataPercent = new float[0];
    private String[] content = new String[0];
    private GetTextXY getTextXY;
    /**
     * Both widths are recomputed through px2px on every draw.
     */
    private int arcWidth;
    private int strokeWidth;
    private Path path;

    public SelfPieChart(Context context) {
        this(context, null);
    }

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
        paintWord.setColor(context.getResources().getColor(R.color.textcolor_6));

        getTextXY = new GetTextXY();

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        // The screen width, not the view's, drives px2px and is also handed to the helper.
        width = dm.widthPixels;

        getTextXY.setWidth(width);
    }

    @Override
    public void draw(Canvas canvas) {
        // The chart is painted after super.draw, so it lies on top of the standard drawing pass.
        super.draw(canvas);

        // These locals shadow the field; this.width still means the screen width, which the legend
        // uses.
        int width = getWidth();
        int height = getHeight();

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

        // A square box with sides 3/5 of the height, centred vertically, whose right edge sits 2/5
        // of the height plus px2px(10) in from the view's right edge. For example, a view 1000
        // wide and 500 high on a 1080 screen gives x from 490 to 790 and y from 100 to 400.
        RectF arcRect = new RectF(width - height - px2px(10), height / 5,
                width - height * 2 / 5 - px2px(10), height * 4 / 5);

        if (ArcData.length != 0) {
            for (int i = 0; i < ArcData.length; i++) {
                float startAngle = 0;
                // Each segment starts after all earlier sweeps plus 3 degrees per earlier segment,
                // leaving 3-degree gaps; Android angles start at 3 o'clock and run clockwise. For
                // example, sweeps 90, 180 and 81 start at 0, 93 and 276.
                for (int j = 0; j < i; j++) {
                    startAngle += ArcData[j] + 3;
                }
                canvas.drawArc(arcRect,
                        startAngle,
                        ArcData[i],
                        false, paintArc[i % 3]);

                // Zero sweeps get no label. The helper places the label at the mid angle,
                // px2px(50) beyond a radius of half the box height.
                if (ArcData[i] != 0) {
                    getTextXY.calcTextEndPointXY(arcRect.centerX(),
                            arcRect.centerY(),
                            arcRect.height() / 2 + px2px(50),
                            startAngle + ArcData[i] / 2, height);
                    DecimalFormat decimalFormat = new DecimalFormat("#.#");
                    // "#.#" prints at most one decimal, so 0.256 shows as 25.6% and 0.25 as 25%.
                    canvas.drawText(decimalFormat.format(dataPercent[i] * 100) + "%",
                            getTextXY.getPosX(),
                            getTextXY.getPosY(),
                            paintPercent[i % 3]);
                }
                // The pointer's base spans the mid angle plus or minus 8 degrees, so it is drawn
                // only on segments of at least 20 degrees. Its tip sits at radius plus px2px(40),
                // pointing outward. Its base lies at radius plus px2px(15), the outer edge of an
                // arc stroked px2px(30) wide.
                if (ArcData[i] >= 20) {
                    path = new Path();
                    getTextXY.calcArcEndPointXY(arcRect.centerX(),
                            arcRect.centerY(),
                            arcRect.height() / 2 + px2px(40),
                            startAngle + ArcData[i] / 2);
                    path.moveTo(getTextXY.getPosX(), getTextXY.getPosY());

                    getTextXY.calcArcEndPointXY(arcRect.centerX(),
                            arcRect.centerY(),
                            arcRect.height() / 2 + px2px(15),
                            startAngle + ArcData[i] / 2 - 8);
                    path.lineTo(getTextXY.getPosX(), getTextXY.getPosY());

                    getTextXY.calcArcEndPointXY(arcRect.centerX(),
                            arcRect.centerY(),
                            arcRect.height() / 2 + px2px(15),
                            startAngle + ArcData[i] / 2 + 8);
                    path.lineTo(getTextXY.getPosX(), getTextXY.getPosY());
                    path.close();
                    canvas.drawPath(path, paintTriangle[i % 3]);
                }

            }
        }
        if (content != null && content.length != 0) {
            // The middle caption, index content.length / 2, is level with the ring centre, and its
            // dot sits at one sixteenth of the screen width. With four captions index 2 is
            // centred, so two captions sit above it and one below.
            canvas.drawCircle(this.width / 16, arcRect.centerY(), px2px(15), paintCircle[(content.length / 2) % 3]);
            // The baseline sits px2px(12) below the dot's centre so the text lines up with the
            // dot.
            canvas.drawText(content[(content.length / 2)], this.width / 16 + px2px(40), arcRect.centerY() + px2px(12), paintWord);

            // Earlier captions step upward px2px(70) per index from the middle. For example, with
            // three captions index 0 sits px2px(70) above the centre.
            for (int i = (content.length / 2) - 1; i >= 0; i--) {
                canvas.drawCircle(this.width / 16,
                        arcRect.centerY() - px2px((content.length / 2 - i) * 70),
                        px2px(15),
                        paintCircle[i % 3]);
                canvas.drawText(content[i],
                        this.width / 16 + px2px(40),
                        arcRect.centerY() - px2px((content.length / 2 - i) * 70 - 12), paintWord);
            }

            // Later captions step downward the same way, keeping the same 12-unit baseline offset.
            for (int i = (content.length / 2) + 1; i < content.length; i++) {
                canvas.drawCircle(this.width / 16,
                        arcRect.centerY() + px2px((i - content.length / 2) * 70),
                        px2px(15),
                        paintCircle[i % 3]);
                canvas.drawText(content[i],
                        this.width / 16 + px2px(40),
                        arcRect.centerY() + px2px((i - content.length / 2) * 70 + 12), paintWord);
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public int px2px(float pxValue_320_480) {
        return (int) (pxValue_320_480 / 1080 * width);
    }

    /**
     * Stores the array reference without requesting a redraw; it pairs by index with the other two
     * setters' arrays.
     */
    public void setDataSum(float[] ArcData) {
        this.ArcData = ArcData;
    }

    public void setDataDesc(String[] content) {
        this.content = content;
    }

    public void setDataPercent(float[] dataPercent) {
        this.dataPercent = dataPercent;
    }
}
