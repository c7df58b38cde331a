package com.evvidor.handy.salesorder

import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListAdapter

/** Test helper for the product lists of the sales screens. */
object SalesTestSupport {

    /** The row the list shows for the first child that matches. */
    fun childRow(adapter: ExpandableListAdapter, parent: ViewGroup?, matches: (Any) -> Boolean): View {
        for (group in 0 until adapter.groupCount) {
            for (child in 0 until adapter.getChildrenCount(group)) {
                if (matches(adapter.getChild(group, child))) {
                    return adapter.getChildView(group, child, false, null, parent)
                }
            }
        }
        throw AssertionError("no such row")
    }
}
