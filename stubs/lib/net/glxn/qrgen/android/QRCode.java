// Stand-in for QRGen's android QRCode: renders the text as a QR code bitmap, with the matrix from zxing core.
package net.glxn.qrgen.android;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

public class QRCode {

    private final String mText;
    private final Map<EncodeHintType, Object> mHints = new EnumMap<>(EncodeHintType.class);
    private int mWidth = 125;
    private int mHeight = 125;
    private int mOnColor = Color.BLACK;
    private int mOffColor = Color.WHITE;

    private QRCode(String text) {
        mText = text;
    }

    public static QRCode from(String text) {
        return new QRCode(text);
    }

    public QRCode withSize(int width, int height) {
        mWidth = width;
        mHeight = height;
        return this;
    }

    public QRCode withHint(EncodeHintType hintType, Object value) {
        mHints.put(hintType, value);
        return this;
    }

    /** Colours (ARGB) of the dark modules and of the background. */
    public QRCode withColor(int onColor, int offColor) {
        mOnColor = onColor;
        mOffColor = offColor;
        return this;
    }

    public Bitmap bitmap() {
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(mText, BarcodeFormat.QR_CODE, mWidth, mHeight, mHints);
        } catch (WriterException e) {
            // In this stub an encoding failure comes out as IllegalArgumentException, while QRGen
            // throws its own QRGenerationException.
            throw new IllegalArgumentException("Cannot encode as QR code: " + mText, e);
        }
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? mOnColor : mOffColor;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
