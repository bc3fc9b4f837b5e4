/*
 * Stand-in for the app's server: helpers of the in-memory StubServer (multipart upload
 * parsing, MP4 duration, MD5 signs). It is not the real server.
 */
package stubs.server

import java.nio.ByteBuffer
import java.security.MessageDigest

/** One part of a multipart/form-data body; [filename] is null for plain form fields. */
internal class Part(val name: String?, val filename: String?, val contentType: String?, val bytes: ByteArray) {
    fun text() = String(bytes, Charsets.UTF_8)
}

/** Splits a multipart/form-data [body] at [boundary] into its parts. */
internal fun parseMultipart(body: ByteArray, boundary: String): List<Part> {
    val delim = "--$boundary".toByteArray(Charsets.ISO_8859_1)
    val next = "\r\n--$boundary".toByteArray(Charsets.ISO_8859_1)
    val parts = ArrayList<Part>()
    var pos = indexOf(body, delim, 0)
    if (pos < 0) return parts
    pos += delim.size
    while (pos + 2 <= body.size && !(body[pos] == '-'.code.toByte() && body[pos + 1] == '-'.code.toByte())) {
        val headStart = pos + 2 // skip CRLF after the delimiter
        val headEnd = indexOf(body, "\r\n\r\n".toByteArray(), headStart)
        if (headEnd < 0) break
        val end = indexOf(body, next, headEnd + 4)
        if (end < 0) break
        val headers = String(body, headStart, headEnd - headStart, Charsets.UTF_8).split("\r\n")
        val disposition = headers.firstOrNull { it.startsWith("content-disposition:", true) } ?: ""
        val type = headers.firstOrNull { it.startsWith("content-type:", true) }?.substringAfter(':')?.trim()
        parts += Part(param(disposition, "name"), param(disposition, "filename"), type, body.copyOfRange(headEnd + 4, end))
        pos = end + next.size
    }
    return parts
}

private fun param(header: String, key: String): String? =
    Regex("""(?:^|[;:])\s*$key="([^"]*)"""", RegexOption.IGNORE_CASE).find(header)?.groupValues?.get(1)

private fun indexOf(data: ByteArray, pattern: ByteArray, from: Int): Int {
    outer@ for (i in from..data.size - pattern.size) {
        for (j in pattern.indices) if (data[i + j] != pattern[j]) continue@outer
        return i
    }
    return -1
}

/** Duration in whole seconds (rounded) from the 'mvhd' box inside 'moov', or 0 if there is none. */
internal fun mp4Seconds(data: ByteArray): Long {
    val buf = ByteBuffer.wrap(data)
    val moov = findBox(buf, 0, data.size, "moov") ?: return 0
    val mvhd = findBox(buf, moov.first, moov.second, "mvhd") ?: return 0
    val p = mvhd.first
    if (mvhd.second - p < 20) return 0
    val v1 = data[p].toInt() == 1
    if (v1 && mvhd.second - p < 32) return 0
    val scale = buf.getInt(if (v1) p + 20 else p + 12).toLong() and 0xffffffffL
    val duration = if (v1) buf.getLong(p + 24) else buf.getInt(p + 16).toLong() and 0xffffffffL
    return if (scale <= 0 || duration < 0) 0 else (duration + scale / 2) / scale
}

/** Finds the box [type] among the boxes in [start, end); returns its payload range. */
private fun findBox(buf: ByteBuffer, start: Int, end: Int, type: String): Pair<Int, Int>? {
    var p = start
    while (p + 8 <= end) {
        var size = buf.getInt(p).toLong() and 0xffffffffL
        var header = 8
        if (size == 1L) {
            if (p + 16 > end) return null
            size = buf.getLong(p + 8); header = 16
        } else if (size == 0L) size = (end - p).toLong()
        if (size < header || p + size > end) return null
        val name = String(ByteArray(4) { buf.get(p + 4 + it) }, Charsets.ISO_8859_1)
        if (name == type) return Pair(p + header, (p + size).toInt())
        p += size.toInt()
    }
    return null
}

/** MD5 of the key=value pairs sorted by key and joined with '&', as lowercase hex. */
internal fun md5Sign(fields: Map<String, String>): String {
    val text = fields.toSortedMap().entries.joinToString("&") { "${it.key}=${it.value}" }
    return MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
        .joinToString("") { "%02x".format(it) }
}
