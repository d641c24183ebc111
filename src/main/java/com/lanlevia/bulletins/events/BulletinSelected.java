/*
 * Event that wraps one Bulletin given at construction and hands it back through its only getter,
 * with no setter.
 */
package com.lanlevia.bulletins.events;

import com.lanlevia.bulletins.entities.Bulletin;

public class BulletinSelected
{
    private Bulletin bulletin;

    public BulletinSelected(Bulletin bulletin) {
        this.bulletin = bulletin;
    }

    public Bulletin getBulletin() {
        return bulletin;
    }
}
