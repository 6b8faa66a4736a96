/*
 * Draws a rectangle in the water color anchored to the bottom of the screen, with its height set
 * by a volume fraction. initWater stores the screen size, optionally replaces the starting
 * fraction, and animates the height from 0 up to its target over 3 seconds. At the end of the
 * animation it clears the activity's waitAnim flag. pourWater lowers the fraction and redraws at
 * once, so it depends on initWater having stored the screen size first.
 */
package com.weldevex.clicker.catdoor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.Log;
import android.view.View;

public class Water extends View {
    private ShapeDrawable waterRect;
    private GameActivity activity;
    private float waterHeight;
    private float volume;
    private int screenWidth;
    private int screenHeight;

    public Water(Context context) {
        super(context);
        // The context must be a GameActivity, or this cast throws.
        activity = (GameActivity) context;
        this.setContentDescription("Water flooding the activity");
        waterRect = new ShapeDrawable(new RectShape());
        waterRect.getPaint().setColor(context.getResources().getColor(R.color.water));
        // Starts full; a fraction of 1 fills the screen height minus 100 pixels.
        volume = 1f;
    }

    public void initWater(Point size, Float prepouring) {
        screenWidth = size.x;
        screenHeight = size.y;
        if (prepouring != null)volume = prepouring;
        // For example, screenHeight 1920 and volume 0.5 give (1920 - 100) * 0.5 = 910 pixels.
        waterHeight = (this.screenHeight - 100) * volume;
        ValueAnimator animator = ValueAnimator.ofFloat(0, waterHeight);
        animator.setDuration(3000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animationValue = (Float) animation.getAnimatedValue();
                // The top edge is screenHeight minus the animated value, so the rectangle grows
                // upward from the bottom edge.
                waterRect.setBounds(0 ,
                        Math.round(screenHeight - animationValue), screenWidth , screenHeight);
                postInvalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Clears the activity's waitAnim flag once the water has finished rising.
                activity.waitAnim = false;
            }
        });
        animator.start();

    }

    public void pourWater(float amount){
        volume -= amount;
        // Snaps small remainders to empty: with volume 0.15, pouring 0.1 leaves 0.05, which
        // becomes 0, so the rectangle's top equals screenHeight and nothing is drawn.
        if (volume < 0.1f) volume = 0f;
        waterHeight = volume * (screenHeight - 100);
        Log.d("CD_DEBUG", "Water height = " + waterHeight);
        waterRect.setBounds(0 ,
                Math.round(screenHeight - waterHeight), screenWidth , screenHeight);
        // Called without posting, so pourWater is meant to run on the UI thread, unlike the
        // animator updates, which use postInvalidate.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        waterRect.draw(canvas);
    }
}
