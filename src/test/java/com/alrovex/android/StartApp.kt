package com.alrovex.android

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The host's part of the README's start command (`-Dtest=StartApp`), not one of the tests: starts
 * the replacement server and the app as Android's launcher would, then writes the screen to a PNG.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppHarness() {

    @Test
    fun start() {
        val main = launch()
        waitFor { frame(main)?.view?.isLaidOut == true }
        val root = main.window.decorView
        val shot = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        // A drawing by hand gets no frame clock to run the screen's fade-in on: the picture shows it ended.
        frame(main)!!.requireView().clearAnimation()
        root.draw(Canvas(shot))
        val file = File("target/screen.png")
        file.outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("The app's screen is written to ${file.absolutePath}")
    }
}
