/*
 * On API 31 and up, any device is passed to setCommunicationDevice. Below that, only a Bluetooth
 * SCO device is acted on, by starting SCO and switching it on; other device types are left as they
 * are.
 */
package common;

import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;

/**
 * Routes call audio to a device: the communication device from API 31 on, Bluetooth SCO before.
 */
public abstract class AudioDeviceHelper {
    public static void setCommunicationDevice(AudioManager audioManager, AudioDeviceInfo device) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            audioManager.setCommunicationDevice(device);
        } else if (device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
            audioManager.startBluetoothSco();
            audioManager.setBluetoothScoOn(true);
        }
    }
}
