// Stand-in for the HTML5 game runtime's launcher interface, which no registry serves: only what
// the app calls.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {

    /**
     * A native handler that the game's script calls by the name it was registered under.
     */
    interface INativeInterface {
        void callback(String message);
    }
}
