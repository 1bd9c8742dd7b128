import java.lang.reflect.Method;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts TennisMidlet in MicroEmulator's headless phone inside the test JVM, the way
 * the README's headless start does, and waits on the game's own loop.
 */
final class Phone {

    /** The soft keys as MicroEmulator sends them: F1 and F2 on its window. */
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;

    private Phone() {}

    interface Condition {
        boolean holds();
    }

    /** Starts the MIDlet (once per JVM; surefire forks a JVM per test class) and returns it. */
    static TennisMidlet start() throws Exception {
        if (MIDletBridge.getCurrentMIDlet() == null) {
            System.setProperty("java.awt.headless", "true");
            Headless.main(new String[] {"--resizableDevice", "240", "320", "--rms", "memory",
                "--appclassloader", "system", "TennisMidlet"});
        }
        waitFor(new Condition() {
            public boolean holds() {
                return MIDletBridge.getCurrentMIDlet() instanceof TennisMidlet;
            }
        }, 10000);
        return (TennisMidlet) MIDletBridge.getCurrentMIDlet();
    }

    /** Starts the MIDlet and waits until the loading screens have given way to the menu. */
    static TennisCanvas atMenu() throws Exception {
        final TennisMidlet midlet = start();
        waitFor(new Condition() {
            public boolean holds() {
                return Display.getDisplay(midlet).getCurrent() == midlet.game
                    && midlet.game.screenState == 0 && midlet.game.menuLevel == 0;
            }
        }, 15000);
        return midlet.game;
    }

    /** From the menu: the setup screen, then 5 loads the match and the court intro starts. */
    static TennisCanvas atCourt() throws Exception {
        final TennisCanvas game = atMenu();
        press(game, '5');
        press(game, '5');
        waitScreen(game, 3);
        return game;
    }

    /** Waits until the game shows the given screen. */
    static void waitScreen(final TennisCanvas game, final int screen) throws InterruptedException {
        waitFor(new Condition() {
            public boolean holds() {
                return game.screenState == screen;
            }
        }, 30000);
    }

    /** Ends the game loop, so a test can call the game's rules one at a time. */
    static void stopLoop(TennisCanvas game) throws InterruptedException {
        game.gameThread = null;
        Thread.sleep(200);
    }

    /** Calls one of the game's own private methods. */
    static Object call(TennisCanvas game, String name, Object... args) throws Exception {
        for (Method m : TennisCanvas.class.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                m.setAccessible(true);
                return m.invoke(game, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    static void waitFor(Condition condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out after " + millis + " ms");
            }
            Thread.sleep(10);
        }
    }

    /** Lets the game loop run the given number of its frames. */
    static void frames(TennisCanvas game, int count) throws InterruptedException {
        final int target = game.frameCount + count;
        final TennisCanvas g = game;
        waitFor(new Condition() {
            public boolean holds() {
                return g.frameCount >= target;
            }
        }, 45L * count + 5000);
    }

    /** Presses and releases a key as the phone does. */
    static void press(TennisCanvas game, int keyCode) {
        game.keyPressed(keyCode);
        game.keyReleased(keyCode);
    }
}
