package com.evvidor.handy.main

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.shadows.ShadowDialog

/** Test helpers of the main menu screen tests (the session itself comes from TestSession). */
object SeedUserSession {

    /** Opens the main menu with its loopers run; setUp of the screen tests. */
    fun startMainMenu(intent: Intent = Intent(RuntimeEnvironment.getApplication(), MainMenuActivity::class.java)): MainMenuActivity =
        Robolectric.buildActivity(MainMenuActivity::class.java, intent).setup().get()

    /** Lays the list out on a screen large enough for every row and reads the text of one view in each row. */
    fun rowTexts(list: RecyclerView, textId: Int): List<String> {
        list.measure(View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 5000, 5000)
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(textId)?.text?.toString() }
    }

    /** True when a dialog on screen shows the text. */
    fun dialogShows(text: String): Boolean =
        ShadowDialog.getShownDialogs().any { it.isShowing && hasText(it.window!!.decorView, text) }

    private fun hasText(view: View, text: String): Boolean = when (view) {
        is TextView -> view.text.toString() == text
        is ViewGroup -> (0 until view.childCount).any { hasText(view.getChildAt(it), text) }
        else -> false
    }
}
