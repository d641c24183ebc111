/*
 * Loads all sync anchors, and saves client and server anchors through separate calls.
 */
package com.lanlevia.syncrouter.storage;

import com.lanlevia.syncrouter.Anchor;
import com.lanlevia.syncrouter.Anchors;

public interface IAnchorStorage {



    Anchors load() ;



    void saveClientAnchor(Anchor a) ;

    void saveServerAnchor(Anchor a) ;


}
