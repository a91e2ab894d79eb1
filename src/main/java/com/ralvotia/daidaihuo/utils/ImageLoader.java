/*
 * Loads bitmaps into ImageViews in the background. loadImage either finds the bitmap in an
 * in-memory LRU cache or queues a download task. A fixed set of worker threads waits on a
 * semaphore that counts queued tasks and takes tasks newest-first or oldest-first. Each result
 * goes through a main-thread Handler, which sets it only if the view's tag still names the same
 * url. The queue, semaphore and cache are shared by all workers, and addTask and takeTask
 * synchronize on the loader so the list is never touched by two threads at once. getURLBitmap also
 * works on its own as a blocking download-and-downscale helper.
 */
package com.ralvotia.daidaihuo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.LruCache;
import android.widget.ImageView;

import com.ralvotia.daidaihuo.http.HttpHelper;

import java.util.LinkedList;
import java.util.concurrent.Semaphore;

/**
 * 图片加载: 一个共用的加载器, 若干工作线程按 LIFO 或 FIFO 取任务, 内存缓存, 主线程设置图片
 */
public class ImageLoader {
    public static int mThreadCount = 3;

    /**
     * Chooses which end of the task queue a worker takes: LIFO serves the most recently requested
     * image first, FIFO the oldest.
     */
    public enum Type {
        FIFO, LIFO
    }

    private static ImageLoader mInstance;
    private Type mType;
    /**
     * Each add is paired with one semaphore release, and each take follows one acquire, so a
     * worker never finds the list empty.
     */
    private LinkedList<Runnable> mTaskQueue = new LinkedList<>();
    // 队列中的任务数
    private Semaphore mTaskSemaphore = new Semaphore(0);
    /**
     * Keyed by url and sized in bytes through sizeOf.
     */
    private LruCache<String, Bitmap> mLruCache;

    /**
     * 工作线程发来的图片, 在主线程设置; 图片框已换了别的 url (tag) 时丢弃
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            ImgHolder holder = (ImgHolder) msg.obj;
            // holder.url is never null because loadImage returns before queuing a null url. A view
            // whose tag was set to null therefore drops every pending bitmap.
            if (holder.url.equals(holder.imageView.getTag())) {
                holder.imageView.setImageBitmap(holder.bitmap);
            }
        }
    };

    private ImageLoader(int threadCount, Type type) {
        mType = type;
        // The limit is one eighth of the heap ceiling in bytes. With a 256 MB maxMemory that is 32
        // MB, room for about three 1080x1920 bitmaps at 4 bytes per pixel (4320 row bytes * 1920 =
        // 8,294,400 each).
        mLruCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Counts bytes to match the byte limit above; without this override, each entry
                // would count as 1.
                return value.getRowBytes() * value.getHeight();
            }
        };
        for (int i = 0; i < threadCount; i++) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Blocks until a task is queued; an interrupt ends this worker for good.
                    while (true) {
                        try {
                            mTaskSemaphore.acquire();
                        } catch (InterruptedException e) {
                            return;
                        }
                        // Runs the task outside the lock, so a slow download does not hold up
                        // other workers taking tasks.
                        takeTask().run();
                    }
                }
            });
            // Marked daemon so these endless loops never keep the runtime alive on their own.
            thread.setDaemon(true);
            thread.start();
        }
    }

    /**
     * 只在第一次调用时按参数创建
     */
    public static synchronized ImageLoader getInstance(int threadCount, Type type) {
        // Synchronized, so two first calls cannot both build a loader and start two sets of
        // threads.
        if (mInstance == null) {
            mInstance = new ImageLoader(threadCount, type);
        }
        return mInstance;
    }

    public void loadImage(final String url, final ImageView imageView) {
        // The tag is set before the null check so that a null url also invalidates any bitmap
        // still on its way for this view's previous url.
        imageView.setTag(url);
        if (url == null) {
            return;
        }
        Bitmap bitmap = mLruCache.get(url);
        if (bitmap != null) {
            // Even a cache hit is delivered through the handler, so the view is set later on the
            // main thread, not inside this call.
            sendBitmap(url, imageView, bitmap);
            return;
        }
        // 视图还没量好时按屏幕宽度
        int w = imageView.getWidth() > 0 ? imageView.getWidth() : imageView.getResources().getDisplayMetrics().widthPixels;
        int h = imageView.getHeight() > 0 ? imageView.getHeight() : imageView.getResources().getDisplayMetrics().heightPixels;
        addTask(new Runnable() {
            @Override
            public void run() {
                Bitmap bm = getURLBitmap(url, w, h);
                // Runs on a worker thread; a failed download leaves both the cache and the view
                // untouched.
                if (bm != null) {
                    mLruCache.put(url, bm);
                    sendBitmap(url, imageView, bm);
                }
            }
        });
    }

    private void sendBitmap(String url, ImageView imageView, Bitmap bitmap) {
        ImgHolder holder = new ImgHolder();
        holder.url = url;
        holder.imageView = imageView;
        holder.bitmap = bitmap;
        Message msg = Message.obtain();
        msg.obj = holder;
        mUIHandler.sendMessage(msg);
    }

    private synchronized void addTask(Runnable task) {
        mTaskQueue.add(task);
        // Adding before releasing means the permit a worker acquires always has a task behind it.
        mTaskSemaphore.release();
    }

    private synchronized Runnable takeTask() {
        // With A, B, C queued in that order, LIFO takes C first and FIFO takes A.
        return mType == Type.LIFO ? mTaskQueue.removeLast() : mTaskQueue.removeFirst();
    }

    /**
     * 同步下载并按宽高缩小, 失败返回 null
     */
    public static Bitmap getURLBitmap(String url, int w, int h) {
        // Blocking network read; null means the download failed.
        byte[] data = HttpHelper.getBytes(url);
        if (data == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only width and height into options and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sample = 1;
        // Doubles the sample while halving still meets both targets. Example: a 4000x3000 image
        // with target 500x500 gives 2, then 4 (1000x750), and stops at 8 because 3000/8 = 375 <
        // 500. Math.max keeps a zero target from meaning 0.
        while (options.outWidth / (sample * 2) >= Math.max(w, 1) && options.outHeight / (sample * 2) >= Math.max(h, 1)) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        // decodeByteArray returns null when the bytes are not a decodable image, so callers get
        // null for that case too.
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * Carries url, view and bitmap together in one Message.obj.
     */
    private static class ImgHolder {
        String url;
        ImageView imageView;
        Bitmap bitmap;
    }
}
