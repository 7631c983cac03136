/*
 * Base Handler callback that runs runPendingTask when it receives message code 9999, unless
 * MeasureSdk reports itself disabled. Any exception thrown while handling is passed to
 * ExceptionReporter instead of propagating. Subclasses must implement onUnavailable, which takes a
 * FailureReason.
 */
package com.a.a.measure;

import android.os.Handler;
import android.os.Message;

import com.nettest.sdk.MeasureSdk;
import com.tm.monitoring.ExceptionReporter;

public abstract class DelayedTaskHandler implements Handler.Callback {
    boolean active;

    @Override
    public boolean handleMessage(Message message)
    {
        try
        {
            if (MeasureSdk.isDisabled()) {
                return false;
            }
            // message code 9999 triggers the pending task
            if (message.what == 9999) {
                runPendingTask();
            }
        }
        catch (Exception exception)
        {
            ExceptionReporter.report(exception);
        }
        // Returning false on every path leaves the message unhandled, so the Handler still calls
        // its own handleMessage afterwards.
        return false;
    }

    protected void runPendingTask()
    {
        if (active) {}
    }

    protected abstract void onUnavailable(MeasureTypes.FailureReason failureReason);
}
