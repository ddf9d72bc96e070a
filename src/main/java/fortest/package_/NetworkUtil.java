/*
 * Wraps Android connectivity checks and HTTP requests. getNetType sorts the active network into a
 * static code, and httpGet, httpPost and openConnection read that code to decide whether to route
 * through the default proxy. httpPost wraps the caller's body in an XML envelope whose header is
 * built under a shared lock, sends it with the Apache client and decodes the reply through
 * readResponse, which reads one leading byte to choose between gzip and plain text. downloadBitmap
 * opens a connection through openConnection, decodes an image and saves it to disk. netType is
 * written by getNetType, so code that reads it without calling getNetType first sees whatever the
 * last call stored.
 */
package fortest.package_;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;

public class NetworkUtil {
    /**
     * Holds the shared XML request header; buildRequestXml fills it and clearParams drops it, both
     * under lock.
     */
    private static StringBuffer commonParamBuffer = null;
    private static int counter = 0;
    /**
     * Socket read timeout in milliseconds, shared by httpGet, httpPost and openConnection.
     */
    public static int readTimeout = 15000;
    /**
     * Connection timeout in milliseconds.
     */
    public static int connectTimeout = 5000;
    public static int retryCount = 3;
    public static int lastNetType = 0;
    /**
     * Last network code stored by getNetType: -1 for no active network, 0 for Wi-Fi, and 1, 2 or 3
     * for the mobile cases that getNetType picks from the network's extra info.
     */
    public static int netType = 0;
    /**
     * Guards commonParamBuffer so that building and clearing the header never interleave.
     */
    private static final Object lock = new Object();
    /**
     * Sent in the <zt> element of every request header.
     */
    private static String zipEncoding = "gzip";

