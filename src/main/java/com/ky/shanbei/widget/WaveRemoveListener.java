/*
 * Removes one WaveView ring from the view's ring list when that ring's animator ends or is
 * cancelled. The Wave constructor attaches one such listener to each ring.
 */
package com.ky.shanbei.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

// 动画结束时，若波纹仍在进行则将该波纹移除
public final class WaveRemoveListener extends AnimatorListenerAdapter {
  public final WaveView waveView;

  public final WaveView.Wave wave;

  @Override
  public void onAnimationEnd(Animator animation) {
    // Skipped once waves are switched off, since setWaveStart(false) cancels and clears every ring
    // itself.
    if (WaveView.isWaveStarted(this.waveView)) {
      WaveView.getWaves(this.waveView).remove(this.wave);
    }

  }

  public WaveRemoveListener(WaveView waveView, WaveView.Wave wave) {

    this.waveView = waveView;
    this.wave = wave;
  }
}
