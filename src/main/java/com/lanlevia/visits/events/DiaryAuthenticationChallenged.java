/*
 * Carries no data; its type alone signals a diary authentication challenge.
 */
package com.lanlevia.visits.events;

public class DiaryAuthenticationChallenged {
    public DiaryAuthenticationChallenged() {
    }
}
