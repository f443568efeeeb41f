/*
 * Chooses a directory for cached business icons and maps each URL to a file in it. With external
 * storage mounted and write permission granted it uses talnovex/businesses_icons under the app's
 * files directory; otherwise it uses the app's cache directory.
 */
package com.client.talnovex.businesses;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import java.io.File;

public class FileCache
{

    private File cacheDir;

    public FileCache( Context context )
    {
	//Find the dir to save cached images
	boolean external_store_mounted=android.os.Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED );
    //check the WRITE_EXTERNAL_STORAGE permission
		int permission_ei_code=ActivityCompat.checkSelfPermission( context, Manifest.permission.WRITE_EXTERNAL_STORAGE );

    if(external_store_mounted && (permission_ei_code == PackageManager.PERMISSION_GRANTED)){
        Log.d("Img_Loading_FC_TAG","Yes: I have permission and Media");
        cacheDir=new File( context.getFilesDir(), "talnovex/businesses_icons" );
    }else {
	    cacheDir=context.getCacheDir();
	    Log.d("Img_Loading_FC_TAG","Yes: I don't 1");
    }
	

	if( !cacheDir.exists() ) {
	    // The result of mkdirs is only logged; a failure is not handled.
	    boolean made = cacheDir.mkdirs();
		Log.d("Img_Loading_FC_TAG", "Yes: I don't 2 but "+made);

	}
    }


    public File getFile( String url )
    {
	if(url!=null)
        {

	    //File name is the hash of the url
	    String filename=String.valueOf( url.hashCode() );
	    File f=new File( cacheDir, filename );
	    return f;
	}
	else
	    return null;
    }


    public void clear()
    {

	// listFiles returns null when the directory is missing or unreadable; only plain files and
	// empty subdirectories are deleted.
	File[] files=cacheDir.listFiles();
	if( files==null )
	    return;
	for( File f : files )
	    f.delete();
    }
}
