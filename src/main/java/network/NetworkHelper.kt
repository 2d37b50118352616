/*
 * Reports connectivity: the connectivity service must exist and its active network must report
 * connected, so a missing service or no active network yields false.
 */
package network

import android.content.Context
import android.net.ConnectivityManager

class NetworkHelper {
    companion object {
        /**
         * True when the active network is connected.
         */
        fun isNetworkAvailable(context: Context): Boolean {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            return connectivityManager?.activeNetworkInfo?.isConnected == true
        }
    }
}
