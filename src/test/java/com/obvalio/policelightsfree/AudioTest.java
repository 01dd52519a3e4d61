/*
 * Drives ObvalioAudio through its bound JavaScript object and watches the shadow MediaPlayers it
 * creates. Before each test, both raw sounds are registered with media info, and a create listener
 * collects every new player. That listener can also delay creation to imitate a slow prepare.
 * Completions are reported on the main looper, so the tests idle it through waitFor until the
 * expected callback URL is in sent or the expected number of players has started.
 */
package com.obvalio.policelightsfree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

public class AudioTest extends StartedTest {
    /**
     * A CopyOnWriteArrayList lets the create listener add players while the test thread reads the
     * list.
     */
    final List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
    ObvalioAudio audio;
    /** How long the host takes to make a player, as a sound file takes a while to prepare. */
    long preparing = 0;

    @Before
    public void tellTheHostOfTheSounds() {
        for (String name : new String[] {"chatter2", "policeclassic"}) {
            Uri uri = Uri.parse("android.resource://" + activity.getPackageName() + "/" + activity.ResourceByName(name, "raw"));
            // MediaInfo(1000, 0) gives each sound a 1000 ms duration and no preparation delay, so
            // a sound that does not loop ends after one simulated second.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, uri), new MediaInfo(1000, 0));
        }
        ShadowMediaPlayer.setCreateListener((MediaPlayer player, ShadowMediaPlayer shadow) -> {
            players.add(shadow);
            // Sleeping here holds up whichever thread is creating the player by preparing ms; the
            // default is 0.
            SystemClock.sleep(preparing);
        });
        audio = bound("UIAudioDevice");
    }

    /**
     * For example, callback("ended", "chatter2") gives
     * javascript:UICallback.Trigger({name:'ended', sound:'chatter2'}).
     */
    static String callback(String name, String sound) {
        return "javascript:UICallback.Trigger({name:'" + name + "', sound:'" + sound + "'})";
    }

    /** Idles the main looper, where the players report their ends, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 500 rounds of 10 ms looper time, which is 5 simulated seconds. The 2 ms
        // real sleep lets other threads run. The final assert fails if the condition never held.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(2);
        }
        assertTrue(condition.getAsBoolean());
    }

    long playing() {
        return players.stream().filter(p -> p.getState() == State.STARTED).count();
    }

    /** Plays the sound looping and waits until that makes the given number of players playing. */
    void playLooping(String name, String callback, int playing) throws Exception {
        audio.PlayResource(name, 1, callback);
        waitFor(() -> playing() == playing);
    }

    @Test
    public void aSoundCallsBackAtItsEndAndCanPlayAgain() throws Exception {
        audio.PlayResource("chatter2", 0, "ended");
        waitFor(() -> sent.contains(callback("ended", "chatter2")));
        audio.PlayResource("chatter2", 0, "again");
        waitFor(() -> sent.contains(callback("again", "chatter2")));
        // Each play creates its own player, so two plays leave two players.
        assertEquals(2, players.size());
    }

    @Test
    public void aLoopingSoundCallsBackOnlyWhenStopped() throws Exception {
        playLooping("policeclassic", "siren", 1);
        // Five simulated seconds are well past the 1000 ms duration, so a player that was not
        // looping would have completed by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(State.STARTED, players.get(0).getState());
        assertFalse(sent.contains(callback("siren", "policeclassic")));
        audio.Stop("policeclassic");
        waitFor(() -> sent.contains(callback("siren", "policeclassic")));
        assertEquals(State.END, players.get(0).getState());
    }

    @Test
    public void stopAllStopsAndCallsBackForEachSound() throws Exception {
        playLooping("policeclassic", "siren", 1);
        playLooping("chatter2", "radio", 2);
        audio.StopAll();
        // There is no waitFor here, so StopAll must have sent both callbacks before it returns.
        assertTrue(sent.contains(callback("siren", "policeclassic")));
        assertTrue(sent.contains(callback("radio", "chatter2")));
        assertEquals(State.END, players.get(0).getState());
        assertEquals(State.END, players.get(1).getState());
    }

    @Test
    public void aNamePlayingIsNotStartedAgainUntilItsEntryIsCleared() throws Exception {
        // A 100 ms delay per creation makes the second call arrive while the first player is still
        // being made. The name must therefore already count as busy at that point.
        preparing = 100;
        audio.PlayResource("policeclassic", 1, "siren");
        audio.PlayResource("policeclassic", 1, "siren");
        Thread.sleep(400);
        assertEquals(1, playing());
        audio.PlayResource("policeclassic", 1, "siren");
        Thread.sleep(400);
        assertEquals(1, playing());
        // After the entry is cleared, a new player starts while the old one keeps playing, which
        // gives two started players.
        audio.ClearBufferName("policeclassic");
        playLooping("policeclassic", "siren", 2);
    }

    @Test
    public void aNameWithNoSoundIsNotPlayedAndNothingFails() throws Exception {
        assertEquals(R.raw.germanclassic, activity.ResourceByName("germanclassic", "raw"));
        // An unknown name resolves to resource id 0; germanclassic is a name that does exist.
        assertEquals(0, activity.ResourceByName("nosuchsound", "raw"));
        List<Throwable> failures = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler hostHandler = Thread.getDefaultUncaughtExceptionHandler();
        // An exception on another thread would not fail the test by itself. The default handler
        // collects such failures and is put back before the assert.
        Thread.setDefaultUncaughtExceptionHandler((thread, failure) -> failures.add(failure));
        audio.PlayResource("nosuchsound", 0, "ended");
        Thread.sleep(200);
        Thread.setDefaultUncaughtExceptionHandler(hostHandler);
        assertEquals(List.of(), failures);
        assertTrue(players.isEmpty());
    }
}
