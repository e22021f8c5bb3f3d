/*
 * Wraps the device Bluetooth adapter for callers that must check and switch on Bluetooth. The
 * adapter is resolved once, at construction. The support and enabled checks read it. Each
 * enableBluetooth overload asks the system to show its enable prompt, and the user's answer comes
 * back as an activity result under the given request code.
 */
package eu.talrivo.mobo.service

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.support.v4.app.Fragment
import android.widget.Toast
import com.bluelinelabs.conductor.Controller

class BluetoothService(val context: Context) {

    /**
     * On API 18 and up the adapter comes from the BluetoothManager system service, and below that
     * from the default adapter; in both cases null means the device has no Bluetooth.
     */
    private var bluetoothAdapter: BluetoothAdapter? = if (isVersionValid()) {
        val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        bluetoothManager.adapter
    } else {
        BluetoothAdapter.getDefaultAdapter()
    }

    fun supportsBluetooth(): Boolean {
        return bluetoothAdapter != null
    }

    fun supportsBLE(): Boolean {
        var supportsBLE = false
        if (supportsBluetooth()) {
            // BLE needs both API 18 or later and the system feature flag; whenever this returns
            // false, a toast has already told the user why.
            if (isVersionValid() && context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
                supportsBLE = true
            else
                Toast.makeText(context, "BLE not supported :(", Toast.LENGTH_LONG).show()
        } else {
            Toast.makeText(context, "Bluetooth not supported :(", Toast.LENGTH_LONG).show()
        }
        return supportsBLE
    }

    fun isBluetoothEnabled(): Boolean {
        return bluetoothAdapter != null && bluetoothAdapter!!.isEnabled
    }

    fun enableBluetooth(context: Activity, bluetoothRequest: Int) {
        context.startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), bluetoothRequest)
    }

    fun enableBluetooth(context: Fragment, bluetoothRequest: Int) {
        context.startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), bluetoothRequest)
    }

    fun enableBluetooth(context: Controller, bluetoothRequest: Int) {
        context.startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), bluetoothRequest)
    }

    private fun isVersionValid(): Boolean {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
    }
}
