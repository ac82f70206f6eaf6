/*
 * Draws expanding, fading stroked rings centred in the view while waves are switched on with
 * setWaveStart. Each Wave owns an ObjectAnimator that drives its percent from 0 to 1 over
 * spawnTime ms. Every percent change redraws the view, and once a ring passes the
 * animDuration/spawnTime mark it adds the next ring, so rings follow one another while started.
 * WaveRemoveListener drops each ring from waves when its animator ends. Detaching cancels all
 * rings so that list empties, and attaching again restarts one ring if waves are still on.
 */
package com.ky.shanbei.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;

import com.ky.shanbei.R;

import app.util.AdConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class WaveView extends View {
  /**
   * Lifetime in ms of one ring's animator.
   */
  public int spawnTime;

  public int strokeWidth;

  public List<Wave> waves;

  public final Paint paint;

  public int startRadius;

  /**
   * Gap in ms between successive rings, applied in setPercent as a fraction of spawnTime.
   */
  public int animDuration;

  public boolean waveStarted;

  public int waveColor;

  public int endRadius;

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    for (Wave w : this.waves) {
      // Each ring's alpha replaces the alpha of waveColor, fading from 255 at percent 0 to 0 at
      // percent 1.
      this.paint.setAlpha(w.getAlpha());
      this.paint.setStrokeWidth(this.strokeWidth);
      this.paint.setStyle(Paint.Style.STROKE);
      canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2, w.getRadius(), this.paint);
    }
  }

  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    // Clamps endRadius so rings fit inside the view: a 20x60 view gives maxR 10. The radius is
    // only ever lowered here, never raised when the view grows.
    int maxR = (int) (Math.min(w, h) / 2.0F);
    if (maxR < this.endRadius) {
      this.endRadius = maxR;
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Waves still switched on start again after a detach cancelled their rings.
    if (this.waveStarted && this.waves.isEmpty()) {
      this.waves.add(new WaveView.Wave());
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    // Each cancelled ring ends, and WaveRemoveListener takes it out of the list, so no animator
    // keeps running, and holding this view, once it has left its window.
    for (Wave w : new ArrayList<>(this.waves)) {
      w.cancel();
    }
    super.onDetachedFromWindow();
  }

  public final void setWaveStart(boolean value) {
    if (value) {
      if (!this.waveStarted) {
        this.waveStarted = true;
        this.waves.add(new WaveView.Wave());
      }
    } else {
      // Clearing the flag first stops the remove listener from touching waves while the loop below
      // iterates it, and stops setPercent from spawning new rings. The list is then emptied in one
      // step.
      this.waveStarted = false;

      Iterator<Wave> iterator = this.waves.iterator();
      while (iterator.hasNext()) {
        iterator.next().cancel();
      }

      this.waves.clear();
    }
  }

  public WaveView(Context context) {
    this(context, null);
  }

  public WaveView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public WaveView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    this.waveColor = ContextCompat.getColor(this.getContext(), R.color.wave_color);
    this.startRadius = AdConfig.INSTANCE.dpToPx(this.getContext(), 4.0F);
    this.endRadius = AdConfig.INSTANCE.dpToPx(this.getContext(), 14.0F);
    this.animDuration = 500;
    this.spawnTime = 1500;
    this.waves = new ArrayList<>();
    this.strokeWidth = AdConfig.INSTANCE.dpToPx(this.getContext(), 1.0F);
    this.paint = new Paint();
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WaveView, defStyle, 0);
    this.waveColor = a.getColor(R.styleable.WaveView_waveColor, ContextCompat.getColor(context, R.color.wave_color));
    // Attributes left out keep the dp defaults above, already in pixels.
    this.startRadius = (int) a.getDimension(R.styleable.WaveView_startRadius, this.startRadius);
    this.endRadius = (int) a.getDimension(R.styleable.WaveView_endRadius, this.endRadius);
    this.strokeWidth = (int) a.getDimension(R.styleable.WaveView_waveStrokeWidth, this.strokeWidth);
    this.animDuration = a.getInt(R.styleable.WaveView_animDuration, 500);
    this.spawnTime = a.getInt(R.styleable.WaveView_spawnTime, 1500);
    this.paint.setColor(this.waveColor);
    a.recycle();
  }

  public static final int getStartRadius(WaveView display) {
    return display.startRadius;
  }

  public static final int getEndRadius(WaveView display) {
    return display.endRadius;
  }

  public static final boolean isWaveStarted(WaveView display) {
    return display.waveStarted;
  }

  public static final int getSpawnTime(WaveView display) {
    return display.spawnTime;
  }

  public static final int getAnimDuration(WaveView display) {
    return display.animDuration;
  }

  /**
   * Returns the live list rather than a copy; WaveRemoveListener removes rings through it.
   */
  public static final List getWaves(WaveView display) {
    return display.waves;
  }

  /**
   * One ring, written as an inner class so it reads the view's radii, timings and ring list. Its
   * animator starts in the constructor, so a ring begins growing as soon as it is created.
   */
  public final class Wave {

    public float percent;

    public final ObjectAnimator animator;

    /**
     * Set once this ring has added its successor, so each ring spawns at most one more.
     */
    public boolean spawned;

    public final void cancel() {
      this.animator.cancel();
    }

    public final int getAlpha() {
      // Percent 0.25 gives 191 and percent 1 gives 0.
      return (int) (255.0F * (1.0F - this.percent));
    }

    public final float getRadius() {
      // Linear between the two radii: startRadius 8px, endRadius 28px and percent 0.5 give 18px.
      return WaveView.this.startRadius + (WaveView.this.endRadius - WaveView.this.startRadius) * this.percent;
    }

    // 由ObjectAnimator通过属性名"percent"调用
    @Keep
    public final void setPercent(float percent) {
      this.percent = percent;
      // With the defaults of 500 and 1500 the threshold is about 0.333, reached about 500 ms into
      // a 1500 ms ring, so about three rings are visible at once. If animDuration exceeds
      // spawnTime, the threshold is above 1 and no further ring is ever spawned.
      if (WaveView.this.waveStarted && percent >= (float) WaveView.this.animDuration / (float) WaveView.this.spawnTime && !this.spawned) {
        WaveView.this.waves.add(new WaveView.Wave());
        this.spawned = true;
      }

      WaveView.this.invalidate();
    }

    public Wave() {

      ObjectAnimator animator = ObjectAnimator.ofFloat(this, "percent", 0.0F, 1.0F);
      animator.setInterpolator(new LinearInterpolator());
      animator.setDuration(WaveView.this.spawnTime);
      animator.start();
      // The listener is attached after start, and its removal runs when the animator ends or is
      // cancelled.
      animator.addListener(new WaveRemoveListener(WaveView.this, this));

      this.animator = animator;
    }
  }
}
