/*
 * Turns a line-based markup string into commands on the IWoyouService printer service. execute
 * splits the text into lines, reads each line's tags and size markers, and hands the line to one
 * of the private helpers. The helpers set alignment and font size on the service, then send plain
 * text, table columns, a barcode or a QR code. All helpers share one service and one callback.
 * Every command from one execute call is issued between enterPrinterBuffer(true) and
 * commitPrinterBuffer. A RemoteException is printed and skipped, so one failing command does not
 * stop the rest of the job.
 */
package com.welnevia.wabutler.common.util.print;

import android.os.RemoteException;

import com.welnevia.wabutler.common.util.PrintUtils;

import java.util.ArrayList;

import woyou.aidlservice.jiuiv5.ICallback;
import woyou.aidlservice.jiuiv5.IWoyouService;

/**
 * Holds no state between execute calls beyond the service and callback references, so one instance
 * can run many jobs in turn.
 */
public class SunmiEntity {
    private IWoyouService woyouService;
    /**
     * The same callback object is passed to every service call this class makes.
     */
    private ICallback callback; // 打印结果回调

    /**
     * Both references are stored as given; a null service makes the first execute fail with a
     * NullPointerException.
     */
    public SunmiEntity(IWoyouService woyouService, ICallback callback) {
        this.woyouService = woyouService;
        this.callback = callback;
    }

