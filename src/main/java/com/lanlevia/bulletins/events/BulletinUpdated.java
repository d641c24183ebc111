/*
 * Event holding one Bulletin, set once in the constructor and read back through the getter;
 * nothing can replace it afterwards.
 */
package com.lanlevia.bulletins.events;

import com.lanlevia.bulletins.entities.Bulletin;

public class BulletinUpdated
{
    private Bulletin bulletin;

    public BulletinUpdated(Bulletin bulletin) {
        this.bulletin = bulletin;
    }

    public Bulletin getBulletin() {
        return bulletin;
    }
}
