/*
 * Logs each OkHttp call as two messages that share a per-call number: one is built before the
 * request is sent, and one after the response or failure. The volatile level sets the detail. NONE
 * passes the call through untouched, BASIC logs start and status lines, HEADERS adds headers, and
 * BODY also prints text bodies. Request bodies are copied into a scratch Buffer, and the response
 * body is fully buffered and read through a clone, so the caller can still read it.
 * isLoggableBody, isPrintable and isEncodedBody decide when a body is replaced by a size note.
 */
package com.priberix.dms.net.log;

import com.priberix.dms.common.log.LogPrinter;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;
import okio.Buffer;
import okio.BufferedSource;

/**
 * @desc 自定义的日志打印拦截器
 */
public final class HttpLoggingInterceptor implements Interceptor {
    /**
     * Used to decode bodies whose Content-Type names no charset.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Tag under which the DEFAULT logger prints every message.
     */
    private static String TAG = "MyHttpLoggingInterceptor";
    // 请求id
    private AtomicLong requestCount = new AtomicLong(0);
    // 日志级别
    private volatile Level level = Level.NONE;

    /**
     * Receives each finished message; intercept calls it once for the request part and once for
     * the response or failure part.
     */
    private final Logger logger;

    public HttpLoggingInterceptor(Logger logger) {
        this.logger = logger;
    }

    public HttpLoggingInterceptor() {
        this(Logger.DEFAULT);
    }

    /**
     * Rejects null so intercept never needs a null check, and returns this so setup can be
     * chained.
     */
    public HttpLoggingInterceptor setLevel(Level level) {
        if (level == null)
            throw new NullPointerException("level == null. Use Level.NONE instead.");
        this.level = level;
        return this;
    }

    public Level getLevel() {
        return level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The volatile field is read once, so a single call keeps one level even if setLevel runs
        // during it.
        Level level = this.level;

        // The id is taken before the NONE check, so unlogged calls use up ids too. For example, a
        // NONE call between two logged calls makes the logged ids jump from 3 to 5.
        long requestId = requestCount.incrementAndGet();

        StringBuilder sb = new StringBuilder();

        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }

        // Marks every line of this call's request log, for example "[request 7]-->> ", so
        // interleaved calls can be told apart.
        String prefixTag = "[request " + requestId + "]-->> ";
        boolean logBody = level == Level.BODY;
        // BODY implies HEADERS, so headers are logged at both levels.
        boolean logHeaders = logBody || level == Level.HEADERS;

        RequestBody requestBody = request.body();
        //是否含有请求体
        boolean hasRequestBody = requestBody != null;

