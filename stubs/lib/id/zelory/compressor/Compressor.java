// Stand-in for zelory Compressor 1.x: scales an image down to the maximum size and writes it at the quality and format given.
package id.zelory.compressor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Builder gathers the limits, quality, format and output directory, and build() fills in a cache
 * subfolder when no directory was set. Each compression reads only the image bounds first, decodes
 * at a power-of-two sample size, scales to fit and turns by the EXIF angle, then writes under the
 * source's name, wrapping failures in IllegalStateException or passing them to the Observable.
 */
public class Compressor {

    private final float mMaxWidth;
    private final float mMaxHeight;
    private final int mQuality;
    private final Bitmap.CompressFormat mCompressFormat;
    private final String mDestinationDirectoryPath;

    private Compressor(Builder builder) {
        mMaxWidth = builder.mMaxWidth;
        mMaxHeight = builder.mMaxHeight;
        mQuality = builder.mQuality;
        mCompressFormat = builder.mCompressFormat;
        mDestinationDirectoryPath = builder.mDestinationDirectoryPath;
    }

    /** Writes the compressed image, under the source's name, into the destination directory. */
    public File compressToFile(File file) {
        try {
            return compress(file);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot compress " + file, e);
        }
    }

    public Observable<File> compressToFileAsObservable(final File file) {
        return Observable.fromCallable(new Callable<File>() {
            @Override
            public File call() throws IOException {
                return compress(file);
            }
        });
    }

    private File compress(File file) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("Not an image: " + file);
        }
        // Decodes at the largest power-of-two reduction that still covers the maximum size.
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= mMaxWidth && options.outHeight / (sampleSize * 2) >= mMaxHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("Cannot decode " + file);
        }

        float scale = Math.min(1f, Math.min(mMaxWidth / bitmap.getWidth(), mMaxHeight / bitmap.getHeight()));
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postRotate(rotationOf(file));
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        File directory = new File(mDestinationDirectoryPath);
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("Cannot create " + directory);
        }
        File out = new File(directory, file.getName());
        OutputStream stream = new FileOutputStream(out);
        try {
            result.compress(mCompressFormat, mQuality, stream);
        } finally {
            stream.close();
        }
        return out;
    }

    /** Degrees the camera's EXIF orientation asks the picture to be turned by. */
    private static int rotationOf(File file) {
        try {
            switch (new ExifInterface(file.getAbsolutePath())
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static class Builder {
        private final Context mContext;
        private float mMaxWidth = 612;
        private float mMaxHeight = 816;
        private int mQuality = 80;
        private Bitmap.CompressFormat mCompressFormat = Bitmap.CompressFormat.JPEG;
        private String mDestinationDirectoryPath;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setMaxWidth(float maxWidth) {
            mMaxWidth = maxWidth;
            return this;
        }

        public Builder setMaxHeight(float maxHeight) {
            mMaxHeight = maxHeight;
            return this;
        }

        public Builder setQuality(int quality) {
            mQuality = quality;
            return this;
        }

        public Builder setCompressFormat(Bitmap.CompressFormat compressFormat) {
            mCompressFormat = compressFormat;
            return this;
        }

        public Builder setDestinationDirectoryPath(String destinationDirectoryPath) {
            mDestinationDirectoryPath = destinationDirectoryPath;
            return this;
        }

        public Compressor build() {
            if (mDestinationDirectoryPath == null) {
                mDestinationDirectoryPath = new File(mContext.getCacheDir(), "images").getAbsolutePath();
            }
            return new Compressor(this);
        }
    }
}