    /**
     * Recomputes netType from the active network and returns it. The whole decision sits under the
     * TelephonyManager null check, so without that service the previous value is returned
     * unchanged.
     */
    public static int getNetType(Context context) {
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null)
            telephonyManager.getNetworkType();
        if (telephonyManager != null)
            if (networkInfo == null) {
                netType = -1;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                netType = 0;
            } else if (networkInfo.getExtraInfo() == null) {
                // no extra info: keep the previous net type
            } else if ((networkInfo.getExtraInfo() != null) && (networkInfo.getExtraInfo().toLowerCase().indexOf("wap") != -1)) {
                netType = 3;
            } else if ((networkInfo.getExtraInfo() != null) && (networkInfo.getExtraInfo().toLowerCase().equals("cmnet"))) {
                netType = 2;
            } else {
                netType = 1;
            }
        return netType;
    }

    /**
     * Returns null without any network request when no network is connected or url is null;
     * otherwise the decoded image is also written to one of two directories under a file name
     * derived from imageKey.
     */
    public static Bitmap downloadBitmap(String url, Context context, boolean saveToAltDir, String imageKey) throws IOException {
        Bitmap bitmap = null;
        if (!isNetworkConnected(context))
            return bitmap;
        if (url != null) {
            // The URL is percent-decoded before opening, so an encoded input such as "a%20b.png"
            // is requested as "a b.png".
            String decodedUrl = URLDecoder.decode(url);
            HttpURLConnection connection = null;
            InputStream stream = null;
            try {
                if (context != null)
                    connection = openConnection(decodedUrl, context);
                if (connection != null) {
                    connection.setDoInput(true);
                    connection.setDoOutput(false);
                    connection.connect();
                    stream = connection.getInputStream();
                    bitmap = BitmapFactory.decodeStream(stream);
                    // A stream that BitmapFactory cannot decode yields null, in which case nothing
                    // is saved and null is returned.
                    if (bitmap != null) {
                        if (saveToAltDir) {
                            StringUtils.saveBitmap(bitmap, FmConstants.albumDir, StringUtils.getFileName(imageKey));
                        } else {
                            StringUtils.saveBitmap(bitmap, FmConstants.radioIconDir, StringUtils.getFileName(imageKey));
                        }
                    }
                }
            } catch (IOException e) {
                // I/O failures reach the caller, while any other exception is printed and the
                // method returns whatever bitmap it had, possibly null.
                throw e;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Only the input stream is closed here; the connection object is left as it is.
                if (stream != null)
                    stream.close();
            }
        }
        return bitmap;
    }

    /**
     * Fetches url as text and joins the lines with their line breaks removed; on any failure the
     * exception is printed and an empty string is returned.
     */
    public static String httpGet(Context context, String url) {
        try {
            DefaultHttpClient client = new DefaultHttpClient();
            // Only spaces, angle brackets and pipes are escaped, so "a b|c" becomes "a%20b%7Cc"
            // while other characters pass through as given.
            String escapedUrl = url.replaceAll(" ", "%20").replaceAll("\\<", "%3C").replaceAll("\\>", "%3E").replaceAll("\\|", "%7C");
            URLEncoder.encode(escapedUrl, "utf-8");
            HttpGet get = new HttpGet(escapedUrl);
            BasicHttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "utf-8");
            HttpProtocolParams.setHttpElementCharset(params, "utf-8");
            HttpProtocolParams.setUserAgent(params, PrefsManager.getDeviceModel() == null ? " " : PrefsManager.getDeviceModel());
            HttpProtocolParams.setUseExpectContinue(params, true);
            HttpClientParams.setRedirecting(params, true);
            // The connect timeout is a fixed 25000 ms here, while the read timeout follows the
            // shared readTimeout field.
            HttpConnectionParams.setConnectionTimeout(params, 25000);
            HttpConnectionParams.setSoTimeout(params, readTimeout);
            HttpConnectionParams.setSocketBufferSize(params, 10240);
            get.setParams(params);
            // Refreshes netType so the proxy check below uses the current network.
            getNetType(context);
            // Any non-Wi-Fi code, including -1, uses the system default proxy when one is set.
            if ((!StringUtils.isEmpty(android.net.Proxy.getDefaultHost())) && (netType != 0)) {
                HttpHost host = new HttpHost(android.net.Proxy.getDefaultHost(), android.net.Proxy.getDefaultPort(), "http");
                client.getParams().setParameter("http.route.default-proxy", host);
                client.getParams().setParameter("Connection", "Keep-Alive");
            }
            StringBuffer buffer = null;
            try {
                InputStream content = client.execute(get).getEntity().getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                buffer = new StringBuffer("");
                // readLine strips line terminators, so a two-line body "a\nb" comes back as "ab".
                while (true) {
                    String line = reader.readLine();
                    if (line == null)
                        break;
                    buffer.append(line);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            return buffer.toString();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Sends body inside the common XML envelope and returns the decoded response. It returns an
     * empty string without any network request when there is no network, or when allowMobile is
     * false and the network is not Wi-Fi; for example allowMobile false with netType 1 returns "".
     * A non-200 status throws ClientProtocolException.
     */
    public static String httpPost(Context context, String url, String charset, String body, boolean allowMobile) throws IOException, URISyntaxException {
        try {
            String result = "";
            BasicHttpContext httpContext = new BasicHttpContext();
            Log.d("Network", "httppost>>url:" + url);
            URL requestUrl = new URL(url);
            HttpPost post = new HttpPost(requestUrl.toURI());
            BasicHttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "utf-8");
            // The element charset follows the caller's charset, while the content charset is fixed
            // to utf-8.
            HttpProtocolParams.setHttpElementCharset(params, charset);
            HttpProtocolParams.setUserAgent(params, PrefsManager.getDeviceModel() == null ? " " : PrefsManager.getDeviceModel());
            HttpProtocolParams.setUseExpectContinue(params, true);
            HttpClientParams.setRedirecting(params, true);
            HttpConnectionParams.setConnectionTimeout(params, 25000);
            HttpConnectionParams.setSoTimeout(params, readTimeout);
            HttpConnectionParams.setSocketBufferSize(params, 10240);
            post.setParams(params);
            String requestXml = buildRequestXml(context, body);
            // The entity is encoded in the caller's charset, which must name a charset that
            // StringEntity supports.
            post.setEntity(new StringEntity(requestXml, charset));
            HttpResponse response;
            try {
                // netType must be refreshed before the checks below, since both the early return
                // and the proxy choice read it.
                getNetType(context);
                boolean connected = isNetworkConnected(context);
                Log.d("Network", "httpPost>>netType:" + netType + ";isConnect:" + connected + ";host: " + android.net.Proxy.getDefaultHost() + ";port: " + android.net.Proxy.getDefaultPort());
                if ((netType < 0) || (!connected) || ((!allowMobile) && (netType != 0)))
                    return result;
                HttpClient client = new DefaultHttpClient();
                if ((!StringUtils.isEmpty(android.net.Proxy.getDefaultHost())) && (netType != 0)) {
                    HttpHost host = new HttpHost(android.net.Proxy.getDefaultHost(), android.net.Proxy.getDefaultPort(), "http");
                    client.getParams().setParameter("http.route.default-proxy", host);
                    client.getParams().setParameter("Connection", "Keep-Alive");
                }
                response = client.execute(post, httpContext);
                Log.d("Network", "httpPost>>executing connect default network successful");
            } catch (IOException e) {
                Log.d("Network", "httpPost>>executing connect network...error:" + e.toString(), e);
                throw e;
            } catch (Exception e) {
                Log.d("Network", "httpPost>>executing connect network...error:" + e.toString(), e);
                response = null;
            }
            if (response == null)
                throw new IOException(" http response null ");
            if (response.getStatusLine().getStatusCode() != 200) {
                Log.d("Network", "httpPost>>response statusCode:" + response.getStatusLine().getStatusCode());
                throw new ClientProtocolException(" http response protocol error ");
            }
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                Log.d("Network", "Response content length: " + entity.getContentLength());
                // Passes the Content-Encoding value only when it is gzip, so readResponse gets
                // null for any other or missing encoding.
                result = readResponse(entity.getContent(), charset, getGzipEncoding(entity));
            }
            // Consuming the entity releases the connection after the content has been read.
            if (entity != null)
                entity.consumeContent();
            return result;
        } catch (Throwable t) {
            // Rethrows checked exceptions such as IOException and ClientProtocolException
            // unchanged.
            throw sneakyThrow(t);
        }
    }

    /**
     * Decodes the whole stream as UTF-8 text, whatever charset the caller passes. One leading byte
     * is read first: a value of 1 is skipped and the rest is gunzipped, a value of 0 is skipped
     * and the rest is read as plain text, and any other value is pushed back. That pushed-back
     * byte then starts plain text, or starts gzip data when contentEncoding contains gzip.
     */
    private static String readResponse(InputStream inputStream, String charset, String contentEncoding) throws IOException {
        StringBuffer buffer = new StringBuffer();
        GZIPInputStream gzipStream = null;
        BufferedInputStream bufferedStream = null;
        InputStreamReader reader = null;
        try {
            byte[] firstByte = new byte[1];
            bufferedStream = new BufferedInputStream(inputStream);
            if (contentEncoding == null) {
                bufferedStream.mark(1);
                // On an empty stream the read returns -1 and firstByte stays 0, so the plain-text
                // branch runs and the result is an empty string.
                if (bufferedStream.read(firstByte, 0, 1) > 0 && firstByte[0] == 1) {
                    gzipStream = new GZIPInputStream(bufferedStream);
                    reader = new InputStreamReader(gzipStream, "UTF-8");
                } else if (firstByte[0] == 0) {
                    reader = new InputStreamReader(bufferedStream, "UTF-8");
                    gzipStream = null;
                } else {
                    // mark(1) above makes this reset valid, since only one byte has been read
                    // since the mark.
                    bufferedStream.reset();
                    reader = new InputStreamReader(bufferedStream, "UTF-8");
                    gzipStream = null;
                }
            } else if (contentEncoding.toLowerCase().indexOf("gzip") > -1) {
                bufferedStream.mark(1);
                if (bufferedStream.read(firstByte, 0, 1) > 0 && firstByte[0] == 1) {
                    gzipStream = new GZIPInputStream(bufferedStream);
                    reader = new InputStreamReader(gzipStream, "UTF-8");
                } else if (firstByte[0] == 0) {
                    reader = new InputStreamReader(bufferedStream, "UTF-8");
                    gzipStream = null;
                } else {
                    // With a gzip header and no marker byte, the byte just read belongs to the
                    // gzip data, so it is restored before decompressing.
                    bufferedStream.reset();
                    gzipStream = new GZIPInputStream(bufferedStream);
                    reader = new InputStreamReader(gzipStream, "UTF-8");
                }
            } else {
                bufferedStream.mark(1);
                if (bufferedStream.read(firstByte, 0, 1) > 0 && firstByte[0] == 1) {
                    gzipStream = new GZIPInputStream(bufferedStream);
                    reader = new InputStreamReader(gzipStream, "UTF-8");
                } else if (firstByte[0] == 0) {
                    reader = new InputStreamReader(bufferedStream, "UTF-8");
                    gzipStream = null;
                } else {
                    bufferedStream.reset();
                    reader = new InputStreamReader(bufferedStream, "UTF-8");
                    gzipStream = null;
                }
            }
            char[] chars = new char[1024];
            if (reader != null)
                while (true) {
                    int read = reader.read(chars);
                    if (read == -1)
                        break;
                    buffer.append(chars, 0, read);
                }
        } finally {
            // The reader, gzip stream and buffered stream are closed in that order; a failure on
            // one is printed and the rest are still closed.
            if (reader != null)
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            if (gzipStream != null)
                try {
                    gzipStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            if (bufferedStream != null)
                try {
                    bufferedStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
        return buffer.toString();
    }

    /**
     * Returns the Content-Encoding value as sent only when it is gzip after trimming and
     * lower-casing, for example " GZip" is returned unchanged; otherwise null.
     */
    private static String getGzipEncoding(HttpEntity entity) {
        String encoding = null;
        if (entity.getContentEncoding() != null) {
            String value = entity.getContentEncoding().getValue();
            if ("gzip".equals(value.toLowerCase().trim()))
                encoding = value;
        }
        return encoding;
    }

    /**
     * Opens a direct connection when no default proxy host is set or the stored netType is Wi-Fi,
     * and otherwise goes through that proxy. Returns null if opening fails; the caller still has
     * to connect.
     */
    public static HttpURLConnection openConnection(String url, Context context) {
        String defaultHost = android.net.Proxy.getDefaultHost();
        HttpURLConnection connection = null;
        try {
            if ((defaultHost == null) || (netType == 0)) {
                connection = (HttpURLConnection) new URL(url).openConnection();
            } else {
                java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(android.net.Proxy.getDefaultHost(), android.net.Proxy.getDefaultPort()));
                connection = (HttpURLConnection) new URL(url).openConnection(proxy);
                connection.setRequestProperty("Connection", "Keep-Alive");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (connection == null)
            return null;
        // Every connection carries a send-time header and the shared read timeout, with the
        // connect timeout fixed at 25000 ms.
        connection.addRequestProperty("X-SentTime", StringUtils.getSentTime());
        connection.setDoInput(true);
        connection.setConnectTimeout(25000);
        connection.setReadTimeout(readTimeout);
        return connection;
    }

    /**
     * Drops the cached header under the same lock that buildRequestXml uses.
     */
    public static void clearParams() {
        synchronized (lock) {
            commonParamBuffer = null;
            return;
        }
    }

    /**
     * Maps the freshly computed net type to a label: 1 is 3G, 2 and 3 are GPRS, and every other
     * code, including -1 for no network, is WIFI.
     */
    public static String getNetTypeName(Context context) {
        String name = null;
        switch (getNetType(context)) {
            default:
                name = "WIFI";
                break;
            case 1:
                name = "3G";
                break;
            case 0:
                name = "WIFI";
                break;
            case 2:
            case 3:
                name = "GPRS";
                break;
        }
        return name.toUpperCase();
    }

    /**
     * Returns the header followed by body and a closing </c> tag, or null when body is null. For a
     * body of "<b/>" the result is "<c><srqh>…</srqh><b/></c>".
     */
    private static String buildRequestXml(Context context, String body) {
        String result = null;
        if (body != null) {
            // Builds and reads the shared header under the same lock that clearParams uses.
            synchronized (lock) {
                // Any cached header is discarded, so the header is rebuilt from current
                // preferences on every call and session or user changes are picked up at once.
                if (commonParamBuffer != null)
                    commonParamBuffer = null;
                if (commonParamBuffer == null) {
                    commonParamBuffer = new StringBuffer();
                    String version;
                    // The <cv> value comes from the channel name when that preference is set,
                    // otherwise from the app version.
                    if (PrefsManager.isUseGarvolioMusicClientVersion(context))
                        version = PrefsManager.getChannelName();
                    else
                        version = PrefsManager.getAppVersion();
                    commonParamBuffer.append("<c><srqh>");
                    commonParamBuffer.append("<cv>");
                    commonParamBuffer.append(version);
                    commonParamBuffer.append("</cv>");
                    commonParamBuffer.append("<ua>");
                    // The device model is wrapped in CDATA so that markup characters in it do not
                    // break the envelope; the other values are inserted without escaping.
                    commonParamBuffer.append("<![CDATA[" + PrefsManager.getDeviceModel() + "]]>");
                    commonParamBuffer.append("</ua>");
                    commonParamBuffer.append("<cn>");
                    commonParamBuffer.append(PrefsManager.getPhoneNumber(context));
                    commonParamBuffer.append("</cn>");
                    commonParamBuffer.append("<uid>");
                    commonParamBuffer.append(PrefsManager.getUid(context));
                    commonParamBuffer.append("</uid>");
                    commonParamBuffer.append("<sid>");
                    commonParamBuffer.append(PrefsManager.getSessionId(context));
                    commonParamBuffer.append("</sid>");
                    commonParamBuffer.append("<cc>");
                    commonParamBuffer.append(PrefsManager.getPackageCode());
                    commonParamBuffer.append("</cc>");
                    commonParamBuffer.append("<pc>");
                    commonParamBuffer.append(PrefsManager.getAppTag());
                    commonParamBuffer.append("</pc>");
                    commonParamBuffer.append("<zt>").append(zipEncoding).append("</zt>");
                    commonParamBuffer.append("</srqh>");
                }
                result = new StringBuffer().append(commonParamBuffer).append(body).append("</c>").toString();
            }
        }
        return result;
    }

    /**
     * True only when an active network exists and reports itself connected; the network type is
     * not considered.
     */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return (networkInfo != null) && (networkInfo.isConnected());
    }

    /**
     * True only for a connected Wi-Fi network.
     */
    public static boolean isWifiConnected(Context context) {
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return (networkInfo != null) && (networkInfo.isConnected()) && (networkInfo.getType() == ConnectivityManager.TYPE_WIFI);
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic type erasure makes this cast unchecked at run time, so the original throwable is
        // thrown as it is; the RuntimeException return type only lets callers write "throw
        // sneakyThrow(t)".
        throw (T) thrown;
    }
}
