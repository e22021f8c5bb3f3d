/*
 * Gives each subclass controller shorthand access to the app-wide event bus and services held by
 * the MoboApp singleton.
 */
package eu.talrivo.mobo.ui

import com.bluelinelabs.conductor.Controller
import com.squareup.otto.Bus

import eu.talrivo.mobo.MoboApp
import eu.talrivo.mobo.service.BluetoothService
import eu.talrivo.mobo.service.MoboService
import eu.talrivo.mobo.service.UserService

/**
 * Base controller holing references for comongly used fields.
 */
abstract class BaseController: Controller() {

    /**
     * Each getter calls MoboApp.getInstance() again on every access instead of storing the
     * reference.
     */
    protected val bus: Bus get() = (MoboApp.getInstance()).bus
    protected val service: MoboService get() = (MoboApp.getInstance()).service
    protected val userService: UserService get() = (MoboApp.getInstance()).userService
    protected val bluetoothService: BluetoothService get() = (MoboApp.getInstance()).bluetoothService

}
