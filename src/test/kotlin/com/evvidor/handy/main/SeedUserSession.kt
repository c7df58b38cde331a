package com.evvidor.handy.main

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evvidor.handy.mission.MissionTestSupport.views
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import android.widget.TextView
import org.robolectric.shadows.ShadowDialog

/** Test helpers of the main menu screen tests (the session itself comes from TestSession). */
object SeedUserSession {

    /** Opens the main menu with its loopers run; setUp of the screen tests. */
    fun startMainMenu(intent: Intent = Intent(RuntimeEnvironment.getApplication(), MainMenuActivity::class.java)): MainMenuActivity =
        Robolectric.buildActivity(MainMenuActivity::class.java, intent).setup().get()

    /** Lays the list out on a screen large enough for every row and returns the rows. */
    fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 5000, 5000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** The text of one view in each row of the list, laid out as [rows] does. */
    fun rowTexts(list: RecyclerView, textId: Int): List<String> =
        rows(list).mapNotNull { it.findViewById<TextView>(textId)?.text?.toString() }

    /** True when a dialog on screen shows the text. */
    fun dialogShows(text: String): Boolean =
        ShadowDialog.getShownDialogs().any { dialog -> dialog.isShowing && views<TextView>(dialog.window!!.decorView).any { it.text.toString() == text } }
}
