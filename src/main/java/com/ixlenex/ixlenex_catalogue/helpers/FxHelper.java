package com.ixlenex.ixlenex_catalogue.helpers;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class FxHelper {

    /* view = This is your View
     * duration = This is Duration for which you wand this animation
     * toHeight = Final Height of View
     */
    public static void  expand(final View view, int duration, int toHeight){

        //We get the previous height value which was set before
        int prevHeight  = view.getHeight();

        //As soon as we click to expand the view We want to Show the View, so Setting Visibility to VISIBLE
        view.setVisibility(View.VISIBLE);

        //Create a ValueAnimator which will  operate over our parameter values of Height
        ValueAnimator valueAnimator = ValueAnimator.ofInt(prevHeight , toHeight);

        //Add a Listener to which will be called on each animation frame of our animation
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                //We use the newly updated Height values (from) and assign them to our View so at each
                //frame of our animation the view animates to the new height value.
                view.getLayoutParams().height = (int) animation.getAnimatedValue();
                view.requestLayout();
            }
        });

        // DecelerateInterpolator moves quickly at first and eases into toHeight.
        valueAnimator.setInterpolator(new DecelerateInterpolator());

        //Set duration of expanding
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }

    /*
     * View view = This is your View
     * duration = This is Duration for which you wand this animation
     * toHeight = Final Height of View
     */
    public static void collapse(final View view, int duration,int toHeight) {


        // We get the previous height value which was set before
        int prevHeight  = view.getHeight();

        //Create a ValueAnimator which will  operate over our parameter values of Height
        ValueAnimator valueAnimator = ValueAnimator.ofInt(prevHeight,toHeight);
        valueAnimator.setInterpolator(new DecelerateInterpolator());

        //Add a Listener to which will be called on each animation frame of our animation
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.getLayoutParams().height = (int) animation.getAnimatedValue();
                view.requestLayout();
            }
        });

        valueAnimator.setInterpolator(new DecelerateInterpolator());

        //Set duration to our Animation
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }
}
