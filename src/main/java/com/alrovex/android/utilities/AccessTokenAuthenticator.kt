package com.alrovex.android.utilities

import com.alrovex.android.view.AppController
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

/**
 * Clears every stored preference and the app's data when a request that carried a bearer token is
 * rejected. It never retries the request.
 */
class AccessTokenAuthenticator : Authenticator {
    override fun authenticate(route: Route?, response: Response): Request? {
        val token = AppController.preferences.getString("authToken", "")
        // A rejected authenticated request means the session is gone: wipe local data
        if (isRequestWithAccessToken(response) && token != "") {
            AppController.editor.clear()
            AppController.editor.apply()
            AppController.instance.clearApplicationData()
        }
        // Returning null means OkHttp makes no new attempt and passes the rejected response back
        // to the caller.
        return null
    }

    /**
     * True only if the rejected request had an Authorization header starting with "bearer", case
     * ignored. A request sent without a token therefore leaves stored data untouched.
     */
    private fun isRequestWithAccessToken(response: Response): Boolean {
        val header = response.request.header("Authorization")
        return header != null && header.startsWith("Bearer", true)
    }

    private fun newRequestWithAccessToken(request: Request, accessToken: String): Request {
        return request.newBuilder()
            .header("Authorization", "Bearer $accessToken")
            .build()
    }
}
