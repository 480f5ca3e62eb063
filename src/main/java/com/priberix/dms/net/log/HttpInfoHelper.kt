/*
 * Builds plain-text dumps of an HTTP request and response for the parse-error reports in this
 * package. Each dump is wrapped in square brackets and holds the host, URL, headers and body.
 */
@file:JvmName("HttpInfoHelper")

package com.priberix.dms.net.log

import okhttp3.Headers
import okhttp3.Request
import okio.Buffer
import retrofit2.Response
import okhttp3.ResponseBody
import java.nio.charset.Charset

/**
 * Fallback charset used when the request body's content type names none.
 */
private val CHARSET = Charset.forName("UTF-8")

fun getRequestHttpInfo(raw: okhttp3.Response): String {
    val request = raw.request()
    val url = request.url().toString()
    val host = request.url().host()
    val headers = request.headers().toString()
    val method = request.method()
    return ("\n[\n"
            + method + " host:" + host + " " + url + " \n"
            + headers + " "
            + "\n"
            + getRequestBody(request)
            + "\n]\n")
}

fun getRequestBody(request: Request): String {
    val result = StringBuilder()
    val requestBody = request.body()
    if (requestBody != null) {
        val headers = request.headers()
        if (isEncoded(headers)) {
        } else {
            // The body is written into a separate Buffer so its bytes can be checked and read as
            // text for the log.
            val buffer = Buffer()
            requestBody.writeTo(buffer)
            var charset: Charset? = CHARSET
            val contentType = requestBody.contentType()
            if (contentType != null) {
                charset = contentType.charset(CHARSET)
            }
            if (HttpLoggingInterceptor.isLoggableBody(requestBody, null) && HttpLoggingInterceptor.isPrintable(buffer)) {
                result.append(buffer.readString(charset!!))
                // OkHttp reports contentLength as -1 when the size is unknown, so the appended
                // count can read -1-byte.
                result.append("\n(" + requestBody.contentLength() + "-byte body)")
            } else {
                result.append(" (binary " + requestBody.contentLength() + "-byte body omitted)")
            }
        }
    }
    return result.toString()
}


private fun isEncoded(headers: Headers): Boolean {
    val contentEncoding = headers.get("Content-Encoding")
    // For example, gzip counts as encoded, while identity in any letter case, or a missing header,
    // does not.
    return contentEncoding != null && !contentEncoding!!.equals("identity", ignoreCase = true)
}

/**
 * Takes the body text as a parameter because a ResponseBody can be read only once and callers have
 * already consumed it with string().
 */
fun getResponseHttpInfo(response: Response<ResponseBody>, responseStr: String): String {
    val code = response.code()
    val host = response.raw().request().url().host()
    val url = response.raw().request().url().toString()
    val headers = response.headers().toString()
    return ("\n[\n"
            + " host:" + host + "  " + url + " \n"
            + code + " \n"
            + headers + " \n"
            + responseStr + "\n"
            + "]\n")

}
