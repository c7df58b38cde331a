/*
 * Prints a banner, then runs HplPromoManager.processPromos once with two empty lists, an empty
 * string and null.
 */
package com.evvidor.handypromolib;

import java.util.ArrayList;

public class Main {
    public static void main(String[] args) {
        System.out.println("Library to process promos on Handy app");

        HplPromoManager.processPromos(new ArrayList<>(), new ArrayList<>(), "", null);
    }
}
