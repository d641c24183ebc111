package com.lanlevia.shell.ui;

/**
 * Has no members; only the type itself carries meaning.
 */
public class EnableBackButton {
    //Marker class
}
