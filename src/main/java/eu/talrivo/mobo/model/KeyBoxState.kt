/*
 * Holds key box status with door and tray times kept as strings, and turns each time into a Joda
 * Period counted from now.
 */
package eu.talrivo.mobo.model

import org.joda.time.DateTime
import org.joda.time.Duration
import org.joda.time.Period

data class KeyBoxState(
    val state: String,
    val isDoorOpen: Boolean,
    val estimatedDoorClosingTime: String,
    val isTrayConfirmationRequired: Boolean,
    val estimatedTrayConfirmationTimeout: String,
) {
    fun getEstimatedDoorClosingPeriod(): Period {
        // The period comes out negative once the parsed time has passed, and DateTime.parse throws
        // on unparseable text.
        val duration = Duration(DateTime.now(), DateTime.parse(estimatedDoorClosingTime))
        return duration.toPeriod()
    }

    fun getEstimatedTrayConfirmationPeriod(): Period {
        val duration = Duration(DateTime.now(), DateTime.parse(estimatedTrayConfirmationTimeout))
        return duration.toPeriod()
    }
}
