/*
 * Checks that, with vibration on, a shot that ends off the court makes the phone vibrate for a
 * duration of 300. The emulator's device is replaced by a proxy that records the last vibrate
 * argument and passes every call on to the real device. The test then forces the point's ending
 * and waits for the point screen.
 */
import static org.junit.Assert.assertEquals;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.Test;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

public class VibrationTest {

    @Test
    public void withVibrationOnABallHitOutShakesThePhone() throws Exception {
        final TennisCanvas game = Phone.atCourt();
        final int[] vibrated = {0};
        final Device phone = DeviceFactory.getDevice();
        DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(),
            new Class[] {Device.class}, new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    if (method.getName().equals("vibrate")) {
                        vibrated[0] = (Integer) args[0];
                    }
                    return method.invoke(phone, args);
                }
            }));
        // Vibration is switched on directly, without going through the options menu.
        game.soundFlags[1] = 1;
        Phone.press(game, '5');
        Phone.press(game, '5');
        Phone.frames(game, 2);
        Phone.press(game, '5');
        Phone.waitScreen(game, 5);
        // the shot was called out when it was hit: it flies off the court
        game.endingCode = 1;
        // A y of 400 lies below the 320-pixel screen.
        game.legStartY = 400;
        Phone.waitScreen(game, 6);
        assertEquals(300, vibrated[0]);
    }
}
