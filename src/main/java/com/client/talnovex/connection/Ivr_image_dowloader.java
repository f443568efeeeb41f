package com.client.talnovex.connection;

import android.content.Context;
import android.os.AsyncTask;

import com.client.talnovex.businesses.Business;
import com.client.talnovex.businesses.BusinessesDbManager;
import com.client.talnovex.businesses.ImageLoader;

/**
 * Downloads the logos of the services just stored by BusinessesDbManager into the image cache.
 */
public class Ivr_image_dowloader extends AsyncTask<Void, Void, Void> {

	private BusinessesDbManager businessesDbManager;

	public Ivr_image_dowloader(BusinessesDbManager businessesDbManager) {
		this.businessesDbManager = businessesDbManager;
	}

	@Override
	protected Void doInBackground(Void... params) {
		Context context = businessesDbManager.getContext();
		ImageLoader imageLoader = new ImageLoader(context, false);
		for (Business business : businessesDbManager.getBusinessesArrayList(true)) {
			if (!business.getImg_url().isEmpty())
				imageLoader.getBitmap(business.getImg_url(), context);
		}
		return null;
	}
}
