package com.obvalio.policelightsfree;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.webkit.WebView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Plays raw sound resources for the page and reports back through UICallback.Trigger. Each mpList
 * entry maps a sound name to [MediaPlayer, loop flag, callback name].
 */
public class ObvalioAudio {
	
	private static final String LOG_TAG = "ObvalioPlatformAudi";
	private ObvalioDroid mCtx; 
	private WebView mAppView;
	private ConcurrentHashMap<String,ArrayList> mpList;

	
	public ObvalioAudio(ObvalioDroid ctx, WebView appView) {
		mCtx = ctx;
		mAppView = appView;				
		mpList = new ConcurrentHashMap<String,ArrayList>();
	}
	
	public void ClearBuffer() {
		mpList.clear();
	}

    public void ClearBufferName(String name) {
        if (mpList.containsKey(name))
            mpList.remove(name);
    }
	
	// Players and Stop call back from their own threads, and a WebView takes calls only on the UI thread.
	private void TriggerCallback(final String callback, final String sound) {
		mCtx.runOnUiThread(new Runnable() {
			public void run() {
				mAppView.loadUrl("javascript:UICallback.Trigger({name:'"+callback+"', sound:'"+sound+"'})");
			}
		});
	}
	
	/**
	 * Does nothing if the name is already in mpList. Always returns 0, and the player is created
	 * on a new thread.
	 */
	public int PlayResource(final String name, final int loop, final String callback) throws IllegalStateException, IOException {
		if (!mpList.containsKey(name)) {
		Thread t = new Thread() {
			public void run() {
				int resource = mCtx.ResourceByName(name, "raw");
				// There is nothing to play for a name with no sound (0), or for one that create cannot prepare.
				final MediaPlayer mp = resource == 0 ? null : MediaPlayer.create(mCtx,resource);
				if (mp == null)
					return;
				mp.setOnCompletionListener(new OnCompletionListener() {
					  public void onCompletion(MediaPlayer mp) {
						  mp.release();
						  TriggerCallback(callback,name);
						  // Removing the entry lets the same name be played again.
						  mpList.remove(name);
					  }
					});
				ArrayList list = new ArrayList();
				list.add(mp);
				list.add(loop);
				list.add(callback);
				// A second quick call may have made a player for the name meanwhile: only the first is kept.
				if (mpList.putIfAbsent(name, list) != null) {
					mp.release();
					return;
				}
				// Only loop == 1 loops. A looping sound stays in mpList until Stop or StopAll.
				if (loop == 1)
					mp.setLooping(true);
				mp.start();
			}
		};
		t.start();
		}
		return 0;
	}

    public void Stop(final String name) {
        if (mpList.containsKey(name)) {
            Thread t = new Thread() {
                public void run() {
                    ArrayList list = mpList.get(name);
                    // The sound may have ended, and its entry gone, since the check above.
                    if (list == null)
                        return;
                    MediaPlayer mp = (MediaPlayer)list.get(0);
                    if (mp.isPlaying()) {
                        // Swaps in an empty listener so the release-and-callback listener from
                        // PlayResource cannot also run.
                        mp.setOnCompletionListener(new OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {

                            }
                        });
                        mp.stop();
                    }
                    mp.release();
                    TriggerCallback((String)list.get(2),name);
                    mpList.remove(name);
                }
            };
            t.start();
        }
    }

	public void StopAll() {
        Iterator<String> keys = mpList.keySet().iterator();
        while (keys.hasNext() ) {
            String name = keys.next();
            ArrayList list = mpList.get(name);
            if (list == null)
                continue;
            MediaPlayer mp = (MediaPlayer)list.get(0);
            TriggerCallback((String)list.get(2),name);
            mp.stop();
            mp.release();
        }
        // The map is cleared after the loop because removing keys while iterating the key set
        // would throw.
        mpList.clear();
	}	
}
