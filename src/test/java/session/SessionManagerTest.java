/*
 * Robolectric test that SessionManager hands out one instance per context, that end gives the
 * device audio back, and that release also forgets the instance.
 */
package session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {
    @Test
    public void endGivesTheAudioBackAndReleaseDropsTheManager() {
        Context context = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audio.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audio.setSpeakerphoneOn(true);

        // end puts the mode back to normal and turns the speaker off; release, called after the
        // mode is raised again, resets it too and drops the instance, so getInstance builds a new
        // one.
        SessionManager manager = SessionManager.getInstance(context);
        assertSame(manager, SessionManager.getInstance(context));
        manager.end();
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        assertFalse(audio.isSpeakerphoneOn());

        audio.setMode(AudioManager.MODE_IN_COMMUNICATION);
        manager.release();
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        assertNotSame(manager, SessionManager.getInstance(context));
    }
}
