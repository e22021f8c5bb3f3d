package eu.talrivo.mobo.ui;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.squareup.otto.Bus;

import butterknife.ButterKnife;

import eu.talrivo.mobo.MoboApp;
import eu.talrivo.mobo.service.BluetoothService;
import eu.talrivo.mobo.service.FieldFactory;
import eu.talrivo.mobo.service.MoboService;
import eu.talrivo.mobo.service.UserService;
import eu.talrivo.mobo.util.Ui;

/**
 * Sets the content view from getLayoutId and binds the views before a subclass's onCreate goes on.
 * The activity is registered on the bus while it is resumed.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @LayoutRes
    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getBus().register(this);
    }

    @Override
    protected void onPause() {
        getBus().unregister(this);
        super.onPause();
    }

    /**
     * The Up button behaves as Back unless a subclass handles it first.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void hideSoftKeyboard() {
        Ui.hideKeyboard(this);
    }

    public Bus getBus() {
        return MoboApp.getInstance().getBus();
    }

    public MoboService getService() {
        return MoboApp.getInstance().getService();
    }

    public UserService getUserService() {
        return MoboApp.getInstance().getUserService();
    }

    public BluetoothService getBluetoothService() {
        return MoboApp.getInstance().getBluetoothService();
    }

    public FieldFactory getFieldFactory() {
        return MoboApp.getInstance().getFieldFactory();
    }
}
