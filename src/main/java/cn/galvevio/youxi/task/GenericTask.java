/*
 * Base for background jobs that report to an optional TaskListener and an optional Feedback around
 * the AsyncTask lifecycle. Pre-execute notifies both, the background step calls the subclass's
 * runTask and pushes progress 99 to feedback, and the post-execute step hands the TaskResult to
 * the listener before signalling feedback success. The task also observes an Observable and
 * cancels itself when a cancel event arrives while it is running.
 */
package cn.galvevio.youxi.task;

import android.os.AsyncTask;

import java.util.Observable;
import java.util.Observer;

public abstract class GenericTask extends AsyncTask<Object, Object, Object> implements Observer {

    private TaskListener listener = null;
    private Feedback feedback = null;
    private boolean autoCancel = true;

    /**
     * Runs on the AsyncTask worker thread, so subclasses must not touch views here; its result
     * arrives in onPostExecute on the UI thread.
     */
    protected abstract TaskResult runTask();

    public final void setListener(TaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Object... params) {
        TaskResult taskResult = runTask();
        if (feedback != null) {
            // Reports 99 rather than 100 because completion is signalled separately via
            // feedback.success in onPostExecute.
            feedback.update(99);
        }
        return taskResult;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (listener != null)
            listener.onCancelled(this);
    }

    @Override
    protected void onPostExecute(Object taskResult) {
        // The cast holds because doInBackground only ever returns runTask's TaskResult.
        TaskResult result = (TaskResult) taskResult;
        super.onPostExecute(result);
        if (listener != null) {
            listener.onPostExecute(this, result);
        }
        if (feedback != null) {
            feedback.success("");
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null) {
            listener.onPreExecute(this);
        }
        if (feedback != null) {
            feedback.start("");
        }
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);
        if (listener != null && values != null && values.length > 0)
            listener.onProgressUpdate(this, values[0]);
        if (feedback != null)
            feedback.update(values[0]);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Expects arg to be an Integer event code; cancels only for the CANCEL code, when
        // autoCancel is on and the task is still RUNNING, so PENDING or FINISHED tasks ignore it.
        if (TaskEvents.CANCEL == ((Integer) arg).intValue() && autoCancel && getStatus() == Status.RUNNING) {
            cancel(true);
        }
    }
}
