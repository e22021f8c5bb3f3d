/*
 * ApiResponseEvent typed to a KeyBoxQrCodeResult from a scanned key box code.
 */
package eu.talrivo.mobo.events

import eu.talrivo.mobo.model.KeyBoxQrCodeResult

class KeyBoxQRCodeScannedEvent : ApiResponseEvent<KeyBoxQrCodeResult>()
