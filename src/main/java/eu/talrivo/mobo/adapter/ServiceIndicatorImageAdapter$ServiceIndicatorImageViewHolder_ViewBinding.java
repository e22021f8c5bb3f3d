/*
 * Connects a ServiceIndicatorImageAdapter row holder to its single image view: the constructor
 * looks up the document picture ImageView and unbind clears it. A missing view, or one that is not
 * an ImageView, throws while the row is created.
 */
package eu.talrivo.mobo.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import eu.talrivo.mobo.R;

public class ServiceIndicatorImageAdapter$ServiceIndicatorImageViewHolder_ViewBinding implements Unbinder {
    private ServiceIndicatorImageAdapter.ServiceIndicatorImageViewHolder target;

    @UiThread
    public ServiceIndicatorImageAdapter$ServiceIndicatorImageViewHolder_ViewBinding(ServiceIndicatorImageAdapter.ServiceIndicatorImageViewHolder target, View source) {
        this.target = target;

        target.documentPictureImage = Utils.findRequiredViewAsType(source, R.id.image_document_picture, "field 'documentPictureImage'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ServiceIndicatorImageAdapter.ServiceIndicatorImageViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target makes a second unbind throw at the check above.
        this.target = null;

        target.documentPictureImage = null;
    }
}
