package com.alrovex.android

import com.alrovex.android.view.fragments.FragmentHome
import com.alrovex.android.view.fragments.auth.Login
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Jobs A1 to A9 and K2: the launch and signing in. */
class StartTest : AppHarness() {

    @Test
    fun launchWithoutTokenShowsLogin() {
        val main = launch()
        waitFor { frame(main) is Login }
        assertEquals("وارد حساب خود شوید !", lastToast())
    }

    @Test
    fun launchWithTokenShowsHome() {
        signIn("09120000003")
        val main = launch()
        waitFor { frame(main) is FragmentHome }
    }
}
