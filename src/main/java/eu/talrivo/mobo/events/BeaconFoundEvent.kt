/*
 * Wraps one detected IBeacon, identified by uuid, major and minor, as an event.
 */
package eu.talrivo.mobo.events

import eu.talrivo.mobo.model.IBeacon

class BeaconFoundEvent(
    val iBeacon: IBeacon
)
