/*
 * Turns a receipt string into print jobs on an AIDL printer service. execute splits the text on
 * carriage returns and handles each line one of two ways. Barcode and QR lines go straight to the
 * printer. Every other line is built as a 400px-wide Android view from inline tags (center, right,
 * table/tr/td, the @@2 and @@4 size markers), drawn to bitmaps cut into slices of at most 2000px,
 * and each slice is queued as a centred image. After the last line uposPrint starts the job, and
 * its finish listener reports to the PrintCallback stored by the latest execute call.
 */
package com.welnevia.wabutler.common.util.print;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.RemoteException;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvovan.cloudpos.aidl.printer.AidlPrinter;
import com.welvovan.cloudpos.aidl.printer.AidlPrinterListener;
import com.welvovan.cloudpos.data.PrinterConstant;
import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.util.PrintUtils;
import com.welnevia.wabutler.common.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class NewLandEntity {
    /**
     * Used to create every TextView and LinearLayout and to look up the white and black colour
     * resources.
     */
    private Context context;
    /**
     * Replaced on each execute call and read only when the printer reports the job finished, so a
     * second execute before that finish sends the first job's result to the newer callback.
     */
    private PrintCallback printCallback;
    private AidlPrinter aidlPrinter;

    public NewLandEntity(AidlPrinter aidlPrinter , android.content.Context context) {
        this.aidlPrinter = aidlPrinter;
        this.context = context;
    }

    public void execute(String strPrint , PrintCallback printCallback) {
        this.printCallback = printCallback;
        // When StringUtils.isNotEmpty rejects the text, the method returns before the printer is
        // opened; the callback is stored but never called in that case.
        if (!StringUtils.isNotEmpty(strPrint)) {
            return;
        }

        // A failed open is only logged; the loop below still handles every line.
        try {
            aidlPrinter.open();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // String.split drops trailing empty pieces, so "A\r\rB" gives A, an empty line and B,
        // while "A\r\r" gives only A and no spacers.
        String[] printStr = strPrint.split("\r");

        for (int i=0 ; i<printStr.length ; i++) {
            // barcode and QR lines are sent directly; all other lines are rendered and printed as images
            boolean uposFlag = false;
            // A fresh white container for each line; everything added to it becomes one image.
            LinearLayout uposLayout = new LinearLayout(context);
            uposLayout.setOrientation(LinearLayout.VERTICAL);
            uposLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
            uposLayout.setLayoutParams(new LinearLayout.LayoutParams(400, LinearLayout.LayoutParams.WRAP_CONTENT));

            // An empty piece between two carriage returns becomes a blank 15px-high spacer row.
            if (printStr[i].isEmpty()) {
                uposLayout.addView(getView0());
                uposFlag = true;
            } else {
                if (PrintUtils.isContainTag(printStr[i], "BR")) {
                    // Only the first tagged section is kept and the barcode is always centred;
                    // uposFlag stays false, so the empty container is not rendered.
                    printStr[i] = PrintUtils.getTitleContent(printStr[i], "BR").get(0);
                    printBarcode(printStr[i], "center");
                } else if (PrintUtils.isContainTag(printStr[i], "QR")) {
                    printStr[i] = PrintUtils.getTitleContent(printStr[i], "QR").get(0);
                    // Same as barcodes: only the first QR section is used, always centred, sent
                    // without rendering.
                    printQRcode(printStr[i], "center");
                } else if (PrintUtils.isContainTag(printStr[i], "table")) {
                    // Size markers apply to every row of the table: 0 is 24px, 1 is 36px, 2 is
                    // 48px. If both @@2 and @@4 are present, @@4 wins because it is checked
                    // second.
                    int iFontSize = 0;

                    if (printStr[i].contains("@@2")) {
                        printStr[i] = printStr[i].replaceAll("@@2", "");
                        iFontSize = 1;
                    }
                    if (printStr[i].contains("@@4")) {
                        printStr[i] = printStr[i].replaceAll("@@4", "");
                        iFontSize = 2;
                    }

                    // Each tr section is split into td cells; rows with two cells go to the
                    // two-column layout, rows with three to the three-column one, and rows with
                    // any other count are dropped.
                    ArrayList<String> tdList = PrintUtils.getTitleContent(printStr[i], "tr");
                    for (int k = 0 ; k<tdList.size() ; k++) {
                        ArrayList<String> trList = PrintUtils.getTitleContent(tdList.get(k), "td");
                        if (trList.size() == 2) {
                            printTableTwoColoms(uposLayout, trList.get(0), trList.get(1), iFontSize);
                        } else if (trList.size() == 3) {
                            printTable(uposLayout, trList.get(0), trList.get(1), trList.get(2), iFontSize);
                        }
                    }
                    // A table whose rows all had the wrong cell count leaves the container empty,
                    // and then nothing is printed for this line.
                    uposFlag = uposLayout.getChildCount() > 0;
                } else {
                    // Plain text: an outer center or right tag sets the alignment, anything else
                    // stays left, then size markers are stripped the same way as for tables.
                    String align = "";
                    if (PrintUtils.isContainTag(printStr[i], "center")) {
                        printStr[i] = PrintUtils.getTitleContent(printStr[i], "center").get(0);
                        align = "center";
                    } else if (PrintUtils.isContainTag(printStr[i], "right")) {
                        printStr[i] = PrintUtils.getTitleContent(printStr[i], "right").get(0);
                        align = "right";
                    }

                    int iFontSize = 0;
                    if (printStr[i].contains("@@2")) {
                        printStr[i] = printStr[i].replaceAll("@@2", "");
                        iFontSize = 1;
                    }
                    if (printStr[i].contains("@@4")) {
                        printStr[i] = printStr[i].replaceAll("@@4", "");
                        iFontSize = 2;
                    }
                    uposLayout.addView(getView1(printStr[i], align, iFontSize));
                    uposFlag = true;
                }
            }

            if (uposFlag) {
                Bitmap[] bitmap = viewSaveToImage(uposLayout);
                // A remote failure skips the remaining slices of this line, but the next line is
                // still processed.
                try {
                    for (int j = 0 ; j<bitmap.length ; j++) {
                        // Every slice is sent centred even when its text was left- or
                        // right-aligned, because that alignment was already applied inside the
                        // 400px image.
                        aidlPrinter.printImage(PrinterConstant.Align.ALIGN_CENTER, bitmap[j]);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        // Called once after every line has been handed to the printer, so a single finish listener
        // is registered for the whole receipt.
        uposPrint();
    }

    private void printBarcode(String str , String align) {
        try {
            // Any align value other than center or right, including an empty string, leaves left
            // alignment.
            int iAlign = PrinterConstant.Align.ALIGN_LEFT;
            if (align.equals("center")) {
                iAlign = PrinterConstant.Align.ALIGN_CENTER;
            } else if (align.equals("right")) {
                iAlign = PrinterConstant.Align.ALIGN_RIGHT;
            }

            aidlPrinter.printBarCode(iAlign, 4, 64, str);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void printQRcode(String str , String align) {
        try {
            int iAlign = PrinterConstant.Align.ALIGN_LEFT;
            if (align.equals("center")) {
                iAlign = PrinterConstant.Align.ALIGN_CENTER;
            } else if (align.equals("right")) {
                iAlign = PrinterConstant.Align.ALIGN_RIGHT;
            }

            // A remote failure here is only logged, and the receipt goes on without this code.
            aidlPrinter.printQrCode(iAlign, 90, str);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    /**
     * A blank full-width row 15px high, used for empty lines; it holds no text, so only its height
     * shows.
     */
    private TextView getView0() {
        TextView tvHeight = new TextView(context);
        tvHeight.setTextColor(context.getResources().getColor(R.color.black));
        tvHeight.setLayoutParams(new LinearLayout.LayoutParams(400, 15));

        return tvHeight;
    }

    /**
     * Renders one text line across the full 400px width; align picks the gravity, and iTextSize
     * maps 0 to 24px, 1 to 36px and 2 to 48px, with any other value falling back to 24px.
     */
    private TextView getView1(String str , String align  , int iTextSize) {
        TextView contentText = new TextView(context);

        if (align.equals("center")) {
            contentText.setGravity(Gravity.CENTER_HORIZONTAL);
        } else if (align.equals("right")) {
            contentText.setGravity(Gravity.RIGHT);
        } else {
            contentText.setGravity(Gravity.LEFT);
        }
        contentText.setTextColor(context.getResources().getColor(R.color.black));

        // Any line holding a run of 30 dashes is replaced by a longer fixed dash line at normal
        // size, whatever markers it carried.
        if (str.contains("------------------------------")) {
            str = "---------------------------------------------------------";
            iTextSize = 0;
        }

        switch (iTextSize) {
            case 0:
                contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
                break;
            case 1:
                contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36);
                break;
            case 2:
                contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48);
                break;
            default:
                contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
                break;
        }

        // Checked after the size switch, so this ruler pattern is always drawn at 40px, overriding
        // @@2 or @@4.
        if (str.contains(">----*----*----*----*----*----<")) {
            contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
        }

        contentText.setText(str);
        contentText.setLayoutParams(new LinearLayout.LayoutParams(400, LinearLayout.LayoutParams.WRAP_CONTENT));

        return contentText;
    }

    /**
     * Builds a two-column row with str[0] as a left-aligned label and str[1] as a right-aligned
     * value. iTextWeight is a divisor for the label width and is smaller for larger fonts, so the
     * same word count claims more of the 400px.
     */
    private LinearLayout getView2(int iTextSize , String... str) {
        LinearLayout addView = new LinearLayout(context);
        addView.setOrientation(LinearLayout.HORIZONTAL);
        addView.setLayoutParams(new LinearLayout.LayoutParams(400, LinearLayout.LayoutParams.WRAP_CONTENT));

        float iTextWeight = 32;
        float iFontSize = 24;
        switch (iTextSize) {
            case 1:
                iTextWeight = 22;
                iFontSize = 36;
                break;
            case 2:
                iTextWeight = 16;
                iFontSize = 48;
                break;
            default:
                iTextWeight = 32;
                iFontSize = 24;
                break;
        }

        TextView tv1 = new TextView(context);
        tv1.setPadding(0 , 0 , 20 , 0);
        tv1.setTextColor(context.getResources().getColor(R.color.black));
        tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, iFontSize);
        tv1.setGravity(Gravity.LEFT);
        tv1.setText(str[0]);

        int[] iLayoutWeight = new int[4];
        // Labels over 30 words get a fixed 280/120 split.
        if (PrintUtils.getWordCount(str[0]) > 30) {
            iLayoutWeight[2] = 280;
            iLayoutWeight[3] = 120;
        } else {
            // The left column is capped at 280, the same split as for long labels, so
            // iLayoutWeight[3] stays positive at every font size.
            iLayoutWeight[2] = Math.min(280, (400 * (PrintUtils.getWordCount(str[0])+2)) / (int)iTextWeight);
            // Example at normal size (divisor 32) with a 10-word label: 400*12/32 = 150, so the
            // label gets 150px and the value 250px; at size 2 (divisor 16) the same label gives
            // 300, capped to 280, which leaves 120.
            iLayoutWeight[3] = 400 - iLayoutWeight[2];
        }
        tv1.setLayoutParams(new LinearLayout.LayoutParams(iLayoutWeight[2], LinearLayout.LayoutParams.WRAP_CONTENT));

        addView.addView(tv1);

        TextView tv2 = new TextView(context);
        tv2.setTextColor(context.getResources().getColor(R.color.black));
        tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, iFontSize);
        tv2.setGravity(Gravity.RIGHT);
        tv2.setText(str[1]);
        tv2.setLayoutParams(new LinearLayout.LayoutParams(iLayoutWeight[3], LinearLayout.LayoutParams.WRAP_CONTENT));

        addView.addView(tv2);

        return addView;
    }

    /**
     * Three-column row with fixed widths of 220, 80 and 100px, which add up to the 400px line; the
     * first two columns have 20px right padding, and only the font size depends on iTextSize.
     */
    private LinearLayout getView3(int iTextSize , String... str) {
        float iFontSize = 24;
        switch (iTextSize) {
            case 1:
                iFontSize = 36;
                break;
            case 2:
                iFontSize = 48;
                break;
            default:
                iFontSize = 24;
                break;
        }

        LinearLayout addView = new LinearLayout(context);
        addView.setOrientation(LinearLayout.HORIZONTAL);
        addView.setLayoutParams(new LinearLayout.LayoutParams(400, LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView tv1 = new TextView(context);
        tv1.setPadding(0 , 0 , 20 , 0);
        tv1.setTextColor(context.getResources().getColor(R.color.black));
        tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, iFontSize);
        tv1.setGravity(Gravity.LEFT);
        tv1.setText(str[0]);
        tv1.setLayoutParams(new LinearLayout.LayoutParams(220, LinearLayout.LayoutParams.WRAP_CONTENT));
        addView.addView(tv1);

        TextView tv2 = new TextView(context);
        tv2.setPadding(0 , 0 , 20 , 0);
        tv2.setTextColor(context.getResources().getColor(R.color.black));
        tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, iFontSize);
        tv2.setGravity(Gravity.RIGHT);
        tv2.setText(str[1]);
        tv2.setLayoutParams(new LinearLayout.LayoutParams(80, LinearLayout.LayoutParams.WRAP_CONTENT));
        addView.addView(tv2);

        TextView tv3 = new TextView(context);
        tv3.setTextColor(context.getResources().getColor(R.color.black));
        tv3.setTextSize(TypedValue.COMPLEX_UNIT_PX, iFontSize);
        tv3.setGravity(Gravity.RIGHT);
        tv3.setText(str[2]);
        tv3.setLayoutParams(new LinearLayout.LayoutParams(100, LinearLayout.LayoutParams.WRAP_CONTENT));
        addView.addView(tv3);

        return addView;
    }

    private void printTableTwoColoms(LinearLayout uposLayout, String str1 , String str2 , int iTextSize) {
        // The test reads as (str2 has text and is not a single space) or str1 is empty. "Total"
        // with "" prints Total alone; "" with "9.90" prints 9.90 alone; "Item" with "9.90" makes a
        // two-column row; "" with "" passes here but fails the inner test, so it makes an empty
        // two-column row.
        if (!str2.isEmpty() && !" ".equals(str2) || str1.isEmpty()) {
            if ((str1.isEmpty() || " ".equals(str1)) && !str2.isEmpty()) {
                String align = "";
                if (PrintUtils.isContainTag(str2, "center")) {
                    str2 = PrintUtils.getTitleContent(str2, "center").get(0);
                    align = "center";
                } else if (PrintUtils.isContainTag(str2, "right")) {
                    str2 = PrintUtils.getTitleContent(str2, "right").get(0);
                    align = "right";
                }

                // Starts from the table's size, so a cell without markers keeps it, while a marker
                // in the cell overrides it.
                int iFontSize = iTextSize;
                if (str2.contains("@@2")) {
                    str2 = str2.replaceAll("@@2", "");
                    iFontSize = 1;
                }
                if (str2.contains("@@4")) {
                    str2 = str2.replaceAll("@@4", "");
                    iFontSize = 2;
                }

                // ^@SPACE codes are expanded by PrintUtils.convertCommentStr before rendering.
                if (str2.contains("^@SPACE")) {
                    str2 = PrintUtils.convertCommentStr(str2);
                }
                uposLayout.addView(getView1(str2, align, iFontSize));
            } else {
                uposLayout.addView(getView2(iTextSize, str1, str2));
            }
        } else {
            String align = "";
            if (PrintUtils.isContainTag(str1, "center")) {
                str1 = PrintUtils.getTitleContent(str1, "center").get(0);
                align = "center";
            } else if (PrintUtils.isContainTag(str1, "right")) {
                str1 = PrintUtils.getTitleContent(str1, "right").get(0);
                align = "right";
            }

            int iFontSize = iTextSize;
            if (str1.contains("@@2")) {
                str1 = str1.replaceAll("@@2", "");
                iFontSize = 1;
            }
            if (str1.contains("@@4")) {
                str1 = str1.replaceAll("@@4", "");
                iFontSize = 2;
            }

            if (str1.contains("^@SPACE")) {
                str1 = PrintUtils.convertCommentStr(str1);
            }
            uposLayout.addView(getView1(str1, align, iFontSize));
        }
    }

    private void printTable(LinearLayout uposLayout, String str1 , String str2 , String str3, int iTextSize) {
        if (str2.isEmpty() && str3.isEmpty()) {
            String align = "";
            if (PrintUtils.isContainTag(str1, "center")) {
                str1 = PrintUtils.getTitleContent(str1, "center").get(0);
                align = "center";
            } else if (PrintUtils.isContainTag(str1, "right")) {
                str1 = PrintUtils.getTitleContent(str1, "right").get(0);
                align = "right";
            }

            int iFontSize = iTextSize;
            if (str1.contains("@@2")) {
                str1 = str1.replaceAll("@@2", "");
                iFontSize = 1;
            }
            if (str1.contains("@@4")) {
                str1 = str1.replaceAll("@@4", "");
                iFontSize = 2;
            }
            uposLayout.addView(getView1(str1, align, iFontSize));
        } else {
            uposLayout.addView(getView3(iTextSize, str1, str2, str3));
        }
    }

    private TextView getViewHeight20() {
        TextView tvHeight = new TextView(context);
        tvHeight.setTextColor(context.getResources().getColor(R.color.black));
        tvHeight.setLayoutParams(new LinearLayout.LayoutParams(400, 20));

        return tvHeight;
    }

    /**
     * Starts the job for everything queued. On success the paper is advanced and the callback is
     * told true. onError leaves the callback uncalled, so the job stays stored and is printed on a
     * later pass.
     */
    private void uposPrint() {
        try {
            // The listener is an anonymous inner class, so it reads the printCallback field when
            // the job finishes, not when start is called.
            aidlPrinter.start(new AidlPrinterListener.Stub() {
                @Override
                public void onPrintFinish() throws RemoteException {
                    aidlPrinter.paperSkip(2);
                    printCallback.result(true);
                }

                @Override
                public void onError(int error) throws RemoteException {
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the view into slices and also writes each slice as a PNG to the root of external
     * storage, named by slice index (0.PNG, 1.PNG and so on), so each call overwrites the files
     * from the previous one.
     */
    private Bitmap[] viewSaveToImage(View view) {

        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        view.setDrawingCacheBackgroundColor(Color.WHITE);

        Bitmap[] bitmap = loadBitmapFromView(view);

        for (int i = 0 ; i<bitmap.length ; i++) {
            try {
                String filename = i+".PNG";

                // 创建文件对象用于保存截屏
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    String sdCardDir = Environment.getExternalStorageDirectory().getAbsolutePath();
                    File f = new File(sdCardDir, filename);

                    FileOutputStream out = new FileOutputStream(f);
                    bitmap[i].compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    out.close();
                }else{
                    throw new Exception("创建文件失败!");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Releases the drawing cache enabled above; the returned slices are the bitmaps made in
        // loadBitmapFromView.
        view.destroyDrawingCache();

        return bitmap;
    }

    /**
     * Measures with no size limits, so the view takes its children's own sizes (each row is given
     * a fixed 400px width). It is then laid out at that size, drawn on a white canvas and cut into
     * horizontal strips of at most 2000px.
     */
    private  Bitmap[] loadBitmapFromView(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View
                .MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap = new WeakReference<Bitmap>(bitmap).get();
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.layout(0, 0, width, height);

        view.draw(canvas);

        int nTmpHeight = height;
        int nPrintCount = 1;
        // Counts the strips and leaves the last strip's height in nTmpHeight. Example: 4000px
        // becomes 2000 after one pass, which is not over 2000, so there are two full strips;
        // 4001px gives three strips, the last one 1px high.
        while (nTmpHeight > 2000) {
            nTmpHeight = nTmpHeight - 2000;
            nPrintCount++;
        }

        Bitmap[] bitmapArray = new Bitmap[nPrintCount];

        for (int i = 0 ; i<nPrintCount ; i++) {
            // Strip i starts at y = 2000*i; only the last uses the leftover height, and the others
            // are exactly 2000px.
            bitmapArray[i] = Bitmap.createBitmap(bitmap, 0, 2000*i, width, (i == (nPrintCount-1)) ? nTmpHeight : 2000, null, true);
        }

        return bitmapArray;
    }

    /**
     * Receives true from the printer finish listener; the shown code never passes false.
     */
    public interface PrintCallback {
        void result(boolean result);
    }
}
