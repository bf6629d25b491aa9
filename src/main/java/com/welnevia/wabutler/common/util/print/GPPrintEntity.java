/*
 * Turns one marked-up order text into a single ESC/POS command buffer for a GP printer and sends
 * it. The text is split on carriage returns, and each segment is rendered in turn: an empty
 * segment becomes a blank line, a table becomes two- or three-column rows, a barcode or QR tag
 * becomes a code, and anything else becomes aligned text. Size markers "@@2" and "@@4" select
 * double height or double width and height. Paper width, taken from the printer settings and
 * defaulting to "58", picks the column grid. Once every segment has been added, localPrintGP
 * appends feed, cut and sound, Base64-encodes the bytes and hands them to the bound GpService.
 */
package com.welnevia.wabutler.common.util.print;

import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import com.gprinter.aidl.GpService;
import com.gprinter.command.EscCommand;
import com.gprinter.command.EscCommand.HEIGHT_ZOOM;
import com.gprinter.command.GpCom;
import com.gprinter.command.GpUtils;
import com.gprinter.command.LabelCommand;
import com.welnevia.wabutler.common.util.PrintUtils;

import java.util.ArrayList;

/**
 * Holds only the service binding and the printer settings; every execute call builds its own
 * EscCommand, so no print state carries over between calls.
 */
public class GPPrintEntity {
    /**
     * AIDL service that receives the encoded command string together with a printer ID.
     */
    private GpService mGpService;
    /**
     * Supplies the paper width that chooses the layout grid and the printer ID the job is sent to.
     */
    private PrinterList printerList;


    public GPPrintEntity(GpService gpService, PrinterList printerList) {
        this.mGpService = gpService;
        this.printerList = printerList;
    }

    /**
     * Returns true only when the service reports SUCCESS for the whole job; a failure anywhere, or
     * a RemoteException, gives false.
     */
    public boolean execute(String orderContent) {
        return printLocalOrdersGPFromDB(orderContent);
    }

