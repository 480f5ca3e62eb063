/*
 * Keeps one process-wide HttpManager whose init call copies a base URL, global headers and two
 * interceptor lists into it, then builds a single OkHttpClient and a Retrofit instance on top of
 * it. Every request first passes an interceptor that merges the shared header map into it, so
 * headers added later through addHeader reach later requests without rebuilding the client.
 * createService hands out Retrofit interfaces and works only after init, because client and
 * retrofit stay null until then. TLS uses the platform's default trust store and OkHttp's hostname
 * checking through addVerifyingTls.
 */
package com.priberix.http;

import java.io.IOException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.tls.OkHostnameVerifier;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.Retrofit;

/**
 * http请求管理
 */

public class HttpManager {

    private OkHttpClient client;

    private Retrofit retrofit;

    /**
     * Global headers are copied into each request when it is sent. The map is live, so edits
     * through addHeader or getmHeaders apply to the next request.
     */
    private Map<String,String> headers = new HashMap<>();

    private List<Interceptor> interceptors = new ArrayList<>();

    private List<Interceptor> networkInterceptors=new ArrayList<>();

    private String baseUrl=null;

    private HttpManager(){ }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * headers must be non-null because HashMap.putAll rejects null, while null interceptor lists
     * are simply skipped. Calling init again appends the lists once more and rebuilds client and
     * retrofit, so an interceptor passed twice runs twice.
     */
    public static HttpManager init(String baseUrl
            , Map<String, String> headers, List<Interceptor> interceptors, List<Interceptor> networkInterceptors){
        HttpManager instance=HttpManager.getInstance();
        if (interceptors!=null)
            instance.interceptors.addAll(interceptors);
        if (networkInterceptors!=null)
            instance.networkInterceptors.addAll(networkInterceptors);
        instance.setBaseUrl(baseUrl);
        instance.addHeaders(headers);
        instance.buildClient();
        return instance;
    }

    public static void addHeader(String k, String v){
        HttpManager.getInstance().getmHeaders().put(k,v);
    }

    public Map<String, String> getmHeaders() {
        return headers;
    }

    private void addHeaders(Map<String, String> headers) {
        this.headers.putAll(headers);
    }

    /**
     * The JVM initializes this holder class on the first getInstance call, which creates the
     * single instance exactly once.
     */
    private static class InstanceHolder {
        private static final HttpManager instance = new HttpManager();
    }

    public static final HttpManager getInstance(){
        return InstanceHolder.instance;
    }

    //单例模式构建网络请求
    private void buildClient(){
        // Retrofit needs a base URL, so init with a null one fails here before any client is
        // built.
        if (baseUrl==null) {
            throw new NullPointerException("未配置初始域名");
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder=addVerifyingTls(builder).connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30,TimeUnit.SECONDS)
                .writeTimeout(30,TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // Global headers are copied first and the request's own headers are written over
                // them, so a name set in both places keeps the request's value: global Token a
                // plus request Token b sends Token b. Headers.get returns only the last value, so
                // a name repeated on the request ends up with a single value.
                Map<String,String> mHeaders=new HashMap<>(headers);
                Headers headers1 = request.headers();
                for (String key:
                        headers1.names()) {
                    mHeaders.put(key,headers1.get(key));
                }
                request = request.newBuilder().headers(
                        Headers.of(mHeaders))
                        .build();
                return chain.proceed(request);
            }
        });
        // Caller interceptors are added after the header merger, so they already see the merged
        // headers. Network interceptors run later, once a connection has been chosen.
        for (Interceptor obj:
        interceptors) {
            builder.addInterceptor(obj);
        }

        for (Interceptor obj:
                networkInterceptors) {
            builder.addNetworkInterceptor(obj);
        }
        client=builder.build();
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .client(client)
                .build();
    }

    /**
     * Asks Retrofit for an implementation of the given interface, backed by the shared client.
     */
    public static final <T> T createService(Class<T> service){
        return getInstance().retrofit.create(service);
    }


    public static final void newRequest(){
        HttpManager instance = getInstance();
        Request request = new Request.Builder().get().url("https:www.baidu.com").build();
        instance.client.newCall(request);
    }




    /**
     * https使用系统默认的证书与主机名校验
     */
    public static OkHttpClient.Builder addVerifyingTls(OkHttpClient.Builder builder) {
        try {
            // Create a trust manager that delegates to the platform default certificate chain 验证
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trusted certificates.
            tmf.init((KeyStore) null);
            // Only the first trust manager is used, and the cast assumes it is an
            // X509TrustManager.
            final X509TrustManager defaultTm = (X509TrustManager) tmf.getTrustManagers()[0];
            final TrustManager[] trustManagers = new TrustManager[] { new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    defaultTm.checkClientTrusted(chain, authType);
                }
                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    defaultTm.checkServerTrusted(chain, authType);
                }
                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return defaultTm.getAcceptedIssuers();
                }
            }};
            // Install the delegating trust manager
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null,  trustManagers, new SecureRandom());
            // Create an SSL socket factory with the delegating manager
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            builder.sslSocketFactory(sslSocketFactory);
            builder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return OkHostnameVerifier.INSTANCE.verify(hostname, session);

                }
            });
            return builder;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
