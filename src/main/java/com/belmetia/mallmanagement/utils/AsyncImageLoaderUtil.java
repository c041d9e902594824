/*
 * Returns a cached image for a URL while its soft reference still holds one. Otherwise it fetches
 * the image on a new background thread, caches it and passes it to the callback through a Handler,
 * so a null return means the image arrives later.
 */
package com.belmetia.mallmanagement.utils;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 异步加载图片工具类
 *
 */
public class AsyncImageLoaderUtil {
    /**
     * Soft references let the system reclaim cached drawables under memory pressure; a key whose
     * referent was cleared counts as a miss and is fetched again.
     */
    private HashMap<String, SoftReference<Drawable>> imagesCache = new HashMap<String, SoftReference<Drawable>>();
    public interface ILoadImageCallback{
        public void onObtainDrawable(Drawable drawable, ImageView imageView);
    }
    public Drawable loadDrawable(final String imageUrl, final ImageView imageView, final ILoadImageCallback callback){
        synchronized (imagesCache) {
        if(imagesCache.containsKey(imageUrl)){
            SoftReference<Drawable> softReference=imagesCache.get(imageUrl);
            Drawable drawable=softReference.get();
            if(drawable!=null){
                return drawable;
            }
        }
        }
        // The no-argument Handler binds to the calling thread's Looper, so the callback runs on
        // that thread and this method must be called from a thread that has a Looper.
        final Handler handler = new Handler() {
            public void handleMessage(Message message) {
                callback.onObtainDrawable((Drawable)message.obj,imageView);
            }
        };
        new Thread() {
            @Override
            public void run() {
                Drawable drawable =  ApacheUtility.GetDrawableByUrl(imageUrl);
                synchronized (imagesCache) {
                    imagesCache.put(imageUrl, new SoftReference<Drawable>(drawable));
                }
                Message msg=handler.obtainMessage(0,drawable);
                handler.sendMessage(msg);

            };
        }.start();
        return null;
    }
}
