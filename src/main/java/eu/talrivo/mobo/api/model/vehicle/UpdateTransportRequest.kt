/*
 * Abstract base that gives each subclass a mutable nickname, null until set.
 */
package eu.talrivo.mobo.api.model.vehicle

abstract class UpdateTransportRequest
{
    var nickName: String? = null
}
