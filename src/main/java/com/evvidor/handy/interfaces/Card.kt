package com.evvidor.handy.interfaces

import java.util.Date

/**
 * An item shown as a card in the activity feed and the timeline. Cards are ordered by the moment
 * they stand for.
 */
abstract class Card : Comparable<Card> {

    /**
     * The moment this card stands for.
     */
    abstract val eventDate: Date

    /**
     * Oldest event first. Subclasses may order among themselves by other values.
     */
    override fun compareTo(other: Card): Int {
        return eventDate.compareTo(other.eventDate)
    }
}