        // The connection may be null, as it is for an application interceptor, so the protocol is
        // appended only when one exists.
        Connection connection = chain.connection();
        String requestStartMessage = "--> "
                + request.method()
                + ' ' + request.url()
                + (connection != null ? " " + connection.protocol() : "");
        // At BASIC no headers are shown, so the body size goes on the start line; it reads -1 when
        // the length is unknown.
        if (!logHeaders && hasRequestBody) {
            requestStartMessage += " (" + requestBody.contentLength() + "-byte body)";
        }
        sb.append("\n");
        sb.append(prefixTag);
        sb.append(requestStartMessage);
        if (logHeaders) {
            if (hasRequestBody) {
                // Content-Type and Content-Length are taken from the request body itself.
                if (requestBody.contentType() != null) {
                    sb.append("\n");
                    sb.append(prefixTag);
                    sb.append("Content-Type: ");
                    sb.append(requestBody.contentType());
                }
                // A length of -1 means unknown, so no Content-Length line is written.
                if (requestBody.contentLength() != -1) {
                    sb.append("\n");
                    sb.append(prefixTag);
                    sb.append("Content-Length: ");
                    sb.append(requestBody.contentLength());
                }
            }

            Headers headers = request.headers();
            // Header order and repeated names are kept, because headers are walked by index rather
            // than by name.
            for (int i = 0, count = headers.size(); i < count; i++) {
                String name = headers.name(i);
                // Skip headers from the request body as they are explicitly logged above.
                if (!"Content-Type".equalsIgnoreCase(name) && !"Content-Length".equalsIgnoreCase(name)) {
                    sb.append("\n");
                    sb.append(prefixTag);
                    sb.append(name);
                    sb.append(": ");
                    sb.append(headers.value(i));
                }
            }

            // The END line closes the request log when bodies are not logged or there is no body.
            if (!logBody || !hasRequestBody) {
                sb.append("\n");
                sb.append(prefixTag);
                sb.append("--> END ");
                sb.append(request.method());
            } else if (isEncodedBody(request.headers())) {
                sb.append("\n");
                sb.append(prefixTag);
                sb.append("--> END ");
                sb.append(request.method());
                sb.append(" (encoded body omitted)");
            } else {
                // The body is written into a scratch buffer only for logging; proceed writes the
                // real body again later.
                Buffer buffer = new Buffer();
                requestBody.writeTo(buffer);

                Charset charset = UTF8;
                MediaType contentType = requestBody.contentType();
                if (contentType != null) {
                    charset = contentType.charset(UTF8);
                }
                // This prefixed line and the next one leave an empty prefixed line between the
                // headers and the body text.
                sb.append("\n");
                sb.append(prefixTag);
                // Text is printed only if the body passes the multipart and size check and its
                // first bytes look like text; otherwise only its declared length is shown.
                if (isLoggableBody(requestBody, null) && isPrintable(buffer)) {
                    sb.append("\n");
                    sb.append(prefixTag);
                    sb.append(buffer.readString(charset));
                    sb.append("\n");
                    sb.append(prefixTag);
                    sb.append("--> END ");
                    sb.append(request.method());
                    sb.append(" (");
                    sb.append(requestBody.contentLength());
                    sb.append("-byte body)");
                } else {
                    sb.append("\n");
                    sb.append(prefixTag);
                    sb.append("--> END ");
                    sb.append(request.method());
                    sb.append(" (binary ");
                    sb.append(requestBody.contentLength());
                    sb.append("-byte body omitted)");
                }
            }
        }

        // Kept so that a failed call can carry the whole request log in its exception message.
        String requestLog = sb.toString();

        logger.log(requestLog);

        sb = new StringBuilder();

