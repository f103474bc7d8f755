/*
 * Gives the game MIDlet a new GameScreen, which the base class shows and runs.
 */
package com.ixtatec.turbopizza;

import unnamed.GameScreen;
import unnamed.GameMidlet;

public class TurboPizza extends GameMidlet {
    public TurboPizza() {
        super(new GameScreen());
    }
}
