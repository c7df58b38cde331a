/*
 * Recent-search suggestion provider that records past search queries under its own AUTHORITY,
 * configured once in the constructor with DATABASE_MODE_QUERIES.
 */
package com.evvidor.handy.util.suggestionprovider;

import android.content.SearchRecentSuggestionsProvider;

public class CustomerSuggestionProvider extends SearchRecentSuggestionsProvider {
    public static final String AUTHORITY = "com.evvidor.handy.util.suggestionprovider.CustomerSuggestionProvider";
    public static final int MODE = DATABASE_MODE_QUERIES;

    public CustomerSuggestionProvider() {
        setupSuggestions(AUTHORITY, MODE);
    }
}
