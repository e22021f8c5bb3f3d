/*
 * Shows one document's images in a swipeable pager and lets the user delete the image on screen
 * after confirming. The pager adapter reads the document's image list in place, so every removal
 * is followed by notifyDataSetChanged, or by finish when the list becomes empty. Images that have
 * a local copy are dropped from the list at once. Other images go through the service, and the
 * list changes only when an Otto DocumentImageDeletedEvent arrives in onDocumentImageDeleted. The
 * loading view covers the pager from the service call until that event arrives.
 */
package eu.talrivo.mobo.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;

import com.squareup.otto.Subscribe;

import eu.talrivo.mobo.R;
import eu.talrivo.mobo.events.DocumentImageDeletedEvent;
import eu.talrivo.mobo.model.Document;
import eu.talrivo.mobo.model.Image;

public class DocumentImagesActivity extends ThemeActivity {

    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    @BindView(com.talrivo.gman.R.id.loading)
    View mLoadingView;

    private DocumentImageAdapter mDocumentImageAdapter;

    private Document mDocument;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_document_images;
    }

    /**
     * Puts the document id and start position under the keys "documentId" and "imageIndex", which
     * onCreate reads back, so the key strings on both sides must match.
     */
    public static void startActivity(Activity from, int docId, int index){
        Intent intent = new Intent(from, DocumentImagesActivity.class);
        intent.putExtra("documentId", docId);
        intent.putExtra("imageIndex", index);
        from.startActivity(intent);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The bound view fields are used right after this call, so they must already be set when
        // super.onCreate returns.
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Bundle extras = getIntent().getExtras();
        // Without a "documentId" extra no adapter is attached, and the pager stays empty.
        if (extras != null && extras.containsKey("documentId")) {
            int documentId = extras.getInt("documentId");
            mDocument = getUserService().getDocumentById(documentId);
            // An id the user service does not know closes the screen, and the return skips the
            // adapter setup.
            if (mDocument == null) {
                finish();
                return;
            }
            mDocumentImageAdapter = new DocumentImageAdapter(getSupportFragmentManager());
            mViewPager.setAdapter(mDocumentImageAdapter);
            // The index defaults to 0, and ViewPager clamps an out-of-range index to the pages
            // that exist.
            mViewPager.setCurrentItem(extras.getInt("imageIndex", 0));
        }
        setTitle("");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.document_images, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            return true;

        } else if (item.getItemId() == R.id.action_remove) {
            // Nothing is deleted here; deletion runs only from the dialog's positive button.
            removeCurrentImage();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

   private void setLoading(boolean show){
        if (show){
            mLoadingView.setVisibility(View.VISIBLE);
        }else{
            mLoadingView.setVisibility(View.GONE);
        }
   }

    private void removeCurrentImage() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.delete_document_image_message);
        builder.setPositiveButton(R.string.delete_document_image_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The image is looked up when the user confirms, using the pager's current
                // position, so it matches the page shown because adapter positions are indexes
                // into this same list.
                Image image = mDocument.getImages().get(mViewPager.getCurrentItem());
                // An image with a local copy is removed from the in-memory list only, and no
                // service call is made.
                if (image.getLocalImage() != null) {
                    mDocument.getImages().remove(image);
                    // Removing the last image closes the screen instead of leaving an empty pager.
                    if (mDocument.getImages().size() == 0) {
                        finish();
                    } else {
                        mDocumentImageAdapter.notifyDataSetChanged();
                    }
                } else {
                    // The list stays unchanged for now, and the loading view stays visible until
                    // onDocumentImageDeleted hides it.
                    setLoading(true);
                    getService().deleteImageFromDocument(image);
                }

            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }


    /**
     * List.remove uses equals, so the event's image must equal an entry in the list for the page
     * to disappear. setLoading(false) runs on success and on failure alike.
     */
    @Subscribe
    public void onDocumentImageDeleted(DocumentImageDeletedEvent event){
        if (event.isSucces()){
            mDocument.getImages().remove(event.getImage());
            if (mDocument.getImages().size() == 0) {
                finish();
            } else {
                mDocumentImageAdapter.notifyDataSetChanged();
            }

        }else {
            Toast.makeText(this, event.getFailure().toString(), Toast.LENGTH_LONG).show();
        }
        setLoading(false);
    }

    /**
     * Keeps no copy of the images. getItem and getCount read mDocument's list directly, so every
     * list change must be followed by notifyDataSetChanged.
     */
    private class DocumentImageAdapter extends FragmentStatePagerAdapter {
        public DocumentImageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Image image = mDocument.getImages().get(position);
            return DocumentImageFragment.newInstance
                    (image.getLargeImage(), image.getLocalImage());
        }

        @Override
        public int getCount() {
            return mDocument.getImages().size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE for every page makes notifyDataSetChanged rebuild all
            // fragments. This lets the pages after a removed image shift down by one instead of
            // keeping stale content.
            return POSITION_NONE;
        }
    }

}
