package com.zalronex.android.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedList;

/**
 * Downloads images on one background thread into downloadDir, one file per key. Notifies the
 * handler with the key of each finished image.
 */
public class ImageDownloader implements Serializable
{
    static final String T = "ImageDownloader";

    private String downloadDir;

    private long cleanTime;

    private boolean transformImage;
    
    private int imageWidth;

    private int imageHeight;

    // Current status, is ImageDownloader downloading images now?
    // To stop images downloading process call this.stop() to switch it to false
    private boolean started = false;
    // External handler that receive notification when any images downloaded
    // It receives message with parameter download images ID's
    private Handler imageDownloadHandler;
    // Thread of downloading process
    private Thread thread;
    // Queue of images (key, imageUrl) to download
    private Queue queue = new Queue();
    byte[] buffer = new byte[8192];
    
    private static final long serialVersionUID = -1524311663228930057L;

    /**
     * Create an ImageDownloader ...
     * @param downloadDir local file directory
     * @param cleanTime delta of time between last file access and now, after this time file will be removed
     */
    public ImageDownloader(String downloadDir, long cleanTime)
    {
        this.downloadDir = downloadDir;
        this.cleanTime = cleanTime;
        this.transformImage = false;
    }

    /**
     * Create an ImageDownloader ...
     * @param downloadDir local file directory
     * @param cleanTime delta of time between last file access and now, after this time file will be removed
     * @param imageWidth, imageHeight constrains of images, if input image is bigger than this, it will be downsizing
     */
    public ImageDownloader(String downloadDir, long cleanTime, int imageWidth, int imageHeight) {
        this.transformImage = true;
        this.downloadDir = downloadDir;
        this.cleanTime = cleanTime;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    /*
     * Set notification Handler that will receive message with the key of downloaded images
     */
    public void setImageDownloadHandler(Handler imageDownloadHandler)
    {
        this.imageDownloadHandler = imageDownloadHandler;
    }

    /**
     * Start the image downloading thread
     */
    public void start()
    {
        // The directory is created before the thread can write into it.
        new File(downloadDir).mkdirs();
        started = true;
        internalStart();
    }

    private void internalStart()
    {
        // At most one downloader thread taking elements. A new one starts only when none is alive
        // or the last one found the queue empty, so repeated addInQueue calls reuse it.
        synchronized (queue)
        {
            if (thread == null || !thread.isAlive())
            {
                thread = new Thread(new Downloader());
                thread.start();
            }
        }
    }

    /**
     * Stop the image downloading process, image downloading thread will stop
     * after the image it is currently downloading
     */
    public void stop()
    {
        // The thread checks this flag before each element. A later addInQueue still starts a
        // thread, but that thread exits at once after cleaning files.
        started = false;
    }

    /**
     * Check is downloading of image for specified key are already done
     * @param key
     * @return true if image is downloaded, and may should use
     */
    public boolean hasImageFor(Object key) {
        // Only the final file name is checked. Downloads go to a temp file renamed on success, so
        // a partial download is never reported here.
        File file = new File(getFileName(key));

        return file.exists();
    }

    public String getLocalImageFile(Object key) {
        return getFileName(key);
    }

    private String getFileName(Object key) {

        // No separator is inserted, so downloadDir must end with one: "/cache/img/" + 42 gives
        // "/cache/img/42".
        return downloadDir + key;
    }

    /**
     * Add image for downloading in queue
     * @param key - unique data identifier
     * @param itemImageUrl url of downloading image
     */
    public void addInQueue(Object key, String itemImageUrl)
    {
        Log.i(ImageDownloader.T, "addInQueue key=" + key + " url=" + itemImageUrl);

        synchronized (queue)
        {
            // Added at the head and taken from the tail, so images download in arrival order. A
            // key queued twice is downloaded once; the second pass finds the file and only
            // notifies.
            queue.add(new Element(key, itemImageUrl));
        }

        internalStart();
    }

    /*
     * Remove image from downloading queue, an image that is already loading is not affected
     */
    public void removeFromQueur(Object key)
    {
        Log.i(ImageDownloader.T, "removeFromQueur " + key);
        synchronized (queue)
        {
            // Matching uses only the key, so a null URL is fine. Only the first queued element
            // with that key is removed.
            queue.remove(new Element(key, null));
        }
    }

    /**
     * Use this method to download image immediately from current thread, this is the blocking mode method,
     * that downloads and transforms the image (if needed) on the calling thread.
     * @param key - unique data identifier
     * @param imageUrl - url to download image
     * @return filename of downloaded image, or null on failure
     */
    public String downloadImageNow(Object key, String imageUrl) {
        String result = null;

        Element e = new Element(key, imageUrl);
        // An already existing file also counts as success.
        if (downloadImage(e)) {
            result = getFileName(key);
        }

        return result;
    }

    // Remove all files from local directory they was unused more than
    // this.cleanTime
    private void cleanFiles()
    {
        File f = new File(downloadDir);
        if (f.exists())
        {
            // lastModified stands in for last use; cleanTime is in milliseconds. With 86400000,
            // files older than one day are deleted, including leftover temp_ files.
            File[] lst = f.listFiles(new FileFilter()
            {
                @Override
                public boolean accept(File file)
                {
                    return (System.currentTimeMillis() - file.lastModified() > cleanTime);
                }
            });
            for (File file : lst)
            {
                file.delete();
            }
        }
    }

    // download image
    private boolean downloadImage(Element el) {
        boolean res = true;
        // A null or empty URL fails without touching the disk.
        if (el.imageUrl == null || "".equals(el.imageUrl)) {
            res = false;
        } else if (new File(getFileName(el.key)).exists()) {
            // Done already; the downloader loop notifies the handler, as for a new file.
        } else {
            File dirFile = new File(downloadDir);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }

            // Writing to a temp name first keeps the final name absent until the download
            // succeeds.
            File outFile = new File(downloadDir + "temp_" + System.currentTimeMillis());
            OutputStream output = null;
            InputStream input = null;
            try {
                outFile.createNewFile();
                output = new BufferedOutputStream(new FileOutputStream(outFile), 8192);

                URL url = new URL(el.imageUrl);
                URLConnection connection = url.openConnection();
                input = connection.getInputStream();
                // Reads in chunks of 204800 bytes.
                byte data[] = new byte[1024 * 200];
                int count;
                while ((count = input.read(data, 0, data.length)) != -1)
                {
                    output.write(data, 0, count);
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
                res = false;
                Log.d(ImageDownloader.T, "downloading error", e);
            }
            finally
            {
                if (output != null)
                {
                    try
                    {
                        output.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                    Log.i(ImageDownloader.T, "downloading success size: " + outFile.length() + el.imageUrl + " size: ");
                    
                    // Resizing is done in place on the temp file, so the file renamed below is
                    // already transformed.
                    if (this.transformImage) {
                        long onTime = System.currentTimeMillis();
                        String fileName = outFile.getAbsolutePath();
                        Util.transformImage(fileName, fileName, this.imageWidth, this.imageHeight);
                        
                        Log.i(ImageDownloader.T, "transformed success size: " + outFile.length() + " imageUrl: " + el.imageUrl + " onTime: " + (System.currentTimeMillis() - onTime));
                    }

                }
                if (input != null)
                {
                    try
                    {
                        input.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            if (res)
            {
                // A failed download leaves its temp file behind for cleanFiles to delete once it
                // is older than cleanTime.
                outFile.renameTo(new File(getFileName(el.key)));
            }
        }
        return res;
    }

    private void activateHandler(Object key)
    {
        if (imageDownloadHandler != null)
        {
            Message msg = new Message();
            // The key must be Serializable, or this cast throws. Receivers read it under "KEY".
            msg.getData().putSerializable("KEY", (Serializable) key);
            imageDownloadHandler.sendMessage(msg);
        }
    }

    /**
     * Check whether an image download is queued for the passed key
     * @param key
     * @return true if the key is in the queue
     */
    public boolean isInQueue(Object key)
    {
        
        synchronized (queue)
        {
            for (Element el : queue.list)
            {
                // Queued keys must not be null.
                if (el.key.equals(key)) { return true; }
            }
        }
        return false;
    }

    /**
     * Not thread-safe by itself; every access in ImageDownloader holds the queue's lock.
     */
    private static class Queue
    {
        public LinkedList<Element> list = new LinkedList<Element>();

        public Element rem()
        {
            if (list.size() == 0) { return null; }
            return list.removeLast();
        }

        public void add(Element e)
        {
            list.addFirst(e);
        }

        public void remove(Element e)
        {
            list.remove(e);
        }
    }

    /**
     * Two elements are equal when their keys are equal; the URL is ignored. This is what
     * removeFromQueur relies on.
     */
    private static class Element
    {
        public Object key;
        public String imageUrl;

        public Element(Object key, String itemImageUrl)
        {
            this.key = key;
            this.imageUrl = itemImageUrl;
        }

        @Override
        public boolean equals(Object o)
        {
            if (!(o instanceof Element)) { return false; }
            Element e = (Element) o;
            return key.equals(e.key);
        }

    }

    /*
     * Main downloading process, this is simple pool reading queue objects and downloading it
     * when queue is empty the thread stops
     * addInQueue() or start() restart the downloading thread
     */
    private class Downloader implements Runnable
    {
        @Override
        public void run()
        {
            Log.d(ImageDownloader.T, "Downloader is started");
            // The loop ends on stop() or an empty queue. Cleanup runs on either exit.
            while (started)
            {
                Element el = null;
                synchronized (queue)
                {
                    el = queue.rem();
                    if (el == null)
                    {
                        // An element added from now on starts a new thread.
                        thread = null;
                    }
                }
                if (el == null)
                {
                    break;
                }
                if (downloadImage(el))
                {
                    activateHandler(el.key);
                }
            }
            cleanFiles();
            Log.d(ImageDownloader.T, "Downloader is stopped");
        }
    }

}
