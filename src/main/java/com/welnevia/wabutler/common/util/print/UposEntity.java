/*
 * Renders tagged receipt text into an off-screen Android view tree 400 pixels wide and prints it
 * as bitmap slices through the device printing SDK. execute splits the text into lines and turns
 * each one into a blank spacer, a full-width text line, or a table of two- or three-cell rows,
 * then hands the layout to uposPrint. uposPrint logs in to the device service and retries on
 * failure. Once logged in, it draws the layout into bitmaps no taller than 2000 pixels, prints
 * them in order with a paper cut after the last, and empties the layout. A static counter, shared
 * by every instance, tracks login attempts across these retries.
 */
package com.welnevia.wabutler.common.util.print;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;
import com.dorsaza.upos.sdk.printer.OnPrintResultListener;
import com.dorsaza.upos.sdk.printer.PrinterManager;
import com.dorsaza.upos.sdk.system.BaseSystemManager;
import com.dorsaza.upos.sdk.system.OnServiceStatusListener;
import com.welnevia.wabutler.ClientApplication;
import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.util.PrintUtils;
import com.welnevia.wabutler.common.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class UposEntity {

    /**
     * Used to build every view and read colors; uposPrint logs in with its application context.
     */
    private Context context;

    public UposEntity(Context context) {
        this.context = context;
    }

    public void execute(String content) {
        // Lines are split on carriage return only. An empty segment, such as the one between
        // "\r\r", becomes a 15-pixel spacer in the else branch below.
        String[] contentList = content.split("\r");
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(context.getResources().getColor(R.color.white));
        // The 400-pixel width matches the fixed widths given to every row and line added below.
        layout.setLayoutParams(new LinearLayout.LayoutParams(400, ViewGroup.LayoutParams.WRAP_CONTENT));
        for (int i = 0; i < contentList.length; i++) {
            if (!contentList[i].isEmpty()) {
                // One table segment carries the whole table, so a size marker anywhere in it
                // applies to every row, unless a cell printed alone sets its own.
                if (PrintUtils.isContainTag(contentList[i], "table")) {
                    int fontSize = 0;//0：自动调节，1：双倍字体，2：四倍字体'
                    if (contentList[i].contains("@@2")) {
                        contentList[i] = contentList[i].replaceAll("@@2", "");
                        fontSize = 1;
                    }
                    // Checked after @@2, so when both markers appear the quadruple size (2) wins.
                    if (contentList[i].contains("@@4")) {
                        contentList[i] = contentList[i].replaceAll("@@4", "");
                        fontSize = 2;
                    }
                    ArrayList<String> rowArr = PrintUtils.getTitleContent(contentList[i], "tr");
                    for (int m = 0; m < rowArr.size(); m++) {
                        ArrayList<String> columnArr = PrintUtils.getTitleContent(rowArr.get(m), "td");
                        // Rows with any other cell count, such as one or four, add no view.
                        if (columnArr.size() == 2) {
                            printTableTwoColoms(layout, columnArr.get(0), columnArr.get(1), fontSize);
                        } else if (columnArr.size() == 3) {
                            printTable(layout, columnArr.get(0), columnArr.get(1), columnArr.get(2), fontSize);
                        }
                    }
                } else {
                    // center takes precedence over right. An untagged line gets "", which getView1
                    // treats as left.
                    String textAlign = PrintUtils.isContainTag(contentList[i], "center") ? "center" : (PrintUtils.isContainTag(contentList[i], "right") ? "right" : "");
                    if (PrintUtils.isContainTag(contentList[i], "center")) {
                        // Only the first element returned by getTitleContent is kept as the line
                        // text.
                        contentList[i] = PrintUtils.getTitleContent(contentList[i], "center").get(0);
                    } else if (PrintUtils.isContainTag(contentList[i], "right")) {
                        contentList[i] = PrintUtils.getTitleContent(contentList[i], "right").get(0);
                    }
                    int fontSize = 0; //0：自动调节，1：双倍字体，2：四倍字体
                    if (contentList[i].contains("@@2")) {
                        contentList[i] = contentList[i].replaceAll("@@2", "");
                        fontSize = 1;
                    }
                    if (contentList[i].contains("@@4")) {
                        contentList[i] = contentList[i].replaceAll("@@4", "");
                        fontSize = 2;
                    }
                    layout.addView(getView1(contentList[i], textAlign, fontSize));
                }
            } else {
                layout.addView(getView0());
            }
        }
        // Printing starts only after every line has been added to the layout.
        uposPrint(layout);
    }

    /**
     * Static, so it is shared by all instances. It counts login attempts and goes back to 0 on
     * success or after giving up.
     */
    private static int uposLoginCount = 0;

    /* 使用uposSDK将内容打印出来 */
    private void uposPrint(final LinearLayout uposLayout) {
        try {

            final BaseSystemManager manager = BaseSystemManager.getInstance();
            // Incremented before each login. Trace of repeated failures: attempts 1, 2 and 3 see a
            // count below 4 and retry; the fourth attempt sees 4 and gives up, so there are four
            // logins at most.
            uposLoginCount++;
            manager.deviceServiceLogin(context.getApplicationContext(), null, "90001010", new OnServiceStatusListener() {
                @Override
                public void onStatus(int status) {
                    // Statuses 0, 2 and 100 are all taken as a usable service; any other status
                    // leads to a retry or to giving up.
                    if (status == 0 || 2 == status || 100 == status) {
                        uposLoginCount = 0;
                        // Appends a 20-pixel blank strip at the bottom. It also ensures the layout
                        // has a nonzero height when drawn to a bitmap.
                        uposLayout.addView(getViewHeight20());
                        Bitmap[] bitmapList = viewSaveToImage(uposLayout);
                        PrinterManager printerManager = new PrinterManager();
                        Bundle bundle = new Bundle();
                        // One bundle is shared by all slices. The cut flag stays false until the
                        // last iteration sets it, so only the final slice cuts the paper.
                        bundle.putBoolean("is_cutpaper", false);
                        int length = bitmapList.length;
                        for (int i = 0; i < length; i++) {
                            try {
                                // The printer is initialized again for every slice, before that
                                // slice's config and bitmap are set.
                                printerManager.initPrinter();
                                if (i == length - 1) {
                                    bundle.putBoolean("is_cutpaper", true);// 是否自动切纸
                                }
                                try {
                                    // A config failure is only logged; the slice is still printed.
                                    printerManager.setConfig(bundle);
                                } catch (SdkException e) {
                                    e.printStackTrace();
                                } catch (CallServiceException e) {
                                    e.printStackTrace();
                                }
                                printerManager.setBitmap(bitmapList[i]);
                                // Copied into a final local so the anonymous listener can tell
                                // whether it belongs to the last slice.
                                final boolean lastSlice = i == length - 1;
                                // startPrint is not waited on. The loop submits every slice and
                                // the results arrive later through this callback.
                                printerManager.startPrint(new OnPrintResultListener() {
                                    @Override
                                    public void onPrintResult(int result) {
                                        if (lastSlice) {
                                            try {
                                                // Logout runs once, in the result callback of
                                                // the last slice.
                                                BaseSystemManager.getInstance().deviceServiceLogout();
                                            } catch (SdkException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // Any nonzero result shows a long toast with the code; a
                                        // zero result shows nothing.
                                        if (result != 0) {
                                            Utils.ShowToast(ClientApplication.application, "打印失败，打印机错误码：" + result + ",请重启设备后重新打印", Toast.LENGTH_LONG);
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                // A failure on one slice is logged and the loop goes on to the
                                // next slice.
                                e.printStackTrace();
                            }
                        }
                        // The layout is emptied right after all slices are submitted, so printing
                        // again needs a new execute call.
                        uposLayout.removeAllViews();
                    } else {
                        // 登录失败
                        if (uposLoginCount < 4) {
                            //尝试重新打印
                            uposPrint(uposLayout);
                        } else {
                            // The counter is reset so a later print starts over, and the layout is
                            // emptied before the status code is shown.
                            uposLoginCount = 0;
                            uposLayout.removeAllViews();
                            Utils.ShowToast(ClientApplication.application, "登录失败，登录错误码：" + status + ",请重启设备后重新打印", Toast.LENGTH_LONG);
                        }
                    }
                }
            });
        } catch (SdkException e) {
            // If the login call itself throws, the error is only logged: there is no retry, and
            // the layout keeps its views.
            e.printStackTrace();
        }
    }

    /**
     * Builds a two-cell row: the name on the left and the value right-aligned, with widths taken
     * from the name's word count. size 1 maps to 36-pixel text, 2 to 48, and anything else to 24;
     * y shrinks as the font grows.
     */
    private LinearLayout getView2(int size, String... content) {
        int fontSize;
        int y;
        switch (size) {
            case 1:
                fontSize = 36;
                y = 22;
                break;
            case 2:
                fontSize = 48;
                y = 16;
                break;
            default:
                fontSize = 24;
                y = 32;
                break;
        }
        LinearLayout lineShow = new LinearLayout(context);
        lineShow.setOrientation(LinearLayout.HORIZONTAL);
        lineShow.setLayoutParams(new LinearLayout.LayoutParams(400, LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView tvName = new TextView(context);
        // The 20-pixel right padding keeps a gap between the name and the value.
        tvName.setPadding(0, 0, 20, 0);
        tvName.setTextColor(context.getResources().getColor(R.color.black));
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        tvName.setGravity(Gravity.LEFT);
        tvName.setText(content[0]);
        int[] widthArr;
        // y is about how many characters fit in 400 px at this font size. Example: 9 words at size
        // 0 (y 32) gives a name width of 400 × 10 / 32 = 125, leaving 275 for the value. Past 30
        // words, a fixed 280/120 split is used instead. Because of integer division, a word count
        // at or above y - 1 would give a width of 400 or more, so the fixed split is used then too.
        if (PrintUtils.getWordCount(content[0]) > 30 || PrintUtils.getWordCount(content[0]) + 1 >= y) {
            // Example: at size 2 (y 16), a 15-word name gives 16 >= 16, so the fixed split is
            // used.
            widthArr = new int[]{280, 120};
        } else {
            // The two widths always add up to 400, the row width.
            widthArr = new int[]{400 * (PrintUtils.getWordCount(content[0]) + 1) / y, 400 - 400 * (PrintUtils.getWordCount(content[0]) + 1) / y};
        }
        tvName.setLayoutParams(new LinearLayout.LayoutParams(widthArr[0], LinearLayout.LayoutParams.WRAP_CONTENT));
        lineShow.addView(tvName);

        TextView tvNumber = new TextView(context);
        tvNumber.setTextColor(context.getResources().getColor(R.color.black));
        tvNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        tvNumber.setGravity(Gravity.RIGHT);
        tvNumber.setText(content[1]);
        tvNumber.setLayoutParams(new LinearLayout.LayoutParams(widthArr[1], LinearLayout.LayoutParams.WRAP_CONTENT));
        lineShow.addView(tvNumber);

        return lineShow;
    }

    /**
     * Three-cell row with fixed widths of 220, 80 and 100 pixels, adding up to 400 whatever the
     * content. The second and third cells are right-aligned, and the same size-to-pixel mapping as
     * getView2 applies.
     */
    private LinearLayout getView3(int size, String... contentList) {
        int fontSize;
        switch (size) {
            case 1:
                fontSize = 36;
                break;
            case 2:
                fontSize = 48;
                break;
            default:
                fontSize = 24;
                break;
        }
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(400, LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView tvName = new TextView(context);
        tvName.setPadding(0, 0, 20, 0);
        tvName.setTextColor(context.getResources().getColor(R.color.black));
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        tvName.setGravity(Gravity.LEFT);
        tvName.setText(contentList[0]);
        tvName.setLayoutParams(new LinearLayout.LayoutParams(220, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(tvName);

        TextView tvNumberU = new TextView(context);
        tvNumberU.setPadding(0, 0, 20, 0);
        tvNumberU.setTextColor(context.getResources().getColor(R.color.black));
        tvNumberU.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        tvNumberU.setGravity(Gravity.RIGHT);
        tvNumberU.setText(contentList[1]);
        tvNumberU.setLayoutParams(new LinearLayout.LayoutParams(80, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(tvNumberU);

        TextView tvNumber = new TextView(context);
        tvNumber.setTextColor(context.getResources().getColor(R.color.black));
        tvNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        tvNumber.setGravity(Gravity.RIGHT);
        tvNumber.setText(contentList[2]);
        tvNumber.setLayoutParams(new LinearLayout.LayoutParams(100, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(tvNumber);

        return layout;
    }

    /**
     * 获取预制预留的空白区域
     *
     * @return
     */
    private TextView getView0() {
        // A 400-by-15 spacer with no text, used for empty input lines.
        TextView textView = new TextView(context);
        textView.setTextColor(context.getResources().getColor(R.color.black));
        textView.setLayoutParams(new LinearLayout.LayoutParams(400, 15));
        return textView;
    }

    /**
     * 获取一行显示的文本控件
     *
     * @param pageLineStr 需要显示的文本内容
     * @return
     */
    private TextView getView1(String pageLineStr, String textAlign, int textSize) {
        // Returns one full-width line. textAlign "center" or "right" sets its gravity; anything
        // else is left.
        TextView textView = new TextView(context);
        if (textAlign.equals("center")) {
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
        } else if (textAlign.equals("right")) {
            textView.setGravity(Gravity.RIGHT);
        } else {
            textView.setGravity(Gravity.LEFT);
        }
        textView.setTextColor(context.getResources().getColor(R.color.black));
        // Any line containing a run of 30 dashes is replaced by a fixed 57-dash rule at 24 pixels,
        // whatever size marker it had.
        if (pageLineStr.contains("------------------------------")) {
            pageLineStr = "---------------------------------------------------------";
            textSize = 0;
        }
        switch (textSize) {
            case 1:
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36);
                break;
            case 2:
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48);
                break;
            default:
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
                break;
        }
        // Applied after the switch, so this marker line is always 40 pixels, overriding the chosen
        // size.
        if (pageLineStr.contains(">----*----*----*----*----*----<")) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
        }
        textView.setText(pageLineStr);
        textView.setLayoutParams(new LinearLayout.LayoutParams(400, ViewGroup.LayoutParams.WRAP_CONTENT));
        return textView;
    }

    /**
     * Chooses between a two-cell row and one cell printed alone. Traces: ("Total", "") has a blank
     * value and a non-empty name, so the name is printed alone. (" ", "12") has a blank name, so
     * the value is printed alone. ("", "") meets both conditions, so it becomes an empty two-cell
     * row. (" ", " ") prints the name alone.
     */
    private void printTableTwoColoms(LinearLayout mLLPrintViewId, String columnAllNameStr, String columnAllNumberStr, int tableFontSize) {
        String tableAligin = "left";
        int fontSize;
        if ((!" ".equals(columnAllNumberStr) && !"".equals(columnAllNumberStr)) || "".equals(columnAllNameStr)) {
            if ((!" ".equals(columnAllNameStr) && !"".equals(columnAllNameStr)) || "".equals(columnAllNumberStr)) {
                mLLPrintViewId.addView(getView2(tableFontSize, columnAllNameStr, columnAllNumberStr));
            } else {
                // A cell printed alone starts from the table's size, but its own @@2 or @@4 marker
                // overrides it.
                fontSize = tableFontSize;
                if (PrintUtils.isContainTag(columnAllNumberStr, "center")) {
                    tableAligin = "center";
                } else if (PrintUtils.isContainTag(columnAllNumberStr, "right")) {
                    tableAligin = "right";
                }
                if (PrintUtils.isContainTag(columnAllNumberStr, "center")) {
                    columnAllNumberStr = PrintUtils.getTitleContent(columnAllNumberStr, "center").get(0);
                } else if (PrintUtils.isContainTag(columnAllNumberStr, "right")) {
                    columnAllNumberStr = PrintUtils.getTitleContent(columnAllNumberStr, "right").get(0);
                }

                if (columnAllNumberStr.contains("@@2")) {
                    columnAllNumberStr = columnAllNumberStr.replaceAll("@@2", "");
                    fontSize = 1;
                }
                if (columnAllNumberStr.contains("@@4")) {
                    columnAllNumberStr = columnAllNumberStr.replaceAll("@@4", "");
                    fontSize = 2;
                }
                // Only cells printed alone have ^@SPACE passed through
                // PrintUtils.convertCommentStr; two-cell rows keep it as it stands.
                if (columnAllNumberStr.contains("^@SPACE")) {
                    columnAllNumberStr = PrintUtils.convertCommentStr(columnAllNumberStr);
                }
                mLLPrintViewId.addView(getView1(columnAllNumberStr, tableAligin, fontSize));

            }
        } else {
            // Reached when the value is "" or a single space and the name is not "". The name is
            // then printed as a full-width line with its own tags and markers.
            fontSize = tableFontSize;
            if (PrintUtils.isContainTag(columnAllNameStr, "center")) {
                tableAligin = "center";
            } else if (PrintUtils.isContainTag(columnAllNameStr, "right")) {
                tableAligin = "right";
            }
            if (PrintUtils.isContainTag(columnAllNameStr, "center")) {
                columnAllNameStr = PrintUtils.getTitleContent(columnAllNameStr, "center").get(0);
            } else if (PrintUtils.isContainTag(columnAllNameStr, "right")) {
                columnAllNameStr = PrintUtils.getTitleContent(columnAllNameStr, "right").get(0);
            }
            if (columnAllNameStr.contains("@@2")) {
                columnAllNameStr = columnAllNameStr.replaceAll("@@2", "");
                fontSize = 1;
            }
            if (columnAllNameStr.contains("@@4")) {
                columnAllNameStr = columnAllNameStr.replaceAll("@@4", "");
                fontSize = 2;
            }
            if (columnAllNameStr.contains("^@SPACE")) {
                columnAllNameStr = PrintUtils.convertCommentStr(columnAllNameStr);
            }
            mLLPrintViewId.addView(getView1(columnAllNameStr, tableAligin, fontSize));
        }
    }


    /**
     * 表格内容
     *
     * @param mLLPrintViewId
     * @param columnAllNameStr
     * @param columnAllNumberStr
     * @param columnAllNumberUStr
     * @param fontSize       : 0自动调节，1双倍字体, 2四倍字体
     */
    private void printTable(LinearLayout mLLPrintViewId, String columnAllNameStr, String columnAllNumberStr, String columnAllNumberUStr, int fontSize) {
        // The full-width path needs both number cells to be exactly empty. A single space in
        // either one keeps the three-cell row, since isEmpty is false for " ".
        if (columnAllNumberStr.isEmpty() && columnAllNumberUStr.isEmpty()) {
            String tableAligin = "left";
            if (PrintUtils.isContainTag(columnAllNameStr, "center")) {
                tableAligin = "center";
            } else if (PrintUtils.isContainTag(columnAllNameStr, "right")) {
                tableAligin = "right";
            }
            if (PrintUtils.isContainTag(columnAllNameStr, "center")) {
                columnAllNameStr = PrintUtils.getTitleContent(columnAllNameStr, "center").get(0);
            } else if (PrintUtils.isContainTag(columnAllNameStr, "right")) {
                columnAllNameStr = PrintUtils.getTitleContent(columnAllNameStr, "right").get(0);
            }
            if (columnAllNameStr.contains("@@2")) {
                columnAllNameStr = columnAllNameStr.replaceAll("@@2", "");
                // Reassigning the parameter changes the size of this line only.
                fontSize = 1;
            }
            if (columnAllNameStr.contains("@@4")) {
                columnAllNameStr = columnAllNameStr.replaceAll("@@4", "");
                fontSize = 2;
            }
            mLLPrintViewId.addView(getView1(columnAllNameStr, tableAligin, fontSize));
        } else {
            mLLPrintViewId.addView(getView3(fontSize, columnAllNameStr, columnAllNumberStr, columnAllNumberUStr));

        }
    }

    /**
     * A 400-by-20 blank strip that uposPrint appends before rendering.
     */
    private TextView getViewHeight20() {
        TextView textView = new TextView(context);
        textView.setTextColor(context.getResources().getColor(R.color.black));
        textView.setLayoutParams(new LinearLayout.LayoutParams(400, 20));
        return textView;
    }

    /**
     * 生成图片
     *
     * @param view
     * @return
     */
    private Bitmap[] viewSaveToImage(View view) {
        // The drawing cache is enabled with a white background before slicing and destroyed after,
        // whatever the save results.
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        view.setDrawingCacheBackgroundColor(Color.WHITE);
        Bitmap[] bitmapList = loadBitmapFromView(view);
        for (int i = 0; i < bitmapList.length; i++) {
            try {
                // Each slice is also written as a PNG named by its index, such as "0.PNG" or
                // "1.PNG", in the external storage root. Files from an earlier print with the same
                // index are overwritten. Any failure, including unmounted storage, is logged, and
                // the slices are still returned.
                if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
                    File sdcardDir = Environment.getExternalStorageDirectory();
                    File file = new File(sdcardDir, i + ".PNG");

                    FileOutputStream fos = new FileOutputStream(file);
                    bitmapList[i].compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                    fos.close();
                } else {
                    throw new Exception("创建文件失败!");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        view.destroyDrawingCache();
        return bitmapList;
    }

    /**
     * Draws the whole view into one white ARGB_8888 bitmap, then copies it into horizontal slices
     * of at most 2000 pixels, top to bottom.
     */
    private Bitmap[] loadBitmapFromView(View v) {
        //分割长图的高
        int dividerHeight = 2000;
        //创建图形
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Measured with unspecified specs, so the size comes from the content and the children's
        // layout params rather than from any parent.
        v.measure(w, h);
        int width = v.getMeasuredWidth();
        //此处需要考虑打印机的高度上限值,予以分割
        int height = v.getMeasuredHeight();
        int currentHeight = height;
        int section = 1;
        // Example: a height of 4500 gives sections 2 and then 3, leaving currentHeight 500, so the
        // slices are 2000, 2000 and 500. A height of 4000 stops at 2 slices of 2000, because the
        // test is >, not >=.
        while (currentHeight > dividerHeight) {
            section++;
            currentHeight -= dividerHeight;
        }
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        WeakReference<Bitmap> weakBmp = new WeakReference<>(bmp);
        // bmp still holds a strong reference, so get() returns that same bitmap here.
        Bitmap editBmp = weakBmp.get();
        Canvas c = new Canvas(editBmp);
        c.drawColor(Color.WHITE);
        // The view is never attached to a window, so its children get no positions until layout
        // runs. Layout has to come before draw.
        v.layout(0, 0, width, height);
        v.draw(c);

        Bitmap[] bitmapList = new Bitmap[section];
        for (int i = 0; i < section; i++) {
            int y = dividerHeight * i;
            int h2 = i == section - 1 ? currentHeight : dividerHeight;
            // Each slice copies the region starting at offset y; the last one uses the remainder
            // height worked out above.
            bitmapList[i] = Bitmap.createBitmap(editBmp, 0, y, width, h2, null, true);
        }
        return bitmapList;
    }
}
