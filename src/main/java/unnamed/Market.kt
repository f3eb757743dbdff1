package unnamed

// A market and the time of day its notice is due
data class Market(
    val name: String,
    val hour: Int,
    val minute: Int
)