    /**
     * 执行打印模板 (按文本顺序打印)
     */
    public void execute(String data) {
        // Each carriage return ends one printed line. String.split drops trailing empty strings,
        // so "A\r\r" yields only ["A"] and no trailing blank lines are printed, while "A\r\rB"
        // keeps an empty middle segment.
        String[] arrContent = data.split("\r");

        try {
            // Starts buffering before any command is sent; if this call fails, the exception is
            // printed and the lines are still sent.
            woyouService.enterPrinterBuffer(true);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        for (int i = 0; i < arrContent.length; i++) {

            // An empty segment, as in the middle of "A\r\rB", feeds exactly one blank line.
            if (arrContent[i].isEmpty()) {
                printEmptyLine(1);
            } else {
                // A table line carries rows as tr elements and cells as td elements; its size
                // marker applies to the whole table, so the marker is stripped from the full line
                // before any row is parsed.
                if (PrintUtils.isContainTag(arrContent[i], "table")) {
                    int fontSize = 0;

                    // The markers are checked in order, so a line holding both @@2 and @@4 loses
                    // both markers and ends with size 2; without either marker the size stays 0.
                    if (arrContent[i].contains("@@2")) {
                        arrContent[i] = arrContent[i].replaceAll("@@2", "");
                        fontSize = 1;
                    }

                    if (arrContent[i].contains("@@4")) {
                        arrContent[i] = arrContent[i].replaceAll("@@4", "");
                        fontSize = 2;
                    }

                    // Rows are extracted first, then each row's cells; a cell may still hold a
                    // center or right tag, which the table helpers resolve themselves.
                    ArrayList<String> arrCommTitle = PrintUtils.getTitleContent(arrContent[i], "tr");
                    for (int j = 0; j < arrCommTitle.size(); j++) {
                        ArrayList<String> arrSubTitle = PrintUtils.getTitleContent(arrCommTitle.get(j), "td");
                        // Rows with two cells use the two-column layout and rows with three use
                        // the three-column layout; a row with any other cell count is skipped with
                        // no output.
                        if (arrSubTitle.size() == 2) {
                            printTableTwoColoms(arrSubTitle.get(0), arrSubTitle.get(1), fontSize);
                        } else if (arrSubTitle.size() == 3) {
                            printTable(arrSubTitle.get(0), arrSubTitle.get(1), arrSubTitle.get(2), fontSize);
                        }
                    }
                } else {
                    // Barcode and QR lines print only the first element that
                    // PrintUtils.getTitleContent returns, always centered, and their size markers
                    // are not read; an empty result throws IndexOutOfBoundsException, which only a
                    // RemoteException catch would not stop.
                    if (PrintUtils.isContainTag(arrContent[i], "BR")) {
                        arrContent[i] = PrintUtils.getTitleContent(arrContent[i], "BR").get(0);
                        printBarcode(arrContent[i], "center");
                    } else if (PrintUtils.isContainTag(arrContent[i], "QR")) {
                        arrContent[i] = PrintUtils.getTitleContent(arrContent[i], "QR").get(0);
                        printQRcode(arrContent[i], "center");
                    } else {
                        // A center or right tag sets the alignment and is replaced by its content;
                        // without either tag the empty string reaches printText, which maps it to
                        // alignment code 0.
                        String tag;
                        if (PrintUtils.isContainTag(arrContent[i], "center")) {
                            tag = "center";
                            arrContent[i] = PrintUtils.getTitleContent(arrContent[i], "center").get(0);
                        } else if (PrintUtils.isContainTag(arrContent[i], "right")) {
                            tag = "right";
                            arrContent[i] = PrintUtils.getTitleContent(arrContent[i], "right").get(0);
                        } else {
                            tag = "";
                        }

                        // Same precedence as for tables: @@4 is checked last, so it wins over @@2.
                        int fontSize = 0;

                        if (arrContent[i].contains("@@2")) {
                            arrContent[i] = arrContent[i].replaceAll("@@2", "");
                            fontSize = 1;
                        }

                        if (arrContent[i].contains("@@4")) {
                            arrContent[i] = arrContent[i].replaceAll("@@4", "");
                            fontSize = 2;
                        }

                        // Single-cell table rows also go through printText, so the font-size
                        // mapping and the dashed-rule override apply to them in the same way.
                        printText(arrContent[i], tag, fontSize);
                    }
                }
            }
        }
        // The four blank lines are fed before the commit, so they belong to the same buffered job.
        printEmptyLine(4);

        try {
            // Sends everything issued since enterPrinterBuffer; a RemoteException here is printed
            // and execute still returns normally.
            woyouService.commitPrinterBuffer();
        } catch (RemoteException e) {
            e.printStackTrace();
        }


        try {
            // Blocks the calling thread for one second after the commit; an interrupt ends the
            // wait early, is printed, and leaves the thread's interrupt status cleared.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /********************************************************************
     * 分解line处理
     *********************************************************************/
    /**
     * 打印条形码
     */
    private void printBarcode(String data, String strAlign) {
        // The alignment codes are shared by all helpers: "center" maps to 1, "right" to 2, and any
        // other string to 0.
        try {
            if (strAlign.equals("center")) {
                woyouService.setAlignment(1, callback);
            } else if (strAlign.equals("right")) {
                woyouService.setAlignment(2, callback);
            } else {
                woyouService.setAlignment(0, callback);
            }

            // A line feed follows the barcode so the next line starts below it; the QR helper adds
            // no such feed.
            woyouService.printBarCode(data, 8, 80, 2, 2, callback);
            printEmptyLine(1);

        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * 打印二维码
     */
    private void printQRcode(String data, String strAlign) {
        try {
            if (strAlign.equals("center")) {
                woyouService.setAlignment(1, callback);
            } else if (strAlign.equals("right")) {
                woyouService.setAlignment(2, callback);
            } else {
                woyouService.setAlignment(0, callback);
            }

            woyouService.printQRCode(data, 6, 0, callback);

        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打印空行
     *
     * @param number 行数
     */
    private void printEmptyLine(int number) {
        try {
            // Called with 1 for empty segments and after barcodes, and with 4 at the end of each
            // job.
            woyouService.lineWrap(number, callback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打印文本
     */
    private void printText(final String data, String strAlign, int fontSize) {
        try {
            if (strAlign.equals("center")) {
                woyouService.setAlignment(1, callback);
            } else if (strAlign.equals("right")) {
                woyouService.setAlignment(2, callback);
            } else {
                woyouService.setAlignment(0, callback);
            }

            // A line containing a thirty-dash rule always prints at size 0, overriding any marker,
            // so rules are never enlarged.
            if (data.contains("------------------------------")) {
                fontSize = 0;
            }

            // Sizes 0 and 1 both use font 24 and differ only in the call: size 0 goes through
            // printText, size 1 through printOriginalText. Size 2 uses font 48, and any other
            // value falls back to the size-0 path. A newline is appended so each text ends its own
            // line.
            switch (fontSize) {
                case 0:
                    woyouService.sendRAWData(new byte[]{}, callback);
                    woyouService.setFontSize(24, callback);
                    woyouService.printText(data + "\n", callback);
                    break;
                case 1:
                    woyouService.sendRAWData(new byte[]{}, callback);
                    woyouService.setFontSize(24, callback);
                    woyouService.printOriginalText(data + "\n", callback);
                    break;
                case 2:
                    woyouService.sendRAWData(new byte[]{}, callback);
                    woyouService.setFontSize(48, callback);
                    woyouService.printOriginalText(data + "\n", callback);
                    break;
                default:
                    woyouService.sendRAWData(new byte[]{}, callback);
                    woyouService.setFontSize(24, callback);
                    woyouService.printText(data + "\n", callback);
                    break;
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /*********************************************************************
     * 打印table 表格
     *********************************************************************/

    /**
     * 打印文字 ：三个字符串
     */
    private void printTable(String strText1, String strText2, String strText3, int fontSize) {
        try {
            // A three-cell row whose last two cells are empty prints as one ordinary text line,
            // with its own alignment tag; size markers inside that cell override the table-level
            // fontSize.
            if (strText2.isEmpty() && strText3.isEmpty()) {
                String tag;
                String strTitleContent = strText1;
                if (PrintUtils.isContainTag(strText1, "center")) {
                    strTitleContent = PrintUtils.getTitleContent(strText1, "center").get(0);
                    tag = "center";
                } else if (PrintUtils.isContainTag(strText1, "right")) {
                    strTitleContent = PrintUtils.getTitleContent(strText1, "right").get(0);
                    tag = "right";
                } else {
                    tag = "";
                }

                if (strTitleContent.contains("@@2")) {
                    strTitleContent = strTitleContent.replaceAll("@@2", "");
                    fontSize = 1;
                }

                if (strTitleContent.contains("@@4")) {
                    strTitleContent = strTitleContent.replaceAll("@@4", "");
                    fontSize = 2;
                }

                printText(strTitleContent, tag, fontSize);

            } else {

                // Otherwise the cells go to printColumnsText, with the first column at alignment
                // code 0 and the other two at code 2, the same codes setAlignment uses for the
                // default and for "right".
                String[] text = new String[3];
                int[] align = new int[3];
                align[0] = 0;
                align[1] = 2;
                align[2] = 2;

                // At font 24 the widths 16, 6 and 8 total 30; at font 48 they halve to 8, 3 and 4,
                // totalling 15, so the columns keep the same proportions. Sizes 0 and 1 and any
                // unknown value all use the 24-point layout.
                switch (fontSize) {
                    case 0:
                        woyouService.setAlignment(0, callback);
                        woyouService.sendRAWData(new byte[]{}, callback);
                        woyouService.setFontSize(24, callback);
                        int[] width = new int[3];
                        width[0] = 16;
                        width[1] = 6;
                        width[2] = 8;
                        text[0] = strText1;
                        text[1] = strText2;
                        text[2] = strText3;
                        woyouService.printColumnsText(text, width, align, callback);
                        break;
                    case 1:
                        woyouService.setAlignment(0, callback);
                        woyouService.sendRAWData(new byte[]{}, callback);
                        woyouService.setFontSize(24, callback);
                        int[] width11 = new int[3];
                        width11[0] = 16;
                        width11[1] = 6;
                        width11[2] = 8;
                        text[0] = strText1;
                        text[1] = strText2;
                        text[2] = strText3;
                        woyouService.printColumnsText(text, width11, align, callback);
                        break;
                    case 2:
                        woyouService.setAlignment(0, callback);
                        woyouService.sendRAWData(new byte[]{}, callback);
                        woyouService.setFontSize(48, callback);
                        int[] width2 = new int[3];
                        width2[0] = 8;
                        width2[1] = 3;
                        width2[2] = 4;
                        text[0] = strText1;
                        text[1] = strText2;
                        text[2] = strText3;
                        woyouService.printColumnsText(text, width2, align, callback);
                        break;
                    default:
                        woyouService.setAlignment(0, callback);
                        woyouService.sendRAWData(new byte[]{}, callback);
                        woyouService.setFontSize(24, callback);
                        int[] width0 = new int[3];
                        width0[0] = 16;
                        width0[1] = 6;
                        width0[2] = 8;
                        text[0] = strText1;
                        text[1] = strText2;
                        text[2] = strText3;
                        woyouService.printColumnsText(text, width0, align, callback);
                        break;
                }
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * 打印文字 ：两个字符串
     */
    private void printTableTwoColoms(String srtText1, String srtText2, int fontSize) {
        try {
            // When one cell is blank (empty or a single space), the other cell prints as a normal
            // text line. The first cell is tested first, so a row of two single spaces prints the
            // first space. A row with both cells empty matches neither branch and goes to the
            // column layout.
            if ((srtText2.isEmpty() || " ".equals(srtText2)) && !srtText1.isEmpty()) {
                String tag;
                String strTitleContent1 = srtText1;
                if (PrintUtils.isContainTag(srtText1, "center")) {
                    strTitleContent1 = PrintUtils.getTitleContent(srtText1, "center").get(0);
                    tag = "center";
                } else if (PrintUtils.isContainTag(srtText1, "right")) {
                    strTitleContent1 = PrintUtils.getTitleContent(srtText1, "right").get(0);
                    tag = "right";
                } else {
                    tag = "";
                }

                // Cell-level markers override the table-level fontSize, and @@4 takes precedence
                // over @@2.
                if (strTitleContent1.contains("@@2")) {
                    strTitleContent1 = strTitleContent1.replaceAll("@@2", "");
                    fontSize = 1;
                }

                if (strTitleContent1.contains("@@4")) {
                    strTitleContent1 = strTitleContent1.replaceAll("@@4", "");
                    fontSize = 2;
                }

                //转义特殊字符
                if (strTitleContent1.contains("^@SPACE")) {
                    // Only these single-cell branches pass text holding the ^@SPACE sequence
                    // through PrintUtils.convertCommentStr; the column layout below prints its
                    // cells unconverted.
                    strTitleContent1 = PrintUtils.convertCommentStr(strTitleContent1);
                }

                printText(strTitleContent1, tag, fontSize);

            } else if ((srtText1.isEmpty() || " ".equals(srtText1)) && !srtText2.isEmpty()) {

                String tag;
                String strTitleContent2 = srtText2;
                if (PrintUtils.isContainTag(srtText2, "center")) {
                    strTitleContent2 = PrintUtils.getTitleContent(srtText2, "center").get(0);
                    tag = "center";
                } else if (PrintUtils.isContainTag(srtText2, "right")) {
                    strTitleContent2 = PrintUtils.getTitleContent(srtText2, "right").get(0);
                    tag = "right";
                } else {
                    tag = "";
                }

                if (strTitleContent2.contains("@@2")) {
                    strTitleContent2 = strTitleContent2.replaceAll("@@2", "");
                    fontSize = 1;
                }

                if (strTitleContent2.contains("@@4")) {
                    strTitleContent2 = strTitleContent2.replaceAll("@@4", "");
                    fontSize = 2;
                }

                //转义特殊字符
                if (strTitleContent2.contains("^@SPACE")) {
                    strTitleContent2 = PrintUtils.convertCommentStr(strTitleContent2);
                }

                printText(strTitleContent2, tag, fontSize);
            } else {
                // The two cells print side by side, the first at alignment code 0 and the second
                // at code 2, as in the three-column layout.
                String[] text = new String[2];
                int[] align = new int[2];

                align[0] = 0;
                align[1] = 2;

                switch (fontSize) {
                    case 0:
                        woyouService.setAlignment(0, callback);
                        woyouService.sendRAWData(new byte[]{}, callback);
                        woyouService.setFontSize(24, callback);
                        int[] width0 = new int[2];
                        // At font 24 the row is 30 units wide. If the two word counts reach 30
                        // together, the split is fixed at 20 and 10. Otherwise the first column is
                        // exactly as wide as its own count and the second takes the rest. Counts
                        // 12 and 6 give widths 12 and 18, while 22 and 10 give 20 and 10. Two
                        // empty cells give 0 and 30.
                        if (PrintUtils.getWordCount(srtText1) + PrintUtils.getWordCount(srtText2) >= 30) {
                            width0[0] = 20;
                            width0[1] = 10;
                        } else {
                            width0[0] = PrintUtils.getWordCount(srtText1);
                            width0[1] = 30 - PrintUtils.getWordCount(srtText1);
                        }
                        text[0] = srtText1;
                        text[1] = srtText2;
                        woyouService.printColumnsText(text, width0, align, callback);
                        break;
                    case 1:
                        woyouService.setAlignment(0, callback);
                        woyouService.sendRAWData(new byte[]{}, callback);
                        woyouService.setFontSize(24, callback);
                        int[] width11 = new int[2];
                        // Size 1 uses the same 30-unit split as size 0; only the enlarged size
                        // changes the total.
                        if (PrintUtils.getWordCount(srtText1) + PrintUtils.getWordCount(srtText2) >= 30) {
                            width11[0] = 20;
                            width11[1] = 10;
                        } else {
                            width11[0] = PrintUtils.getWordCount(srtText1);
                            width11[1] = 30 - PrintUtils.getWordCount(srtText1);
                        }
                        text[0] = srtText1;
                        text[1] = srtText2;
                        woyouService.printColumnsText(text, width11, align, callback);
                        break;
                    case 2:
                        woyouService.setAlignment(0, callback);
                        woyouService.sendRAWData(new byte[]{}, callback);
                        woyouService.setFontSize(48, callback);
                        int[] width2 = new int[2];
                        // At font 48 the row is 14 units wide: counts totalling 14 or more get a
                        // fixed 8 and 6. Otherwise the first column takes its own count, so counts
                        // 5 and 4 give widths 5 and 9.
                        if (PrintUtils.getWordCount(srtText1) + PrintUtils.getWordCount(srtText2) >= 14) {
                            width2[0] = 8;
                            width2[1] = 6;
                        } else {
                            width2[0] = PrintUtils.getWordCount(srtText1);
                            width2[1] = 14 - PrintUtils.getWordCount(srtText1);
                        }
                        text[0] = srtText1;
                        text[1] = srtText2;
                        woyouService.printColumnsText(text, width2, align, callback);
                        break;
                    default:
                        woyouService.setAlignment(0, callback);
                        woyouService.sendRAWData(new byte[]{}, callback);
                        woyouService.setFontSize(24, callback);
                        int[] width = new int[2];
                        // Unknown sizes fall back to the 30-unit split used for size 0.
                        if (PrintUtils.getWordCount(srtText1) + PrintUtils.getWordCount(srtText2) >= 30) {
                            width[0] = 20;
                            width[1] = 10;
                        } else {
                            width[0] = PrintUtils.getWordCount(srtText1);
                            width[1] = 30 - PrintUtils.getWordCount(srtText1);
                        }
                        text[0] = srtText1;
                        text[1] = srtText2;
                        woyouService.printColumnsText(text, width, align, callback);
                        break;
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
