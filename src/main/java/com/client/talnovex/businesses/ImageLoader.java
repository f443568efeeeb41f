/*
 * Loads images from URLs into ImageViews off the calling thread, trying a memory cache, then a
 * file cache, then the network. DisplayImage records in imageViews the URL most recently asked for
 * each view. It shows a bitmap already in memory at once, and otherwise queues a PhotosLoader on a
 * five-thread pool. The loader fetches through getBitmap, stores the result in the memory cache
 * and posts a BitmapDisplayer to the handler. Both compare the view's recorded URL with their own
 * and stop if the view has since been given another one.
 */
package com.client.talnovex.businesses;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import com.client.talnovex.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

    MemoryCache memoryCache= new MemoryCache();
    FileCache fileCache;
    /**
     * Maps each view to the URL last requested for it, so a later DisplayImage on the same view
     * overwrites the entry and marks older loads as stale. Weak keys let discarded views drop out,
     * and the synchronized wrapper matters because pool threads read it while callers write it.
     */
    private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    ExecutorService executorService;
    /**
     * Stays null unless the constructor is told to use a thread; PhotosLoader posts each finished
     * bitmap through it.
     */
    Handler handler;
    final int stub_id = R.drawable.stub;


    public ImageLoader(Context context, boolean usethread){
        fileCache= new FileCache(context);
        // At most five loads run at once; further requests wait in the pool's queue.
        executorService= Executors.newFixedThreadPool(5);

        // new Handler() binds to the looper of the thread running this constructor, so building
        // the loader on the UI thread is what puts BitmapDisplayer on that thread.
        if(usethread)
            handler=new Handler();

    }


    public void DisplayImage(String url, ImageView imageView, Context context){
        // Recording the URL before the cache check means any load still running for this view's
        // previous URL will see a mismatch and skip displaying.
        imageViews.put(imageView, url);
        Bitmap bitmap= memoryCache.get(url);

        if(bitmap!=null)
            imageView.setImageBitmap(bitmap);
        else{
            queuePhoto(url, imageView, context);
        }
    }

    /**
     * Reads only the memory cache and starts no load, wrapping whatever memoryCache.get returns
     * for the URL.
     */
    public Drawable GetDrawable(String url, Context context){
        Bitmap bitmap= memoryCache.get(url);

        return new BitmapDrawable(context.getResources(), bitmap);

    }
    private void queuePhoto(String url, ImageView imageView, Context context){
        PhotoToLoad p=new PhotoToLoad(url, imageView, context);
        executorService.submit(new PhotosLoader(p));
    }

    public Bitmap getBitmap(String url, Context mycontext){
        // The cache file for the URL is both the read source and the download target, so a
        // successful download also fills the file cache.
        File f=fileCache.getFile(url);
        Log.d("Img_Loading_TAG", "getBitmapRound now ");
        // The file cache is read only when storage permission is granted; without it every call
        // downloads, even if the file exists.
        if (ActivityCompat.checkSelfPermission(mycontext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            //from file cache
            Bitmap b=decodeFile(f);

            if(b!=null)
                return b;
        }
        //from web
        try {
            Bitmap bitmap=null;
            Log.d("Img_Loading_TAG", "trying to download now now ");
            URL imageUrl = new URL(url);
            HttpURLConnection conn= (HttpURLConnection)imageUrl.openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            Log.d("Img_Loading_TAG", "Step 1 I'm here ");
            conn.setInstanceFollowRedirects(true);
            // The body streams straight into the cache file; CopyStream turns read or write
            // failures into a RuntimeException, which the catch below handles.
            InputStream is=conn.getInputStream();
            Log.d("Img_Loading_TAG", "Step 2 I'm here and our file is " + f.toString());
            OutputStream os = new FileOutputStream(f);
            Log.d("Img_Loading_TAG", "Step 2.5 I'm here ");
            Utils.CopyStream(is, os);
            Log.d("Img_Loading_TAG", "Step 3 I'm here ");
            os.close();
            conn.disconnect();
            Log.d("Img_Loading_TAG", "Step 4 I'm here ");
            // Decoding from the file rather than the stream lets decodeFile read it twice, once
            // for bounds and once for pixels.
            bitmap = decodeFile(f);
            return bitmap;
        } catch (Throwable ex){
            Log.d("Img_Loading_TAG", "ERROR while trying to download now now " + ex.toString());
            ex.printStackTrace();
            // a download cut short leaves no part of an image in the cache
            f.delete();
            if(ex instanceof OutOfMemoryError)
                memoryCache.clear();
            return null;
        }

    }

    private File getTempFile(Context context, String url) {
        File file=null;
        try {
            String fileName= Uri.parse(url).getLastPathSegment();
            file = File.createTempFile(fileName, null, context.getCacheDir());
        } catch(IOException e) {}
        return file;
    }


    /**
     * Same cache-then-network order and failure handling as getBitmap, without the logging.
     */
    public Bitmap customgetBitmap(String url, Context mycontext){
        File f=fileCache.getFile(url);


        if (ActivityCompat.checkSelfPermission(mycontext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            //from file cache
            Bitmap b=decodeFile(f);

            if(b!=null)
                return b;
        }
        //from web
        try {
            Bitmap bitmap=null;
            URL imageUrl = new URL(url);
            HttpURLConnection conn= (HttpURLConnection)imageUrl.openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setInstanceFollowRedirects(true);
            InputStream is=conn.getInputStream();
            OutputStream os = new FileOutputStream(f);
            Utils.CopyStream(is, os);
            os.close();
            conn.disconnect();
            bitmap = decodeFile(f);
            return bitmap;
        } catch (Throwable ex){
            ex.printStackTrace();
            // a download cut short leaves no part of an image in the cache
            f.delete();
            if(ex instanceof OutOfMemoryError)
                memoryCache.clear();
            return null;
        }

    }

    //decodes image and scales it to reduce memory consumption
    private Bitmap decodeFile(File f){
        try {
            //decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // This first pass only fills o with the dimensions and allocates no pixels.
            o.inJustDecodeBounds = true;
            FileInputStream stream1=new FileInputStream(f);
            BitmapFactory.decodeStream(stream1,null,o);
            stream1.close();

            //Find the correct scale value. It should be the power of 2.
            final int REQUIRED_SIZE=70;
            int width_tmp=o.outWidth, height_tmp=o.outHeight;
            int scale=1;
            // Halves while both halves stay at least 70. Example: 400x300 becomes 200x150 (scale
            // 2), then 100x75 (scale 4); 50 is below 70, so the loop stops at scale 4 and the
            // decode is about 100x75. Anything under 140 on either side keeps scale 1.
            while(true){
                if(width_tmp/2<REQUIRED_SIZE || height_tmp/2<REQUIRED_SIZE)
                    break;
                width_tmp/=2;
                height_tmp/=2;
                scale*=2;
            }

            //decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize=scale;
            FileInputStream stream2=new FileInputStream(f);
            Bitmap bitmap=BitmapFactory.decodeStream(stream2, null, o2);
            stream2.close();
            return bitmap;
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached when the file is absent (silently) or on another I/O error; getBitmap then falls
        // back to downloading.
        return null;
    }

    //Task for the queue
    private class PhotoToLoad {
        public String url;
        public ImageView imageView;
        public Context context;

        public PhotoToLoad(String u, ImageView i, Context c){
            url=u;
            imageView=i;
            context = c;
        }
    }

    class PhotosLoader implements Runnable {
        PhotoToLoad photoToLoad;

        PhotosLoader(PhotoToLoad photoToLoad){
            this.photoToLoad=photoToLoad;
        }

        @Override
        public void run() {
            try{
                // Skips the download if the view was given another URL while this task waited in
                // the queue.
                if(imageViewReused(photoToLoad))
                    return;
                Bitmap bmp=getBitmap(photoToLoad.url, photoToLoad.context);
                // Caching happens before the second check, so a bitmap fetched for a view that
                // moved on is still kept for a later request of this URL.
                memoryCache.put(photoToLoad.url, bmp);
                if(imageViewReused(photoToLoad))
                    return;
                BitmapDisplayer bd=new BitmapDisplayer(bmp, photoToLoad);
                handler.post(bd);
            }catch(Throwable th){
                th.printStackTrace();
            }
        }
    }


    /**
     * True when the view's recorded URL is missing or differs from this task's; an equal URL set
     * by a newer call still counts as current.
     */
    boolean imageViewReused(PhotoToLoad photoToLoad){
        String tag=imageViews.get(photoToLoad.imageView);
        if(tag==null || !tag.equals(photoToLoad.url))
            return true;
        return false;
    }

    //Used to display bitmap in the UI thread
    class BitmapDisplayer implements Runnable{
        Bitmap bitmap;
        PhotoToLoad photoToLoad;
        public BitmapDisplayer(Bitmap b, PhotoToLoad p){bitmap=b;photoToLoad=p;}
        public void run(){
            // Checked again on the handler's thread because the view may be re-requested between
            // post and run; a null bitmap leaves the shown image unchanged.
            if(imageViewReused(photoToLoad))
                return;
            if(this.bitmap!=null) {
                photoToLoad.imageView.setImageBitmap(bitmap);
            }

        }
    }

    /**
     * Empties both the memory and the file cache.
     */
    public void clearCache() {
        memoryCache.clear();
        fileCache.clear();
    }

}
