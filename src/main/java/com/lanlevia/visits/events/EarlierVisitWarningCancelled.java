/*
 * Carries no data; its type alone signals a cancelled earlier-visit warning.
 */
package com.lanlevia.visits.events;

public class EarlierVisitWarningCancelled {
    public EarlierVisitWarningCancelled(){
    }
}
