/*
 * Collects ViewAnimation objects and starts them together, applying a shared start delay,
 * interpolator and update listener to each one at start time. A started flag guards the chain.
 * Setters and with are ignored once it is set, until cancel or resetStarted clears it, so
 * configuration must come before start.
 */
package app.core;

import android.view.animation.Interpolator;

import java.util.ArrayList;

public class AnimationChain
{

    private long startDelay;
    ViewStateListener interpolatorListener;
    private Interpolator interpolator;
    private boolean started;
    final ArrayList<ViewAnimation> animators = new ArrayList<>();
    private final NoOpViewListener updateListener = new RepeatCounterListener(this);

    public AnimationChain()
    {
        // -1 means no delay was set. Start applies only a delay of zero or more, so otherwise each
        // animation keeps its own delay.
        startDelay = -1L;
    }

    public AnimationChain with(ViewAnimation viewanimation)
    {
        if (!started)
        {
            animators.add(viewanimation);
        }
        return this;
    }

    /**
     * Unlike with, this adds even after start. The second animation is given the first's start
     * time, so both begin together.
     */
    public AnimationChain then(ViewAnimation viewanimation, ViewAnimation viewanimation1)
    {
        animators.add(viewanimation);
        viewanimation1.setStartTime(viewanimation.getStartTime());
        animators.add(viewanimation1);
        return this;
    }

    public void start()
    {
        if (started)
        {
            return;
        }
        for (ViewAnimation viewanimation : animators)
        {
            if (startDelay >= 0L)
            {
                viewanimation.setStartDelay(startDelay);
            }
            if (interpolator != null)
            {
                viewanimation.setInterpolator(interpolator);
            }
            // The listener installed is the shared updateListener built around this chain, not
            // interpolatorListener itself. A non-null interpolatorListener only switches it on.
            if (interpolatorListener != null)
            {
                viewanimation.setUpdateListener(updateListener);
            }
            viewanimation.start();
        }

        // Set only after every animation has been started, so a second start call returns at once.
        started = true;
    }

    /**
     * Clears the flag without cancelling anything, so setters take effect again and start can
     * rerun the animations.
     */
    final void resetStarted()
    {
        started = false;
    }

    public void cancel()
    {
        // Does nothing unless started. Otherwise it cancels each animation and reopens the chain
        // for configuration.
        if (!started)
        {
            return;
        }
        for (ViewAnimation viewanimation : animators)
        {
            viewanimation.cancel();
        }
        started = false;
    }

    public AnimationChain setStartDelay(long l)
    {
        if (!started)
        {
            startDelay = l;
        }
        return this;
    }

    public AnimationChain setInterpolator(Interpolator interpolator1)
    {
        if (!started)
        {
            interpolator = interpolator1;
        }
        return this;
    }

    public AnimationChain setListener(ViewStateListener viewstatelistener)
    {
        if (!started)
        {
            interpolatorListener = viewstatelistener;
        }
        return this;
    }
}
