// Part of the taxi server stand-in: reads the multipart form that the app sends with a message to
// support (its text, problem, order and an attached file).
package stubs.server

object Multipart {

    /** Each part by its field name: the file name (null for plain fields) and the bytes. */
    fun parse(contentType: String, body: ByteArray): Map<String, Pair<String?, ByteArray>> {
        val boundary = contentType.substringAfter("boundary=", "").trim('"')
        if (boundary.isEmpty()) return emptyMap()
        val text = String(body, Charsets.ISO_8859_1)
        return text.split("--$boundary").drop(1).filterNot { it.startsWith("--") }.associate { part ->
            val headers = part.substringBefore("\r\n\r\n")
            val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
            val name = Regex("name=\"([^\"]*)\"").find(headers)?.groupValues?.get(1).orEmpty()
            val file = Regex("filename=\"([^\"]*)\"").find(headers)?.groupValues?.get(1)
            name to (file to content.toByteArray(Charsets.ISO_8859_1))
        }
    }
}