    /**
     * GP 訂單明細列印
     *
     * @param originalOrderContent 訂單內容
     * @return 成功或失敗
     */
    private boolean printLocalOrdersGPFromDB(String originalOrderContent) {
        // TextUtils.isEmpty covers both null and "", so either falls back to the 58 mm grid; only
        // "58" and "80" have table layouts, and table rows emit nothing for any other width.
        String paperWidth;
        if (!TextUtils.isEmpty(printerList.getPaperWidth())) {
            paperWidth = printerList.getPaperWidth();
        } else {
            paperWidth = "58";
        }
        // String.split drops trailing empty strings, so "\r" characters at the very end add no
        // blank lines, while "\r\r" in the middle yields an empty segment and one line feed.
        String[] orderContentArray = originalOrderContent.split("\r");
        EscCommand escCommand = new EscCommand();
        // Initialization comes first so that size, justification and other modal settings left
        // over from an earlier job do not affect this one.
        escCommand.addInitializePrinter();//初始化印表機
        escCommand.addGeneratePlus(LabelCommand.FOOT.F2, (byte) 255, (byte) 255);
        escCommand.addGeneratePlus(LabelCommand.FOOT.F5, (byte) 255, (byte) 255);
        escCommand.addSound((byte) 3, (byte) 1);
        escCommand.addSetQuadrupleModeForKanji(EscCommand.ENABLE.ON);//開啟漢字四倍模式

        // Segments are handled strictly in order and each one appends to the same buffer, so any
        // justification or character size a segment sets stays in effect for later segments until
        // another one changes it.
        for (int i = 0; i < orderContentArray.length; i++) {
            if (orderContentArray[i].isEmpty()) {
                escCommand.addPrintAndLineFeed();//添加進紙并回車
            } else {
                // Table segments are tested before barcode, QR and alignment tags, so a segment
                // holding a table tag is never treated as plain text.
                if (PrintUtils.isContainTag(orderContentArray[i], "table")) {
                    int tableTextRate = 0;
                    // The marker is removed before parsing and applies to every row of the table;
                    // when both markers are present, "@@4" is checked second and wins, giving size
                    // 2.
                    if (orderContentArray[i].contains("@@2")) {
                        orderContentArray[i] = orderContentArray[i].replaceAll("@@2", "");
                        tableTextRate = 1;
                    }
                    if (orderContentArray[i].contains("@@4")) {
                        orderContentArray[i] = orderContentArray[i].replaceAll("@@4", "");
                        tableTextRate = 2;
                    }
                    // Each tr row is split into td cells; a row with 2 cells goes to the
                    // two-column printer, a row with 3 to the three-column printer, and a row with
                    // any other count prints nothing.
                    ArrayList<String> tableList = PrintUtils.getTitleContent(orderContentArray[i], "tr");//處理表格
                    for (int j = 0; j < tableList.size(); j++) {
                        ArrayList<String> orderDetailToTdList = PrintUtils.getTitleContent(tableList.get(j), "td");//列印2兩欄資訊
                        if (orderDetailToTdList.size() == 2) {
                            printTableTwoColumns(paperWidth, escCommand, orderDetailToTdList.get(0), orderDetailToTdList.get(1), tableTextRate);
                        } else if (orderDetailToTdList.size() == 3) {
                            printTable(paperWidth, escCommand, orderDetailToTdList.get(0), orderDetailToTdList.get(1), orderDetailToTdList.get(2), tableTextRate);//列印3欄資訊
                        }
                    }
                } else if (PrintUtils.isContainTag(orderContentArray[i], "BR")) {//barcode
                    // Only the first BR content is encoded, and it is always centered.
                    orderContentArray[i] = PrintUtils.getTitleContent(orderContentArray[i], "BR").get(0);
                    printBarcode(escCommand, orderContentArray[i], "center");
                } else if (PrintUtils.isContainTag(orderContentArray[i], "QR")) {//qrcode
                    // As with the barcode, only the first QR content is used and it is centered.
                    String orderContent = PrintUtils.getTitleContent(orderContentArray[i], "QR").get(0);
                    printQRcode(escCommand, orderContent, "center");
                } else {//一般文字列印
                    // Plain text defaults to left justification (empty align) and normal size 0
                    // unless a tag or marker below changes it.
                    int textRate = 0;
                    String align = "";
                    // Center is tested before right, so a segment carrying both tags is centered
                    // and keeps only the first center content.
                    if (PrintUtils.isContainTag(orderContentArray[i], "center")) {
                        //有標籤的話就先拿標籤裡的文字
                        ArrayList<String> textList = PrintUtils.getTitleContent(orderContentArray[i], "center");
                        orderContentArray[i] = textList.get(0);
                        align = "center";
                    } else if (PrintUtils.isContainTag(orderContentArray[i], "right")) {
                        //有標籤的話就先拿標籤裡的文字
                        ArrayList<String> textList = PrintUtils.getTitleContent(orderContentArray[i], "right");
                        orderContentArray[i] = textList.get(0);
                        align = "right";
                    }
                    // Markers are stripped after the alignment tag is unwrapped, so they are
                    // looked for in the extracted text; "@@4" overrides "@@2" when both appear.
                    if (orderContentArray[i].contains("@@2")) {
                        orderContentArray[i] = orderContentArray[i].replaceAll("@@2", "");
                        textRate = 1;
                    }
                    if (orderContentArray[i].contains("@@4")) {
                        orderContentArray[i] = orderContentArray[i].replaceAll("@@4", "");
                        textRate = 2;
                    }
                    printTextGP(escCommand, orderContentArray[i], align, textRate, paperWidth);
                }
            }
        }
        // Sending happens once, after every segment is in the buffer, so a job is printed as a
        // whole or fails as a whole.
        return localPrintGP(escCommand, printerList.getPrinterID());
    }

