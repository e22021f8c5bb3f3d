/*
 * Turns a VideoCover into a pooled Bitmap resource for Glide. MediaMetadataRetriever opens the
 * cover's URL and picks a frame, and the stored context is used to reach Glide's bitmap pool.
 */
package eu.talrivo.mobo.util.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import eu.talrivo.mobo.model.VideoCover;

import java.io.IOException;
import java.util.HashMap;

/**
 * Decodes the first frame of the video at the cover's URL as its cover bitmap.
 */
public class VideoDecoder implements ResourceDecoder<VideoCover, Bitmap> {

    private Context mContext;

    public VideoDecoder(Context context) {
        mContext = context;
    }

    @Override
    public Resource<Bitmap> decode(VideoCover source, int width, int height) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Passing a header map selects the overload for a remote URL. A source that cannot be
            // opened makes this throw a RuntimeException, which the catch below turns into an
            // IOException.
            retriever.setDataSource(source.getUrl(), new HashMap<String, String>());
            Bitmap frame = retriever.getFrameAtTime();
            // When the retriever returns no frame, the result is null rather than an exception.
            return frame == null ? null : BitmapResource.obtain(frame, Glide.get(mContext).getBitmapPool());
        } catch (RuntimeException e) {
            throw new IOException("No frame for " + source.getUrl(), e);
        } finally {
            // Runs on success and on failure alike, so each retriever is released after its one
            // decode.
            retriever.release();
        }
    }

    @Override
    public String getId() {
        // A fixed id for this decoder's output, independent of the source.
        return "VideoDecoder.eu.talrivo.mobo";
    }
}
