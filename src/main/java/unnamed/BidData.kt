package unnamed

/**
 * One document of "bids". Every field defaults, so Firestore's toObject can build it.
 */
data class BidData(
    val userPhone: String = "",
    val selectedButton: String = "",
    val gameType: String = "",
    val bidNumber: String = "",
    val secondNumber: String = "",
    val sessionStatus: String = "",
    val bidAmount: Long = 0,
    val status: String = "",
    val winningAmount: Long = 0,
    var timestamp: Long = 0
)
