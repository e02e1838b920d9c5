/*
 * Volley error callback for the number lookup screen that shows a short toast.
 */
package app.numberlookup;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calrevex.maplocation.changes.NumberSearch.NextContSelectedActivity;

// This class is responsible for showing the specific response errors or no connection
public class NetworkErrorListener implements Response.ErrorListener {
    public final NextContSelectedActivity activity;

    public NetworkErrorListener(NextContSelectedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Any active network counts as connected, even one that cannot reach the server. With no
        // active network the user sees the connection hint instead of the Volley error text.
        boolean hasInternet = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo() != null;
        String toastMessage = hasInternet ? error.toString() : "Check Your Internet Connection";
        Toast.makeText(activity, toastMessage, Toast.LENGTH_SHORT).show();
    }
}