        prefixTag = "[response " + requestId + "]-->> ";
        // The timer covers only chain.proceed, so building the request log is not counted in
        // tookMs.
        long startNs = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            sb.append("\n");
            sb.append(prefixTag);
            sb.append("<-- HTTP FAILED: ").append(e.getLocalizedMessage()).append("\n");
            logger.log(sb.toString());
            // Any failure reaches the caller as an IOException, so OkHttp hands it to the call's
            // failure path. Its message is the cause's message plus the whole request log.
            throw new IOException("[" + e.getLocalizedMessage() + "]" + requestLog, e);
        }
        // Whole milliseconds; a call of 1,900,000 ns reports 1ms.
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

        ResponseBody responseBody = response.body();
        long contentLength = responseBody.contentLength();
        // A length of -1 becomes "unknown-length"; this text is used only at BASIC.
        String bodySize = contentLength != -1 ? contentLength + "-byte" : "unknown-length";
        sb.append("\n");
        sb.append(prefixTag);
        sb.append("<-- ");
        sb.append(response.code());
        sb.append(response.message().isEmpty() ? "" : ' ' + response.message());
        sb.append(' ');
        sb.append(response.request().url());
        sb.append(" (");
        sb.append(tookMs);
        sb.append("ms");
        // At BASIC the body size sits in the status line, because no END line follows.
        sb.append(!logHeaders ? ", " + bodySize + " body" : "");
        sb.append(')');

        if (logHeaders) {
            Headers headers = response.headers();
            for (int i = 0, count = headers.size(); i < count; i++) {
                sb.append("\n");
                sb.append(prefixTag);
                sb.append(headers.name(i));
                sb.append(": ");
                sb.append(headers.value(i));
            }

            // HttpHeaders.hasBody is false for replies that carry no body, such as HEAD responses,
            // so these end without a body section.
            if (!logBody || !HttpHeaders.hasBody(response)) {
                sb.append("\n");
                sb.append(prefixTag);
                sb.append("<-- END HTTP");
            } else if (isEncodedBody(response.headers())) {
                sb.append("\n");
                sb.append(prefixTag);
                sb.append("<-- END HTTP (encoded body omitted)");
            } else {
                BufferedSource source = responseBody.source();
                // The whole body is loaded into memory before the size check, so even a body that
                // is later omitted is fully buffered here.
                source.request(Long.MAX_VALUE); // Buffer the entire body.
                Buffer buffer = source.buffer();
                Charset charset = UTF8;
                MediaType contentType = responseBody.contentType();
                if (contentType != null) {
                    charset = contentType.charset(UTF8);
                }
                // A body over the size limit, or one that does not look like text, is reported by
                // size only, and the method returns here.
                if (!isLoggableBody(null, responseBody) || !isPrintable(buffer)) {
                    // The omitted size is the count of bytes actually buffered, not the
                    // Content-Length header value.
                    sb.append("\n").append(prefixTag).append("\n").append(prefixTag).append("<-- END HTTP (binary ").append(buffer.size()).append("-byte body omitted)\n\n");
                    logger.log(sb.toString());
                    return response;
                }
                // A declared length of 0 skips the text; a length of -1 still prints whatever was
                // buffered.
                if (contentLength != 0) {
                    sb.append("\n");
                    sb.append(prefixTag);
                    sb.append("\n");
                    sb.append(prefixTag);
                    // Reading a clone leaves the buffered bytes unread, so the caller still
                    // receives the full body.
                    sb.append(buffer.clone().readString(charset));
                }
                sb.append("\n");
                sb.append(prefixTag);
                sb.append("<-- END HTTP (");
                sb.append(buffer.size());
                sb.append("-byte body)");
            }
        }
        sb.append("\n");
        logger.log(sb.toString());

        return response;
    }

    /**
     * Pass exactly one body. The limit checks the declared length: 2,000,000 gives false, while -1
     * (unknown) and 0 give true. A multipart/form-data request is rejected whatever its size. If
     * contentLength throws, the length stays 0 and the size check passes.
     */
    static boolean isLoggableBody(RequestBody requestBody, ResponseBody responseBody) {
        long contentLength = 0;
        if (requestBody != null) {
            try {
                contentLength = requestBody.contentLength();
            } catch (IOException e) {
                e.printStackTrace();
            }
            MediaType mediaType = requestBody.contentType();
            String contentType = mediaType != null ? mediaType.toString() : null;
            if (contentType != null && contentType.contains("multipart/form-data; boundary=")) {
                return false;
            }
        }
        if (responseBody != null) {
            contentLength = responseBody.contentLength();
        }
        return contentLength <= 1000000L;
    }

    /**
     * Returns true if the body in question probably contains human readable text. Uses a small sample
     * of code points to detect unicode control characters commonly used in binary file signatures.
     */
    static boolean isPrintable(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            // Copies at most the first 64 bytes, so the source buffer is not consumed, and then
            // tests at most 16 code points of that copy.
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                // Control characters other than whitespace, such as NUL, mark the body as binary;
                // tab, newline and carriage return are allowed.
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }

    /**
     * True for any Content-Encoding except identity, compared case-insensitively. For example,
     * "gzip" gives true, while a missing header or "IDENTITY" gives false.
     */
    private boolean isEncodedBody(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }

    /**
     * intercept compares levels by identity, not by ordinal, so each constant's behaviour is set
     * by those comparisons.
     */
    public enum Level {
        /**
         * No logs.
         */
        NONE,
        /**
         * Logs request and response lines.
         */
        BASIC,
        /**
         * Logs request and response lines and their respective headers.
         */
        HEADERS,
        /**
         * Logs request and response lines and their respective headers and bodies (if present).
         */
        BODY
    }

    /**
     * Each call gets one complete multi-line message, with lines separated by "\n".
     */
    public interface Logger {
        void log(String message);

        /**
         * Used by the no-argument constructor; it forwards every message to LogPrinter under TAG.
         */
        HttpLoggingInterceptor.Logger DEFAULT = new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                LogPrinter.println(true, 4, TAG, message, null);
            }
        };
    }
}
