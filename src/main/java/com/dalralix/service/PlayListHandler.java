/*
 * Runs a queue of playlist actions one at a time, each as an AsyncTask. add() queues actions;
 * startTasksList() clears the done list and launches the first pending one. Each task's
 * onPostExecute calls actionFinish(), which marks that action done and launches the next. When
 * nothing is pending, the OnFinishListener fires. Update and insert tasks persist a list through
 * PersisterListHandler and show progress in the context's progress dialog; delete tasks pass the
 * URL to DeletePlayListDAO.
 */
package com.dalralix.service;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dalralix.AnalyticsApplication;
import com.dalralix.app.lists.IProgressable;
import com.dalralix.database.DAO.DeletePlayListDAO;
import com.dalralix.parser.PersisterListHandler;
import com.elnolia.commons.util.OnFinishListener;

import java.util.ArrayList;
import java.util.List;

public class PlayListHandler {

    /**
     * Task for both UPDATE and INSERT actions; TaskFactory sets deleteList to true only for
     * UPDATE.
     */
    public class UpdateListTask extends AsyncTask<String, String, Integer> {

        private PlayListHandler handler;
        private PlayListAction action;
        private Context context;
        private boolean deleteList;


        public UpdateListTask(Context context, PlayListHandler handler, PlayListAction action, boolean deleteList) {
            this.handler = handler;
            this.action = action;
            this.context = context;
            this.deleteList = deleteList;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Integer doInBackground(String... params) {
            int retorno = 0;
            String url = action.url;
            String nombre = action.nombre;
            String type = action.type;

            // The context must be the AnalyticsApplication itself or an Activity whose application
            // is one; any other context throws ClassCastException here, outside the try block.
            AnalyticsApplication analyticsApplication = (context instanceof AnalyticsApplication) ? (AnalyticsApplication) context : (AnalyticsApplication) ((Activity) context).getApplication();

            PersisterListHandler persisterListHandler = new PersisterListHandler(context, analyticsApplication);
            try {
                // Progress strings from the persister go through publishProgress to
                // onProgressUpdate on the UI thread.
                persisterListHandler.persistLista(url, nombre, type, new ProgressReceiver() {
                    public void receiveProgress(String progress) {
                        publishProgress(progress);
                    }
                }, new ListDownloadStatus() {
                    @Override
                    public void onDownloadListOk() {
                        // Only for UPDATE actions, and only after the download reports success, a
                        // DeletePlayListDAO is built with the list URL.
                        if(deleteList)
                            new DeletePlayListDAO(action.url, false);
                    }
                });

                // Reached only if persistLista returns without throwing; any exception leaves 0,
                // which selects the error toast.
                retorno = 1;
            } catch(Exception e) {
                e.printStackTrace();
            }
            return retorno;
        }

        /**
         * Requires the context to implement IProgressable and to have a progress dialog.
         */
        protected void onProgressUpdate(String... progress) {
            ((IProgressable) context).getProgressDialog().setMessage(progress[0]);
        }

        protected void onPostExecute(Integer integer) {
            final String msg = (integer == 1) ? "Lista " + action.url + " sincronizada" : "Hubo un error al sincronizar la lista " + action.url;
            // The toast is posted to the main looper, so it runs only after actionFinish below has
            // already launched the next task.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(PlayListHandler.UpdateListTask.this.context, msg, Toast.LENGTH_SHORT).show();
                }
            });

