/*
 * Stand-in for the Sunmi scan SDK's ImageScanner (the real one is native code). It decodes the
 * grey frame of an Image with zxing core: every code found in the crop, tried as it lies and turned
 * a quarter (a camera frame is landscape while the screen is upright, so a bar code held across the
 * screen lies upright in the frame).
 */
package com.sunmi.scan;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ImageScanner {
    private final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
    private SymbolSet results = new SymbolSet(new ArrayList<Symbol>());

    public ImageScanner() {
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
    }

    /**
     * The native scanner's tuning (scan densities and the like) has no counterpart in zxing's
     * decoder, which always reads the whole crop; the settings are accepted and have no effect.
     */
    public void setConfig(int symbology, int config, int value) {
    }

    /** Decodes the image; returns the number of codes found (0 for none), kept for getResults(). */
    public int scanImage(Image image) {
        List<Symbol> found = new ArrayList<Symbol>();
        byte[] data = image.getData();
        int w = image.getCropWidth();
        int h = image.getCropHeight();
        if (data != null && w > 0 && h > 0 && data.length >= image.getWidth() * image.getHeight()) {
            byte[] crop = new byte[w * h];
            for (int y = 0; y < h; y++) {
                System.arraycopy(data, (image.getCropY() + y) * image.getWidth() + image.getCropX(), crop, y * w, w);
            }
            Set<String> seen = new LinkedHashSet<String>();
            decode(crop, w, h, found, seen);
            byte[] turned = new byte[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    turned[x * h + (h - 1 - y)] = crop[y * w + x];
                }
            }
            decode(turned, h, w, found, seen);
        }
        results = new SymbolSet(found);
        return found.size();
    }

    public SymbolSet getResults() {
        return results;
    }

    private void decode(byte[] grey, int w, int h, List<Symbol> found, Set<String> seen) {
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(grey, w, h, 0, 0, w, h, false);
        try {
            Result[] decoded = new GenericMultipleBarcodeReader(new MultiFormatReader())
                    .decodeMultiple(new BinaryBitmap(new HybridBinarizer(source)), hints);
            for (Result r : decoded) {
                String name = symbolName(r.getBarcodeFormat());
                if (seen.add(name + "\n" + r.getText())) {
                    found.add(new Symbol(name, r.getText()));
                }
            }
        } catch (NotFoundException e) {
            // nothing in this orientation
        }
    }

    private static String symbolName(BarcodeFormat format) {
        switch (format) {
            case QR_CODE: return "QR-Code";
            case EAN_8: return "EAN-8";
            case EAN_13: return "EAN-13";
            case UPC_A: return "UPC-A";
            case UPC_E: return "UPC-E";
            case CODE_39: return "CODE-39";
            case CODE_93: return "CODE-93";
            case CODE_128: return "CODE-128";
            case ITF: return "I2/5";
            case CODABAR: return "Codabar";
            case PDF_417: return "PDF417";
            case DATA_MATRIX: return "DataMatrix";
            default: return format.name();
        }
    }
}
