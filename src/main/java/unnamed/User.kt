/*
 * Bundles a phone, name and password into one value object, compared by content.
 */
package unnamed

data class User(
    val phone: String = "",
    val name: String = "",
    val password: String = ""
)
