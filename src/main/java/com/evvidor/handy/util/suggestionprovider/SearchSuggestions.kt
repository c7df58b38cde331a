package com.evvidor.handy.util.suggestionprovider

import android.app.Activity
import android.app.SearchManager
import android.content.Context
import android.database.Cursor
import androidx.appcompat.widget.SearchView

/**
 * Joins a screen's SearchView to the suggestion provider of the activity's searchable configuration
 * (manifest meta-data): typed text offers the earlier searches, and a picked one is searched here.
 */
fun SearchView.offerEarlierSearches(activity: Activity) {
    val searchManager = activity.getSystemService(Context.SEARCH_SERVICE) as SearchManager
    setSearchableInfo(searchManager.getSearchableInfo(activity.componentName))
    setOnSuggestionListener(object : SearchView.OnSuggestionListener {
        override fun onSuggestionSelect(position: Int) = false

        override fun onSuggestionClick(position: Int): Boolean {
            setQuery(suggestionsAdapter.convertToString(suggestionsAdapter.getItem(position) as Cursor), true)
            clearFocus()
            return true
        }
    })
}
