/*
 * Carries no data; its type alone signals that home was pressed.
 */
package com.lanlevia.visits.events;

public class HomePressed {
    public HomePressed() {
    }
}
