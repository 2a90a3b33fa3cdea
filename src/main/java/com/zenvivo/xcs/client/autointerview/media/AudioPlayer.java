/*
 * Plays audio files through one MediaPlayer, one at a time: play() stops and resets any current
 * track, loads the new path and prepares it asynchronously, then starts playback once it is
 * prepared. An optional PlaybackCallback is read at the moment each event fires and hears when
 * playback starts and when it ends. release() frees the player for good.
 */
package com.zenvivo.xcs.client.autointerview.media;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

public class AudioPlayer {

    private MediaPlayer player;
    private PlaybackCallback callback;

    public AudioPlayer() {
        player = new MediaPlayer();
        callback = null;
    }

    public void setCallback(PlaybackCallback callback) {
        this.callback = callback;
    }

    /**
     * setDataSource failures reach the caller as IOException; play must not be called after
     * release().
     */
    public void play(String filePath) throws IOException {
        if (player.isPlaying()) {
            player.stop();
        }
        player.reset();
        player.setDataSource(filePath);
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);

        player.prepareAsync();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (callback != null) {
                    callback.onCompletion();
                }
            }
        });
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback starts before the callback runs, so an onPrepared listener sees the
                // audio already playing.
                player.start();
                if (callback != null) {
                    callback.onPrepared();
                }
            }
        });
    }

    public void release() {
        if (player.isPlaying()) {
            player.stop();
        }
        player.release();
    }

    public interface PlaybackCallback {
        void onPrepared();
        void onCompletion();
    }
}
