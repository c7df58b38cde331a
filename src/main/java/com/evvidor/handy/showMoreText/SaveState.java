/*
 * A single static collapsed flag, shared by all ShowMoreTextView instances.
 */
package com.evvidor.handy.showMoreText;

public class SaveState {
    public static boolean isCollapse = true;
}
