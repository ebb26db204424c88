/*
 * Volley request that sends the given map as form parameters and turns the response body into an
 * instance of clazz with Gson. Volley calls getParams while building the body, then
 * parseNetworkResponse with the raw bytes. A successful parse is passed to deliverResponse, which
 * hands it to the listener. Failures go to the error listener given to the base Request.
 */
package in.bravara.oshaanttalks.sync;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Parses the response body with Gson into clazz, which may be an array class. The params are sent
 * as the form body of a POST.
 */
public class GsonRequest<T> extends Request<T> {

    private final Gson gson = new Gson();
    private final Class<? extends T> clazz;
    private final Map<String, String> params;
    private final Response.Listener<T> listener;

    public GsonRequest(int method, String url, Class<? extends T> clazz, Map<String, String> params,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.clazz = clazz;
        this.params = params;
        this.listener = listener;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes the bytes with the charset named in the response headers, or the parser's
            // default when none is named.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // The parsed cache headers let Volley's cache keep and reuse this answer.
            return Response.success(gson.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Both an unknown charset and malformed JSON become a ParseError, which Volley sends
            // to the error listener rather than to the listener here.
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }
}
