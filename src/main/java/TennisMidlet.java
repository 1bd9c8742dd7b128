import javax.microedition.lcdui.Display;
import javax.microedition.media.MediaException;
import javax.microedition.midlet.MIDlet;

public class TennisMidlet extends MIDlet {

    public TennisCanvas game;
    public Display display;

    public TennisMidlet(){
        // Display is tied to this MIDlet instance, so it is fetched in the constructor before
        // TennisCanvas, which receives this MIDlet.
        display = Display.getDisplay(this);
        game = new TennisCanvas(this);
    }

    public void startApp() {
        display.setCurrent(game);
    }

    public void pauseApp() {}

    public void destroyApp(boolean unconditional) {}

    public void exit() {
        try {
            // Stops playback before notifyDestroyed so audio does not outlive the MIDlet; a
            // MediaException from stop is only logged and exit still proceeds.
            if (game != null && game.musicSound != null){
                game.musicSound.stop();
            }
        } catch (MediaException e) {
            e.printStackTrace();
        }
        destroyApp(true);
        notifyDestroyed();
    }
}
