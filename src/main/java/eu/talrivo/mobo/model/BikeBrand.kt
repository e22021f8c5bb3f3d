/*
 * Brand record in which only the selected flag is mutable.
 */
package eu.talrivo.mobo.model

class BikeBrand(
    val id: Int,
    val description: String,
    val logo: String,
    val code: String,
    var selected: Boolean
)