            // Reporting back is what drives the queue; without this call the next action never
            // starts and the listener never fires.
            handler.actionFinish(action);
            super.onPostExecute(integer);
        }
    }

    /**
     * Runs the DELETE action, handing the URL to DeletePlayListDAO with a fixed progress message.
     */
    public class DeleteListTask extends AsyncTask<String, String, Integer> {

        private PlayListHandler handler;
        private PlayListAction action;
        private Context context;

        public DeleteListTask(Context context, PlayListHandler handler, PlayListAction action) {
            this.handler = handler;
            this.action = action;
            this.context = context;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected void onProgressUpdate(String... progress) {
            IProgressable progressable = (IProgressable) context;
            progressable.getProgressDialog().setMessage(progress[0]);
        }

        protected Integer doInBackground(String... params) {
            publishProgress("Borrando lista...");
            new DeletePlayListDAO(action.url, false);
            // Always reports success, so a delete never shows an error message.
            return 1;
        }

        protected void onPostExecute(Integer integer) {
            // Unlike the update task, this task reports completion before the toast is posted.
            handler.actionFinish(action);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(PlayListHandler.DeleteListTask.this.context, "Lista " + action.url + " borrada.", Toast.LENGTH_SHORT).show();
                }
            });

            super.onPostExecute(integer);
        }
    }

    /**
     * TaskFactory maps DELETE to DeleteListTask, and both UPDATE and INSERT to UpdateListTask.
     */
    public enum EPlayListAction {
        UPDATE,
        INSERT,
        DELETE;
    }

    /**
     * One queued job. Its identity is its URL alone, and that identity decides what counts as
     * done.
     */
    public static class PlayListAction {
        public String url;
        public String nombre;
        public EPlayListAction action;
        public String type;


        public PlayListAction(String url, String nombre, EPlayListAction action, String type) {
            this.url = url;
            this.nombre = nombre;
            this.action = action;
            this.type = type;
        }

        /**
         * Two actions are equal when their URLs are equal, with two null URLs also equal; name,
         * action kind and type are ignored, so a DELETE and an INSERT for one URL match.
         */
        @Override
        public boolean equals(Object o) {
            boolean ret = true;

            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            PlayListAction that = (PlayListAction) o;

            if (this.url != null) {
                ret = this.url.equals(that.url);
            } else {
                if(that.url != null) {
                    ret = false;
                }
            }
            return ret;
        }

        @Override
        public int hashCode() {
            // Hashes only the URL, which keeps hashCode consistent with equals.
            return (url != null) ? url.hashCode() : 0;
        }
    }

    public class TaskFactory {

        /**
         * A null action kind matches no branch and so also ends in the IllegalArgumentException.
         */
        public AsyncTask<String, String, Integer> createTaskList(Context context, PlayListHandler handler, PlayListAction action) {
            if(action.action == EPlayListAction.DELETE) {
                return new DeleteListTask(context, handler, action);
            } else if(action.action == EPlayListAction.UPDATE) {
                return new UpdateListTask(context, handler, action, true);
            } else if(action.action == EPlayListAction.INSERT) {
                return new UpdateListTask(context, handler, action, false);
            }
            else {
                throw new IllegalArgumentException("Se recibió un parámetro desconocido " + action.action);
            }
        }
    }

    public interface ProgressReceiver {
        void receiveProgress(String value);
    }

    public interface ListDownloadStatus {
        void onDownloadListOk();
    }

    private Context context;
    /**
     * Holds every action ever added; none is removed. actionsDone records those finished in the
     * current run.
     */
    private List<PlayListAction> actions;
    private List<PlayListAction> actionsDone;
    private OnFinishListener listener;

    public PlayListHandler(Context context, OnFinishListener listener) {
        this.context = context;
        this.actions = new ArrayList<>();
        this.actionsDone = new ArrayList<>();
        this.listener = listener;
    }

    public void add(PlayListAction action) {
        actions.add(action);
    }

    /**
     * Clearing the done list means a repeat call reruns every queued action from the start; with
     * an empty queue the listener fires at once, on the calling thread.
     */
    public void startTasksList() {
        actionsDone.clear();
        internalExecuteTask();
    }

    private void internalExecuteTask() {
        PlayListAction action = getFirstNotProcessed();
        if(action != null) {
            new TaskFactory().createTaskList(context, this, action).execute();
        } else {
            listener.onFinish();
        }
    }

    public void actionFinish(PlayListAction action) {
        actionsDone.add(action);
        internalExecuteTask();
    }

    /**
     * Linear scan that uses PlayListAction.equals, so an action whose URL already finished in this
     * run is skipped, e.g. DELETE then INSERT for one URL runs only the DELETE.
     */
    private PlayListAction getFirstNotProcessed() {
        PlayListAction ret = null;
        for(PlayListAction action : actions) {
            if(!actionsDone.contains(action)) {
                ret = action;
                break;
            }
        }
        return ret;
    }
}
