package com.calratro.iot.user.gsyvideoplayer.listener;

import android.annotation.TargetApi;
import android.transition.Transition;

/**
 * Transition.TransitionListener with empty callbacks, so a screen overrides only the one it
 * needs (the video screens start playback in onTransitionEnd).
 */
@TargetApi(21)
public class OnTransitionListener implements Transition.TransitionListener {

    @Override
    public void onTransitionStart(Transition transition) {
    }

    @Override
    public void onTransitionEnd(Transition transition) {
    }

    @Override
    public void onTransitionCancel(Transition transition) {
    }

    @Override
    public void onTransitionPause(Transition transition) {
    }

    @Override
    public void onTransitionResume(Transition transition) {
    }
}
