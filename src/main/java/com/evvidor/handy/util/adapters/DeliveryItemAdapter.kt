package com.evvidor.handy.util.adapters

/**
 * View type ids, which must stay distinct.
 */
private const val HEADER_VIEW = 1

private const val COMMENT_VIEW = 2

/**
 * Day, short month name and 24-hour time, without a year.
 */
private const val COMMENT_DATE_FORMAT = "dd MMM HH:mm"
