/*
 * Downloads bitmaps for queued URLs on a background AsyncTask and keeps them in a map of weak
 * references, so getImage returns null for a bitmap that was never loaded or has been collected.
 * addToQueque skips a URL that is already waiting, and it starts a task when none exists or the
 * last one has finished. Each task empties the queue in order, and onPostExecute starts another
 * task if URLs arrived late. The listener hears each URL's outcome on the main thread, through
 * onImageDownloaded when no exception was thrown and onImageDownloadError otherwise.
 */
package com.zalronex.android.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.Hashtable;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class ImageDownloader2 {
    private static final String T = "ImageDownloader2";
    /**
     * Keyed by URL. The values are weak, so the cache keeps no bitmap alive by itself.
     */
    private Hashtable<String, WeakReference<Bitmap>> mStoreImages;
    /**
     * The URL being downloaded stays at the head until it finishes, so addToQueque also ignores a
     * URL that is loading now.
     */
    private BlockingQueue<String> mQueque;
    private BackgroundDownloader mTask;
    private ImageDownloadListenner mListener;

    public ImageDownloader2(ImageDownloadListenner listenner) {
        // The listener is required because onProgressUpdate calls it without a null check.
        if (listenner == null) {
            throw new RuntimeException("You must specify ImageDownloadListenner!!!");
        } else {
            mListener = listenner;
        }
        mStoreImages = new Hashtable<String, WeakReference<Bitmap>>();
        mQueque = new LinkedBlockingQueue<String>();
    }

    public void addToQueque(String imageUrl) {
        if (!mQueque.contains(imageUrl)) {
            mQueque.add(imageUrl);
            // A task that is still pending or running is expected to take the new URL. Only a
            // missing or finished task is replaced.
            if (mTask == null || mTask.getStatus() == AsyncTask.Status.FINISHED) {
                mTask = new BackgroundDownloader();
                mTask.execute();
            }
        }
    }

    public Bitmap getImage(String imageUrl) {
        Bitmap result = null;
        
        WeakReference<Bitmap> r = mStoreImages.get(imageUrl);
        if (r != null) {
            result = r.get();
        }

        return result;
    }

    private class BackgroundDownloader extends AsyncTask<Void, Object, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            while (!mQueque.isEmpty()) {
                Throwable exception = null;
                String url = mQueque.peek();

                Log.d(T, "start downloading image: " + url);

                try {
                    // A null bitmap stores nothing but still counts as success, because exception
                    // stays null.
                    Bitmap btm = Util.getBitmap(url);
                    if (btm != null) {
                        mStoreImages.put(url, new WeakReference<Bitmap>(btm));
                    }
                } catch (Exception e) {
                    exception = e;
                }

                // removing top element from queue
                mQueque.poll();

                // The listener is called from onProgressUpdate, which runs on the main thread. The
                // URL's own error goes with it, as the next download may end first.
                publishProgress(url, exception);
            }

            Log.d(T, "done downloading process(queque is empty)");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // A URL added after the loop ended, while this task still counted as running, is
            // downloaded by a new task.
            if (!mQueque.isEmpty()) {
                mTask = new BackgroundDownloader();
                mTask.execute();
            }
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);

            // The values are the URL and its exception as passed to publishProgress; the exception
            // is null on success.
            String url = (String) values[0];
            Throwable exception = (Throwable) values[1];

            if (exception == null) {
                Log.d(T, "url downloading done success " + url);
                mListener.onImageDownloaded(url);
            } else {
                Log.e(T, "url downloading done " + url + " with exception", exception);
                mListener.onImageDownloadError(url, exception);
            }
        }
    }

    public interface ImageDownloadListenner {
        public void onImageDownloaded(String imageUrl);

        public void onImageDownloadError(String imageUrl, Throwable ex);
    }

}