    /**
     * 列印QR CODE
     *
     * @param escCommand 指令集
     * @param orderContent 訂單內容
     * @param align        置中、置左、置右
     */
    private void printQRcode(EscCommand escCommand, String orderContent, String align) {
        // Justification is a modal setting, so it is set before the QR data and stays in effect
        // for the lines that follow.
        if (align.equals("center")) {
            escCommand.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);//置中
        } else if (align.equals("right")) {
            escCommand.addSelectJustification(EscCommand.JUSTIFICATION.RIGHT);//置右
        } else {
            escCommand.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);//置左
        }
        escCommand.addSelectErrorCorrectionLevelForQRCode((byte) 0x31);//選擇二維碼糾錯等級
        escCommand.addSelectSizeOfModuleForQRCode((byte) 5);//選擇二維碼大小
        escCommand.addStoreQRCodeData(orderContent);//設置二維碼內容
        escCommand.addPrintQRCode();//打印二維碼
        escCommand.addPrintAndLineFeed();//添加進紙并回車
    }

    /**
     * 列印條碼
     *
     * @param escCommand 指令集
     * @param orderContent 訂單內容
     * @param align        置中、置左、置右
     */
    private void printBarcode(EscCommand escCommand, String orderContent, String align) {
        // Same justification choice as printQRcode; the caller always passes "center".
        if (align.equals("center")) {
            escCommand.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);//置中
        } else if (align.equals("right")) {
            escCommand.addSelectJustification(EscCommand.JUSTIFICATION.RIGHT);//置右
        } else {
            escCommand.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);//置左
        }
        // The human-readable digits of the barcode are printed below the bars.
        escCommand.addSelectPrintingPositionForHRICharacters(EscCommand.HRI_POSITION.BELOW);
        escCommand.addSetBarcodeHeight((byte) 75);//設置條碼高度為75點
        escCommand.addSetBarcodeWidth((byte) 2);//設置條形碼寬度
        // The content is passed through genCodeB before being added as a CODE128 command.
        escCommand.addCODE128(escCommand.genCodeB(orderContent));//打印Code128碼
        escCommand.addPrintAndLineFeed();//添加進紙并回車

    }

    /**
     * Finishes the buffer and sends it, so a buffer must not receive further commands after this
     * call; the cut and trailing feed belong to this job only.
     */
    private boolean localPrintGP(EscCommand escCommand, int printerID) {
        // Feeding three lines before the cut moves the last printed line past the cutter.
        escCommand.addPrintAndFeedLines((byte) 3);//列印完畢後出紙
        escCommand.addCutPaper();
        escCommand.addSound((byte) 3, (byte) 1);
        // The command bytes are collected into a byte array and sent as a Base64 string, because
        // the service method takes a String rather than raw bytes.
        String sss = Base64.encodeToString(GpUtils.ByteTo_byte(escCommand.getCommand()), Base64.DEFAULT);//發控制列印命令
        int rel;
        try {
            rel = mGpService.sendEscCommand(printerID, sss);
            // The service's integer result is turned into an ERROR_CODE by its ordinal; only
            // SUCCESS returns true.
            GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rel];
            // On any other code the thread sleeps one second before returning false, so a caller
            // that retries straight away is slowed down; an interrupt during the sleep is only
            // logged.
            if (r != GpCom.ERROR_CODE.SUCCESS) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return false;
            } else {
                return true;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 設置2欄列印
     *
     * @param escCommand        記錄各種指令的集合
     * @param left              左邊的字
     * @param right             右邊的字
     * @param printedStringSize 字體大小：0為一般，1為倍高，2為倍寬倍高
     */
    private void printTableTwoColumns(String paperWidth, EscCommand escCommand, String left, String right, int printedStringSize) {
        // Decides whether a two-cell row prints as two columns or as a single line. A cell counts
        // as filled when it is neither "" nor a single space. With "Total" and "$150", both are
        // filled and the row uses the column layout. With "" and "<center>Thanks</center>", only
        // the right text prints, centered. With "Note" and " ", only "Note" prints.
        String align = "";
        // && binds tighter than ||. This branch runs when the right cell is filled or the left
        // cell is empty; the else branch is therefore a filled-looking left with an empty or
        // single-space right.
        if (right.isEmpty() == false && !" ".equals(right) || left.isEmpty()) {
            // Two empty cells also land here and go to the two-column layout with empty strings.
            if (left.isEmpty() == false && !" ".equals(left) || right.isEmpty()) {
                printTableTwoColumnsGP(paperWidth, escCommand, printedStringSize, left, right);
            } else {
                // The lone right cell may carry its own alignment tag and size markers, which
                // override the table-level size passed in.
                if (PrintUtils.isContainTag(right, "center")) {
                    //有標籤的話就先拿標籤裡的文字
                    ArrayList<String> textList = PrintUtils.getTitleContent(right, "center");
                    right = textList.get(0);
                    align = "center";
                } else if (PrintUtils.isContainTag(right, "right")) {
                    //有標籤的話就先拿標籤裡的文字
                    ArrayList<String> textList = PrintUtils.getTitleContent(right, "right");
                    right = textList.get(0);
                    align = "right";
                }
                if (right.contains("@@2")) {
                    right = right.replaceAll("@@2", "");
                    printedStringSize = 1;
                }
                if (right.contains("@@4")) {
                    right = right.replaceAll("@@4", "");
                    printedStringSize = 2;
                }
                // Only this single-cell path converts "^@SPACE"; two-column and three-column rows
                // print such text unchanged.
                if (right.contains("^@SPACE"))
                    right = PrintUtils.convertCommentStr(right);
                printTextGP(escCommand, right, align, printedStringSize, paperWidth);
            }
        } else {
            // Mirror of the right-only path: the lone left cell gets its own tag, markers and
            // "^@SPACE" conversion.
            if (PrintUtils.isContainTag(left, "center")) {
                //有標籤的話就先拿標籤裡的文字
                ArrayList<String> textList = PrintUtils.getTitleContent(left, "center");
                left = textList.get(0);
                align = "center";
            } else if (PrintUtils.isContainTag(left, "right")) {
                //有標籤的話就先拿標籤裡的文字
                ArrayList<String> textList = PrintUtils.getTitleContent(left, "right");
                left = textList.get(0);
                align = "right";
            }
            if (left.contains("@@2")) {
                left = left.replaceAll("@@2", "");
                printedStringSize = 1;
            }
            if (left.contains("@@4")) {
                left = left.replaceAll("@@4", "");
                printedStringSize = 2;
            }
            if (left.contains("^@SPACE"))
                left = PrintUtils.convertCommentStr(left);
            printTextGP(escCommand, left, align, printedStringSize, paperWidth);
        }
    }

    /**
     * 設置3欄列印
     *
     * @param escCommand 記錄各種指令的集合
     * @param left       左邊的字
     * @param middle     中間的字
     * @param right      右邊的字
     */
    private void printTable(String paperWidth, EscCommand escCommand, String left, String middle, String right, int printedStringSize) {
        // A three-cell row whose middle and right cells are empty prints the left cell as a full
        // text line with its own tags and markers; any non-empty middle or right keeps the column
        // layout.
        if (middle.isEmpty() && right.isEmpty()) {
            String align = "";
            if (PrintUtils.isContainTag(left, "center")) {
                //有標籤的話就先拿標籤裡的文字
                ArrayList<String> textList = PrintUtils.getTitleContent(left, "center");
                left = textList.get(0);
                align = "center";
            } else if (PrintUtils.isContainTag(left, "right")) {
                //有標籤的話就先拿標籤裡的文字
                ArrayList<String> textList = PrintUtils.getTitleContent(left, "right");
                left = textList.get(0);
                align = "right";
            }
            if (left.contains("@@2")) {
                left = left.replaceAll("@@2", "");
                printedStringSize = 1;
            }
            if (left.contains("@@4")) {
                left = left.replaceAll("@@4", "");
                printedStringSize = 2;
            }
            printTextGP(escCommand, left, align, printedStringSize, paperWidth);
        } else {
            // Unlike the single-cell path, the column layout does not read alignment tags inside
            // the cells.
            printTableGP(paperWidth, escCommand, printedStringSize, left, middle, right);
        }
    }

    /**
     * 訂單明細中的表單 ( 3個欄位)
     *
     * @param paperWidth        紙張寬度，只有58或80兩種
     * @param escCommand        記錄各種指令的集合
     * @param printedStringSize 字體大小：0為一般，1為倍高，2為倍寬倍高
     * @param tableComponents   表單左中右欄位的文字
     */
    private void printTableGP(String paperWidth, EscCommand escCommand, int printedStringSize, String... tableComponents) {
        // 58 mm paper uses 384 dots across; the column counts below divide that width into equal
        // units.
        if ("58".equals(paperWidth)) {
            int maxWords;
            int[] signleWordsCount;
            // Size 1 doubles only the height, so it keeps the normal 32-unit grid; size 2 doubles
            // the width too, which halves the grid to 16 units and each column budget with it. The
            // budgets {18, 6, 8} sum to the 32-unit line.
            switch (printedStringSize) {
                case 0:
                    maxWords = 32;
                    escCommand.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_1, HEIGHT_ZOOM.MUL_1);//設置打印文字大小
                    signleWordsCount = new int[]{18, 6, 8};
                    break;
                case 1:
                    maxWords = 32;
                    escCommand.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_1, HEIGHT_ZOOM.MUL_2);//設置打印文字大小 倍高
                    signleWordsCount = new int[]{18, 6, 8};
                    break;
                case 2:
                    maxWords = 16;
                    escCommand.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_2, HEIGHT_ZOOM.MUL_2);//設置打印文字大小 倍寬倍高
                    signleWordsCount = new int[]{9, 3, 4};
                    break;
                default:
                    maxWords = 32;
                    escCommand.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_1, HEIGHT_ZOOM.MUL_1);//設置打印文字大小
                    signleWordsCount = new int[]{18, 6, 8};
                    break;
            }

            // Positions are computed from these counts rather than from String.length, so the
            // columns line up by counted units.
            int firstWords = PrintUtils.getWordCount(tableComponents[0]);
            int secondWords = PrintUtils.getWordCount(tableComponents[1]);
            int thirdWords = PrintUtils.getWordCount(tableComponents[2]);

            // A name longer than its 18-unit budget gets newlines inserted at character index
            // budget*j/2. For example, 40 units gives rate 2, so newlines go in at index 18 and
            // then at index 9.
            if (firstWords > signleWordsCount[0]) {//若商品名字長度太長，需要自動斷行因此在中間添加斷行
                int rate = firstWords / signleWordsCount[0];
                StringBuilder builder = new StringBuilder(tableComponents[0]);
                // Inserting from the largest index down keeps each smaller target index pointing
                // at the same character of the original name.
                for (int j = rate; j > 0; j--) {
                    builder.insert(signleWordsCount[0] * j / 2, "\n");
                }
                escCommand.addText(builder.toString());
            } else {
                escCommand.addText(tableComponents[0]);//列印左邊(品名)
            }

            // Dots per unit: 384/32 = 12 at normal width and 384/16 = 24 at double width, so each
            // unit has the same dot width as a character at the chosen size.
            int oligarchy = 384 / maxWords;
            // The middle cell is right-aligned against the start of the right column. With normal
            // size and a middle cell of 2 units, x = 12*(32-8-2) = 264. The absolute position
            // applies to the current line, so after a wrapped name the cells go on its last line.
            escCommand.addSetAbsolutePrintPosition((short) (oligarchy * (maxWords - signleWordsCount[2] - secondWords)));//設置X坐標以打印字符
            escCommand.addText(tableComponents[1]);
            // The right cell ends exactly at the paper edge: a 3-unit total starts at x =
            // 12*(32-3) = 348 and fills to 384.
            escCommand.addSetAbsolutePrintPosition((short) (oligarchy * (maxWords - thirdWords)));//設置X坐標以打印字符
            escCommand.addText(tableComponents[2]);//列印右邊(加總)
            escCommand.addPrintAndLineFeed();//添加進紙并回車
        } else if ("80".equals(paperWidth)) {
            int maxWords;
            int[] signleWordsCount;
            switch (printedStringSize) {
                case 0:
                    maxWords = 48;
                    escCommand.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_1, HEIGHT_ZOOM.MUL_1);//設置打印文字大小
                    signleWordsCount = new int[]{27, 9, 12};
                    break;
                case 1:
                    maxWords = 48;
                    escCommand.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_1, HEIGHT_ZOOM.MUL_2);//設置打印文字大小 倍高
                    signleWordsCount = new int[]{27, 9, 12};
                    break;
                case 2:
                    maxWords = 24;
                    escCommand.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_2, HEIGHT_ZOOM.MUL_2);//設置打印文字大小 倍寬倍高
                    signleWordsCount = new int[]{13, 4, 6};
                    break;
                default:
                    maxWords = 48;
                    escCommand.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_1, HEIGHT_ZOOM.MUL_1);//設置打印文字大小
                    signleWordsCount = new int[]{13, 4, 6};
                    break;
            }

            int firstWords = PrintUtils.getWordCount(tableComponents[0]);
            int secondWords = PrintUtils.getWordCount(tableComponents[1]);
            int thirdWords = PrintUtils.getWordCount(tableComponents[2]);

            if (firstWords > signleWordsCount[0]) {//若商品名字長度太長，需要自動斷行因此在中間添加斷行
                int rate = firstWords / signleWordsCount[0];
                StringBuilder builder = new StringBuilder(tableComponents[0]);
                for (int j = rate; j > 0; j--) {
                    builder.insert(signleWordsCount[0] * j / 2, "\n");
                }
                escCommand.addText(builder.toString());
            } else {
                escCommand.addText(tableComponents[0]);//列印左邊(品名)
            }

            // 576/48 = 12 and 576/24 = 24 dots per unit; the positioning formulas below are the
            // same as for 58 mm.
            int oligarchy = 576 / maxWords;
            escCommand.addSetAbsolutePrintPosition((short) (oligarchy * (maxWords - signleWordsCount[2] - secondWords)));//設置X坐標以打印字符
            escCommand.addText(tableComponents[1]);
            escCommand.addSetAbsolutePrintPosition((short) (oligarchy * (maxWords - thirdWords)));//設置X坐標以打印字符
            escCommand.addText(tableComponents[2]);//列印右邊(加總)
            escCommand.addPrintAndLineFeed();//添加進紙并回車
        }
    }

    /**
     * 訂單明細中的表單 ( 2個欄位)
     *
     * @param paperWidth        紙張寬度，只有58或80兩種
     * @param escCommand        記錄各種指令的集合
     * @param printedStringSize 字體大小：0為一般，1為倍高，2為倍寬倍高
     * @param tableComponents   表單左右欄位的文字
     */
    private void printTableTwoColumnsGP(String paperWidth, EscCommand escCommand, int printedStringSize, String... tableComponents) {
        // Two-column rows use larger budgets than three-column rows: on 58 mm, 24 units for the
        // left column and 18 for the right when the right side must wrap, halved at double width.
        if ("58".equals(paperWidth)) {
            int maxWords;
            int[] signleWordsCount;
            switch (printedStringSize) {
                case 0:
                    maxWords = 32;
                    escCommand.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_1, HEIGHT_ZOOM.MUL_1);//設置打印文字大小
                    signleWordsCount = new int[]{24, 18};
                    break;
                case 1:
                    maxWords = 32;
                    escCommand.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_1, HEIGHT_ZOOM.MUL_2);//設置打印文字大小 倍高
                    signleWordsCount = new int[]{24, 18};
                    break;
                case 2:
                    maxWords = 16;
                    escCommand.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_2, HEIGHT_ZOOM.MUL_2);//設置打印文字大小 倍寬倍高
                    signleWordsCount = new int[]{12, 9};
                    break;
                default:
                    maxWords = 32;
                    escCommand.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_1, HEIGHT_ZOOM.MUL_1);//設置打印文字大小
                    signleWordsCount = new int[]{24, 18};
                    break;
            }

            // The layout depends on whether the two cells fit on one line together, judged by
            // counted units.
            int firstWords = PrintUtils.getWordCount(tableComponents[0]);
            int secondWords = PrintUtils.getWordCount(tableComponents[1]);

            // A total equal to the line width also counts as not fitting, because the two cells
            // would touch with no gap.
            if (firstWords + secondWords >= maxWords) {

                // The longer cell is the one that gets wrapped; a tie wraps the left cell.
                if (firstWords >= secondWords) {
                    // The left cell wraps the same way as the three-column name: with 30 units
                    // against a budget of 24, rate = 1 and one newline goes at index 12. The right
                    // cell then goes at the right edge of the last line.
                    int rate = firstWords / signleWordsCount[0];
                    StringBuilder builder = new StringBuilder(tableComponents[0]);
                    for (int j = rate; j > 0; j--) {
                        builder.insert(signleWordsCount[0] * j / 2, "\n");
                    }
                    escCommand.addText(builder.toString());
                    int oligarchy = 384 / maxWords;
                    escCommand.addSetAbsolutePrintPosition((short) (oligarchy * (maxWords - secondWords)));//設置X坐標以打印字符
                    escCommand.addText(tableComponents[1]);
                    escCommand.addPrintAndLineFeed();//添加進紙并回車
                } else {
                    // The longer right cell is wrapped instead. The existing scaling turns its
                    // unit budget into character positions; for example, 30 characters counting 40
                    // units with budget 18 gives breaks at 18*2*30/40 = 27 and 18*1*30/40 = 13.
                    int rate = secondWords / signleWordsCount[1];
                    StringBuilder builder = new StringBuilder(tableComponents[1]);
                    for (int j = rate; j > 0; j--) {
                        // Unlike the left column, the right-column breaks scale the full column
                        // width by the ratio of characters to counted units.
                        builder.insert(signleWordsCount[1] * j * tableComponents[1].length() / secondWords, "\n");
                    }
                    //左欄後補空白
                    for (int j = 0; j < maxWords - firstWords - signleWordsCount[1]; j++) {
                        // The pad is maxWords - firstWords - 18 spaces, for example 32-4-18 = 10
                        // for a 4-unit left cell; when that count is zero or negative the loop
                        // adds nothing.
                        tableComponents[0] += " ";
                    }
                    // The whole padded string is right-justified as one text block. The table
                    // printers never reset justification, so RIGHT stays in effect for following
                    // table rows until a text, QR or barcode line sets it again.
                    escCommand.addSelectJustification(EscCommand.JUSTIFICATION.RIGHT);//靠右
                    escCommand.addText(tableComponents[0] + builder.toString());
                    escCommand.addPrintAndLineFeed();//添加進紙并回車
                }

            } else {
                // Fitting cells share one line: the left starts where the line starts, and the
                // right ends at the paper edge, for example x = 12*(32-4) = 336 for a 4-unit right
                // cell.
                escCommand.addText(tableComponents[0]);//列印左邊(品名)
                int oligarchy = 384 / maxWords;
                escCommand.addSetAbsolutePrintPosition((short) (oligarchy * (maxWords - secondWords)));//設置X坐標以打印字符
                escCommand.addText(tableComponents[1]);
                escCommand.addPrintAndLineFeed();//添加進紙并回車
            }
        } else if ("80".equals(paperWidth)) {
            // Same decision tree on the 48-unit grid, with budgets {36, 27}, or {18, 13} at double
            // width.
            int maxWords;
            int[] signleWordsCount;
            switch (printedStringSize) {
                case 0:
                    maxWords = 48;
                    escCommand.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_1, HEIGHT_ZOOM.MUL_1);//設置打印文字大小
                    signleWordsCount = new int[]{36, 27};
                    break;
                case 1:
                    maxWords = 48;
                    escCommand.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_1, HEIGHT_ZOOM.MUL_2);//設置打印文字大小 倍高
                    signleWordsCount = new int[]{36, 27};
                    break;
                case 2:
                    maxWords = 24;
                    escCommand.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_2, HEIGHT_ZOOM.MUL_2);//設置打印文字大小 倍寬倍高
                    signleWordsCount = new int[]{18, 13};
                    break;
                default:
                    maxWords = 48;
                    escCommand.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_1, HEIGHT_ZOOM.MUL_1);//設置打印文字大小
                    signleWordsCount = new int[]{36, 27};
                    break;
            }

            int firstWords = PrintUtils.getWordCount(tableComponents[0]);
            int secondWords = PrintUtils.getWordCount(tableComponents[1]);

            // On 80 mm, the two cells must total fewer than 48 units (24 at double width) to share
            // a line.
            if (firstWords + secondWords >= maxWords) {

                if (firstWords >= secondWords) {
                    int rate = firstWords / signleWordsCount[0];
                    StringBuilder builder = new StringBuilder(tableComponents[0]);
                    for (int j = rate; j > 0; j--) {
                        builder.insert(signleWordsCount[0] * j / 2, "\n");
                    }
                    escCommand.addText(builder.toString());
                    int oligarchy = 576 / maxWords;
                    escCommand.addSetAbsolutePrintPosition((short) (oligarchy * (maxWords - secondWords)));//設置X坐標以打印字符
                    escCommand.addText(tableComponents[1]);
                    escCommand.addPrintAndLineFeed();//添加進紙并回車
                } else {
                    // Right-cell wrapping and left padding follow the 58 mm formulas, with budget
                    // 27 and a 48-unit line.
                    int rate = secondWords / signleWordsCount[1];
                    StringBuilder builder = new StringBuilder(tableComponents[1]);
                    for (int j = rate; j > 0; j--) {
                        builder.insert(signleWordsCount[1] * j * tableComponents[1].length() / secondWords, "\n");
                    }
                    //左欄後補空白
                    for (int j = 0; j < maxWords - firstWords - signleWordsCount[1]; j++) {
                        tableComponents[0] += " ";
                    }
                    escCommand.addSelectJustification(EscCommand.JUSTIFICATION.RIGHT);//靠右
                    escCommand.addText(tableComponents[0] + builder.toString());
                    escCommand.addPrintAndLineFeed();//添加進紙并回車
                }

            } else {
                escCommand.addText(tableComponents[0]);//列印左邊(品名)
                int oligarchy = 576 / maxWords;
                escCommand.addSetAbsolutePrintPosition((short) (oligarchy * (maxWords - secondWords)));//設置X坐標以打印字符
                escCommand.addText(tableComponents[1]);
                escCommand.addPrintAndLineFeed();//添加進紙并回車
            }
        }
    }

    /**
     * 一般訂單列印
     *
     * @param escCommand     記錄各種指令的集合
     * @param tableComponent 文字內容
     * @param align          置中、置左、置右
     * @param textSize       文字大小：0為一般，1為倍高，2為倍寬倍高
     * @param paperWidth     紙張寬度，只有58或80兩種
     */
    private void printTextGP(EscCommand escCommand, String tableComponent, String align, int textSize, String paperWidth) {
        // Justification is set on every call, so a plain text line never inherits RIGHT or CENTER
        // from an earlier segment; an empty align means left.
        if (align.equals("center")) {
            escCommand.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);//置中
        } else if (align.equals("right")) {
            escCommand.addSelectJustification(EscCommand.JUSTIFICATION.RIGHT);//置右
        } else {
            escCommand.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);//置左
        }
        // A line containing thirty dashes is treated as a divider and forced to normal size. On 80
        // mm it is replaced by a 47-dash line to span the wider paper; on 58 mm the original text
        // is kept.
        if (tableComponent.contains("------------------------------")) {
            textSize = 0;
            if ("80".equals(paperWidth))
                tableComponent = "-----------------------------------------------";
        }
        // On 80 mm, a line containing the "----*----*" pattern is replaced whole by the fixed
        // ruler string; on 58 mm it prints as given.
        if (tableComponent.contains("----*----*") && "80".equals(paperWidth)) {
            tableComponent = ">----*----*----*----*----*----<";
        }
        // Each case sets its own size before the text. Size 1 doubles only the height, and any
        // value outside 0 to 2 falls back to normal size.
        switch (textSize) {
            case 0:
                escCommand.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_1, HEIGHT_ZOOM.MUL_1);//設置打印文字大小
                escCommand.addText(tableComponent);
                escCommand.addPrintAndLineFeed();//添加進紙并回車
                break;
            case 1:
                escCommand.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_1, HEIGHT_ZOOM.MUL_2);//設置打印文字大小 倍高
                escCommand.addText(tableComponent);
                escCommand.addPrintAndLineFeed();//添加進紙并回車
                break;
            case 2:
                escCommand.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_2, HEIGHT_ZOOM.MUL_2);//設置打印文字大小 倍寬倍高
                escCommand.addText(tableComponent);
                escCommand.addPrintAndLineFeed();//添加進紙并回車
                break;
            default:
                escCommand.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_1, HEIGHT_ZOOM.MUL_1);//設置打印文字大小
                escCommand.addText(tableComponent);
                escCommand.addPrintAndLineFeed();//添加進紙并回車
                break;
        }
    }
}
