package core.talnovex.contacts;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.client.talnovex.connection.OkHttpRequest;
import com.client.talnovex.util.SharedPreferencesManagerImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import static core.talnovex.contacts.Util.CONTACT_BASE_PATH;
import static core.talnovex.contacts.Util.JSON_FILE_NAME;
import static core.talnovex.contacts.Util.PHOTO_FOLDER;
import static core.talnovex.contacts.Util.ZIP_FILE_NAME;

/**
 * Writes the contact list that LoadContact read (JSON) into the contacts folder, zips it with the
 * photos, and uploads the zip with the session cookie (uploadContacts.json). Progress goes on from
 * where LoadContact stopped (50) to 100 through the receiver, code 0 "progress".
 */
public class ContactListWriter {

    public boolean writeToFileAndSend(String json, Context context, boolean remember, ResultReceiver receiver) {
        File folder = new File(context.getFilesDir() + CONTACT_BASE_PATH);
        File zip = new File(folder, ZIP_FILE_NAME);
        try {
            folder.mkdirs();
            File jsonFile = new File(folder, JSON_FILE_NAME);
            FileOutputStream out = new FileOutputStream(jsonFile);
            out.write(json.getBytes("UTF-8"));
            out.close();
            progress(receiver, 60);

            ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(zip));
            addToZip(zipOut, jsonFile, JSON_FILE_NAME);
            File[] photos = new File(folder, PHOTO_FOLDER).listFiles();
            if (photos != null)
                for (File photo : photos)
                    addToZip(zipOut, photo, PHOTO_FOLDER + photo.getName());
            zipOut.close();
            progress(receiver, 75);

            SharedPreferences preferences = new SharedPreferencesManagerImpl(context).getEncryptedSharedPreferences();
            String server = preferences.getString("pref_server_address", "");
            String cookie = preferences.getString("COOKIE", "");
            RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("cookie", cookie)
                    .addFormDataPart("remember", String.valueOf(remember))
                    .addFormDataPart("contacts", ZIP_FILE_NAME, RequestBody.create(MediaType.parse("application/zip"), zip))
                    .build();
            Response response = new OkHttpRequest().executePOST(server + "uploadContacts.json", body);
            boolean sent = response.isSuccessful() && response.body().string().contains("\"result\":0");
            response.close();
            progress(receiver, 100);
            return sent;
        } catch (Exception e) {
            Log.d("WEBCLIENT", "contacts not sent: " + e);
            return false;
        }
    }

    private void addToZip(ZipOutputStream zipOut, File file, String name) throws java.io.IOException {
        zipOut.putNextEntry(new ZipEntry(name));
        InputStream in = new FileInputStream(file);
        byte[] buffer = new byte[8192];
        for (int read; (read = in.read(buffer)) > 0; )
            zipOut.write(buffer, 0, read);
        in.close();
        zipOut.closeEntry();
    }

    private void progress(ResultReceiver receiver, int progress) {
        if (receiver != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("progress", progress);
            receiver.send(0, bundle);
        }
    }
}
