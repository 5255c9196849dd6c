/*
 * Sends the app's GET and POST calls through one static AsyncHttpClient that every caller shares.
 * Each call can add the current session id to the parameters. It then installs the SSL socket
 * factory and a JSON Content-Type header on that shared client and executes a new AsyncTaskRequest
 * with the caller's response handler.
 */
package com.welrorix.arcmate.new_packages.connection;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.AsyncHttpClient;
import com.welrorix.arcmate.DataAdapter.Session;

import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

public class NVSRequest {

    /**
     * Static and shared, so headers and the socket factory set on it apply to every later request
     * made through it.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void get(Context context, String baseUrl, String urlPart
            , RequestParams params, boolean useSession
            , AsyncHttpResponseHandler asyncHttpResponseHandler) {

        String url = baseUrl + "?action=" + urlPart;
        if (useSession) {
            // params must be non-null when useSession is true. The id is read at call time, so a
            // call made before login sends whatever Session holds at that moment.
            params.add("session_id", Session.getSession().sessionId);
        }
        enableHttps();
        client.addHeader("Content-Type", "application/json");
        // true marks a GET; post passes false with its url unchanged.
        new AsyncTaskRequest(client, true, url, params, asyncHttpResponseHandler).execute();
    }

    /**
     * Unlike get, the url is used as given, with no action added to it.
     */
    public static void post(Context context, String url, RequestParams params
            , boolean useSession, AsyncHttpResponseHandler asyncHttpResponseHandler) {

        if (useSession) {
            params.add("session_id", Session.getSession().sessionId);
        }
        enableHttps();
        client.addHeader("Content-Type", "application/json");
        new AsyncTaskRequest(client, false, url, params, asyncHttpResponseHandler).execute();
    }

    static void enableHttps() {
        try {
            // With no trust store given, the platform's trust anchors check the certificate chain,
            // and the factory's browser-compatible verifier checks the host name.
            SSLSocketFactory sf = new SSLSocketFactory((KeyStore) null);

            // This runs only if the factory was built. On any of the caught exceptions the client
            // keeps the factory it already had.
            client.setSSLSocketFactory(sf);

        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
    }
}
