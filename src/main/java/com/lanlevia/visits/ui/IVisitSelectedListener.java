package com.lanlevia.visits.ui;

import java.util.UUID;

/**
 * A getter and a setter for the guid of the selected visit.
 */
public interface IVisitSelectedListener {
    UUID getVisitGuid();
    void setVisitGiud(UUID guid);
}
