package nz.quavato.driverplasbackapp.Connectivity;

import android.content.Context;

import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.HttpEntity;

/**
 * Posts JSON to the backend. The call blocks until the handler has run, because the callers
 * read the handler's result right after post returns.
 */
public class RestClient {

    private static final SyncHttpClient client = new SyncHttpClient();

    public static void post(Context context, String url, HttpEntity entity, ResponseHandlerInterface responseHandler) {
        client.post(context, url, entity, "application/json", responseHandler);
    }
}
