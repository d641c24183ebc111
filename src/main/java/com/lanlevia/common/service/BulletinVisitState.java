/*
 * Read and write access to bulletin and visit counts and to the flags saying there are none, plus
 * a reset whose effect is left to implementers.
 */
package com.lanlevia.common.service;

public interface BulletinVisitState {
    int getBulletinCount();

    int getNewVisitCount();

    int getOutstandingVisitCount();

    boolean isNoBulletins();

    boolean isNoVisits();

    void reset();

    void setBulletinCount(int count);

    void setNewVisitCount(int count);

    void setNoBulletins(boolean noBulletins);

    void setNoVisits(boolean noVisits);

    void setOutstandingVisitCount(int count);
}
