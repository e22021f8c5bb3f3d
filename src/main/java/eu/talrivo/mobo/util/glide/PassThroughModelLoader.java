/*
 * Lets Glide load a VideoCover without fetching anything. The fetcher hands the model itself on as
 * the data, so all the real work is left to the decoder that takes a VideoCover.
 */
package eu.talrivo.mobo.util.glide;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;

import eu.talrivo.mobo.model.VideoCover;

/**
 * Hands the VideoCover model on unchanged as the data, so VideoDecoder receives it.
 */
public class PassThroughModelLoader implements ModelLoader<VideoCover, VideoCover> {

    @Override
    public DataFetcher<VideoCover> getResourceFetcher(final VideoCover model, int width, int height) {
        return new DataFetcher<VideoCover>() {
            @Override
            public VideoCover loadData(Priority priority) {
                // Returns at once with the model, so there is nothing to clean up or cancel.
                return model;
            }

            @Override
            public void cleanup() {

            }

            @Override
            public String getId() {
                // Covers with the same URL get the same id.
                return model.getUrl();
            }

            @Override
            public void cancel() {

            }
        };
    }
}
