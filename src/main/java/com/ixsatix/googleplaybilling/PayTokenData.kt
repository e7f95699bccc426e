package com.ixsatix.googleplaybilling

/**
 * One purchase whose receipt still has to reach the server, as ReceiptCache stores it (JSON list);
 * uploadCount counts the failed retries.
 */
class PayTokenData {
    var orderNo: String = ""
    var googleOrderNo: String = ""
    var googleProductId: String = ""
    var token: String = ""
    var packageName: String = ""
    var uploadCount: Int = 0
}
