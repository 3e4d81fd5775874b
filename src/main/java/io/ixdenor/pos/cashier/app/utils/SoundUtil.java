/*
 * Plays short voice clips for keypad and amount feedback through two SoundPools. One pool holds
 * digit and key sounds in the voice set chosen by the sp_voice_type preference, and the other
 * holds voice-style samples. init builds both and must run before play, switchPlay or stop, and
 * switchVoice rebuilds only the first pool. Callers pass the sound ids SoundPool gave at load, so
 * the order of the load calls decides which id plays which clip.
 */
package io.ixdenor.pos.cashier.app.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.drasatro.aspectj.annotation.MXRunOnCache;

import info.brilezo.anframe.utils.MXUtilsPreferences;

import io.ixdenor.pos.cashier.R;

public class SoundUtil {

    private SoundPool soundPool;
    private SoundPool switchSoundPool;

    public static synchronized SoundUtil getInstance() {
        return SoundUtilHolder.instance;
    }

    private static class SoundUtilHolder {
        private static final SoundUtil instance = new SoundUtil();
    }

    private SoundUtil() {
    }

    /**
     * Full volume on both channels, priority 0, no loop, normal rate. Returns the stream id that
     * stop expects, or 0 if SoundPool could not play.
     */
    public int play(int soundId) {
        return soundPool.play(soundId, 1, 1, 0, 0, 1);
    }

    /**
     * Same settings, on the sample pool that switchVoice leaves alone.
     */
    public int switchPlay(int soundId) {
        return switchSoundPool.play(soundId, 1, 1, 0, 0, 1);
    }

    public void init(Context context) {
        if (Build.VERSION.SDK_INT >= 21) {
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(15);
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            builder.setAudioAttributes(attrBuilder.build());
            soundPool = builder.build();
            // Building twice from one builder gives two separate pools with the same settings.
            switchSoundPool = builder.build();
        } else {
            soundPool = new SoundPool(50, AudioManager.STREAM_MUSIC, 0);
            switchSoundPool = new SoundPool(50, AudioManager.STREAM_MUSIC, 0);
        }
        // loadResource releases the soundPool built above and replaces it with a 50-stream pool,
        // so the 15-stream limit stays only on switchSoundPool.
        loadResource(context);
        //预加载音色
        switchSoundPool.load(context, R.raw.female_std, 1);
        switchSoundPool.load(context, R.raw.female_sweet, 1);
    }

    /**
     * Rebuilds the keypad pool from the current sp_voice_type, after which stream ids from earlier
     * play calls no longer refer to it.
     */
    @MXRunOnCache
    public void switchVoice(Context context) {
        loadResource(context);
    }

    /**
     * The old pool is released before the new one is built, which stops its sounds. Loading is
     * asynchronous, so a clip played before it has loaded may stay silent.
     */
    public void loadResource(Context context) {
        if (soundPool != null) {
            soundPool.release();
        }
        if (Build.VERSION.SDK_INT >= 21) {
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(50);
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            builder.setAudioAttributes(attrBuilder.build());
            soundPool = builder.build();
        } else {
            soundPool = new SoundPool(50, AudioManager.STREAM_MUSIC, 0);
        }
        // 0 picks the standard set and any other value the _xm set. Both load in the same order,
        // so a given id has the same role in either set, and zxbeep is shared.
        int soundType = MXUtilsPreferences.getInt("sp_voice_type");
        if (soundType == 0) {
            soundPool.load(context, R.raw.zero, 1);
            soundPool.load(context, R.raw.one, 1);
            soundPool.load(context, R.raw.two, 1);
            soundPool.load(context, R.raw.three, 1);
            soundPool.load(context, R.raw.four, 1);
            soundPool.load(context, R.raw.five, 1);
            soundPool.load(context, R.raw.six, 1);
            soundPool.load(context, R.raw.seven, 1);
            soundPool.load(context, R.raw.eight, 1);
            soundPool.load(context, R.raw.nine, 1);
            soundPool.load(context, R.raw.dot, 1);
            soundPool.load(context, R.raw.clear, 1);
            soundPool.load(context, R.raw.max_amount, 1);
            soundPool.load(context, R.raw.del_num, 1);
            soundPool.load(context, R.raw.zxbeep, 1);
        } else {
            soundPool.load(context, R.raw.zero_xm, 1);
            soundPool.load(context, R.raw.one_xm, 1);
            soundPool.load(context, R.raw.two_xm, 1);
            soundPool.load(context, R.raw.three_xm, 1);
            soundPool.load(context, R.raw.four_xm, 1);
            soundPool.load(context, R.raw.five_xm, 1);
            soundPool.load(context, R.raw.six_xm, 1);
            soundPool.load(context, R.raw.seven_xm, 1);
            soundPool.load(context, R.raw.eight_xm, 1);
            soundPool.load(context, R.raw.nine_xm, 1);
            soundPool.load(context, R.raw.dot_xm, 1);
            soundPool.load(context, R.raw.clear_xm, 1);
            soundPool.load(context, R.raw.max_amount_xm, 1);
            soundPool.load(context, R.raw.del_num_xm, 1);
            soundPool.load(context, R.raw.zxbeep, 1);
        }
    }

    /**
     * Takes a stream id returned by play, not a sound id.
     */
    public void stop(int id) {
        soundPool.stop(id);
    }
}
