/*
 * Reads every phone row from the device contacts on a background thread and groups rows that share
 * a contact id into one ContactUser. It saves the thumbnail of each newly seen contact as a JPEG
 * and passes the whole list as JSON to ContactListWriter. The constructor runs on the caller's
 * thread: it marks the load as running in encrypted preferences and empties the photo and contacts
 * folders before doInBackground fills them again. Progress goes out through onProgressUpdate to
 * the ResultReceiver. onPostExecute clears the running flag and hands the writer's boolean result
 * back to SendContactsToWebClientActivity.
 */
package core.talnovex.contacts;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import static core.talnovex.contacts.Util.CONTACT_BASE_PATH;
import static core.talnovex.contacts.Util.JPEG_FORMAT;
import static core.talnovex.contacts.Util.PHOTO_FOLDER;

/**
 * A single-use task whose fields are shared between doInBackground and the UI-thread callbacks:
 * the phone cursor, the growing contact list and the outcome.
 */
public class LoadContact extends AsyncTask<Void, Integer, Void> {
    /**
     * Preference key set true in the constructor and set false either in onPostExecute or by the
     * activity's cancel button.
     */
    public static final String LOAD_CONTACT_IS_RUNNING = "load_contact_is_running";
    private Context context;
    private Cursor phones, email;
    private SendContactsToWebClientActivity activity;
    private ArrayList<ContactUser> selectUsers;
    /**
     * When true and an activity is given, progress and the final result are forwarded to that
     * activity; otherwise the task only writes and sends.
     */
    private boolean silent;
    private boolean remeber_phone;
    ResultReceiver receiver;
    /**
     * Set in doInBackground from the writer's return value and read in onPostExecute; it stays
     * false when the phone cursor is null.
     */
    private boolean result=false;


//get and store user contacts
    //silent true = silent load of contacts
    public LoadContact(Context context, boolean silent, SendContactsToWebClientActivity activity, boolean remeber_phone, ResultReceiver receiver) {

        this.context = context;
        this.selectUsers = new ArrayList<ContactUser>();
        this.silent = silent;
        this.activity = activity;
        this.remeber_phone = remeber_phone;
        this.receiver =receiver;

        // commit() writes synchronously, so the flag is stored before execute() can start the
        // task.
        new SharedPreferencesManagerImpl(context.getApplicationContext()).getEncryptedSharedPreferences().edit().putBoolean(LOAD_CONTACT_IS_RUNNING, true).commit();
        // Photos are deleted first so that the photo directory is empty when clearFolder tries to
        // delete it, because File.delete fails on a non-empty directory.
        removePreviusPhoto();
        clearFolder();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // The rows are sorted by display name, ignoring case. The merge below compares each row
        // only with the last contact added, so phone rows of one contact are merged only when they
        // come out next to each other.
        phones = context.getApplicationContext().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE NOCASE ASC");
        selectUsers.clear();

        if (phones != null) {
            Log.e("count", "" + phones.getCount());
            phones.getCount();
            int i = 0;
            while (phones.moveToNext()) {
                i++;
                // i*100/count is integer division done before the division by 2.0, so this loop
                // reports 0 to 50. With 200 rows, row 1 gives 100/200=0 and 0.0, row 150 gives 75
                // and 37.5 (truncated to 37), and the last row gives 50.
                Double d = i*100/phones.getCount()/2.0d;
                int prog = d.intValue();
                Log.d("PROGRESS", "PROG count: " + i + " percent: " + d + " progress: " +prog);
                publishProgress(prog);

                Log.d("SyncTagFile", " Load COntactss Kst checkpoint ");
                // CONTACT_ID is the key for the name lookup, the photo file name and the merge
                // with the previous entry.
                String id = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                String firstName = "";
                String lastName = "";
                String middleName ="";

                //get name from ContactsContract.CommonDataKinds.StructuredName
                Cursor cell = context.getApplicationContext().getContentResolver().query(ContactsContract.Data.CONTENT_URI, null,
                        ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?",
                        new String[]{id, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE},
                        ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME);
                // If the contact has several StructuredName rows, the last one read wins; with
                // none, all three names stay empty strings.
                while (cell.moveToNext()) {
                   // data2 because data2 is GIVEN_NAME
                    firstName = cell.getString(cell.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
                    // Family and middle names fall back to their phonetic columns and then to an
                    // empty string; the given name has no fallback and is stored as read.
                    lastName = cell.getString(cell.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME));
                    if (lastName == null) {
                        lastName = cell.getString(cell.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_FAMILY_NAME));
                    }
                    if (lastName == null) {
                        lastName = "";
                    }
                    middleName = cell.getString(cell.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME));
                    if (middleName == null) {
                        middleName = cell.getString(cell.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_MIDDLE_NAME));
                    }
                    if (middleName == null) {
                        middleName = "";
                    }
                }
                // Closed on every row, because a new name cursor is opened for each phone row.
                cell.close();
                ArrayList<String> list_phone = new ArrayList<String>();


                // Each phone row carries one number. The list starts with it, and later rows of
                // the same contact append to the existing user's list instead.
                list_phone.add(phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
                String full_name= phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

                // A content URI string or null; getAndSaveImg turns it into a stored file name or
                // an empty string.
                String pathPhoto = phones.getString(phones.getColumnIndex(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI));


               //clean the phone number

                    if (list_phone.get(0) != null) {
                        // Example: "+39 (02) 123-45" loses its spaces, then every character other
                        // than digits and dots, giving "390212345", and the plus is put back as
                        // "+390212345". A number without a plus, such as "(02) 555.12", becomes
                        // "02555.12".
                        list_phone.set(0,list_phone.get(0).replaceAll(" ", ""));
                        if(list_phone.get(0).startsWith("+")){
                            list_phone.set(0,list_phone.get(0).replaceAll("[^\\d.]", ""));
                            list_phone.set(0,"+"+list_phone.get(0));
                        }else{
                            list_phone.set(0,list_phone.get(0).replaceAll("[^\\d.]", ""));
                        }
                    }



                ContactUser cu = new ContactUser();

                cu.setId(id);
                cu.setFull_name(full_name);
                cu.setFirst_name(firstName);
                cu.setLast_name(lastName);
                cu.setPhone_numbers(list_phone);
                cu.setMiddle_name(middleName);

                // For a new contact id, the photo is saved and the user appended. For the same id
                // as the previous entry, the number is only added if it is not already listed, so
                // a repeated number collapses and the photo is saved once per contact.
                if(selectUsers.size()>0){
                    if(selectUsers.get(selectUsers.size()-1).getId()!=null) {
                        if (!selectUsers.get(selectUsers.size() - 1).getId().equals(id)) {
                            cu.setImg_name(getAndSaveImg(pathPhoto, id));
                            selectUsers.add(cu);
                        }else{
                            if(selectUsers.get(selectUsers.size() - 1).phone_numbers != null) {
                                if (!selectUsers.get(selectUsers.size() - 1).phone_numbers.contains(list_phone.get(0))) {
                                    selectUsers.get(selectUsers.size() - 1).phone_numbers.add(list_phone.get(0));
                                }
                            }
                        }

                    }
                }else{
                    // The first row always starts a new contact.
                    cu.setImg_name(getAndSaveImg(pathPhoto, id));
                    Log.d("CONTATTI", "add2 "+ cu.toString());
                    selectUsers.add(cu);
                }
            }

            Gson gson = new Gson();

            Log.d("SyncTagFile", "LOAD contact Xst checkpoint ");

            ContactListWriter cw = new ContactListWriter();
            Log.d("WEBCLIENT", "arrivo qui");
            // Runs after every row is processed. The JSON array of ContactUser objects, the
            // remember choice and the receiver go to ContactListWriter, and its boolean becomes
            // result.
            result = cw.writeToFileAndSend(gson.toJson(selectUsers), context.getApplicationContext(), this.remeber_phone, this.receiver);

        } else {
            // With a null cursor nothing is written and result stays false.
            Log.e("Cursor close 1", "----------------");
        }
        return null;
    }
    /**
     * Get and save img
     * @param pathPhoto
     */
    private String getAndSaveImg(String pathPhoto, String id) {
        // Returns the saved file name, or an empty string when the URI is null or empty, when
        // decoding throws IOException, or when storing fails.
        Bitmap bitmapPhoto = null;
        String imageName = "";
        try {
            if (pathPhoto != null && !pathPhoto.equalsIgnoreCase("")) {
                // Decodes the thumbnail through the content resolver into a Bitmap, which
                // storeImage then encodes again.
                bitmapPhoto = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse(pathPhoto));

                imageName = (storeImage(bitmapPhoto, id));

            } else {
                Log.e("No Image Thumb", "--------------");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return imageName;
    }

    //store image to internal stogare
    private String storeImage(Bitmap image, String id) {
        // The target file is photo/<id>.jpeg under the contacts base folder.
        File pictureFile = getOutputMediaFile(id);
        String name = "";
        if (pictureFile == null) {
            Log.d("save",
                    "Error creating media file, check storage permissions: ");
            return "";
        }
        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            // Encoded as JPEG at quality 90. The name is set only after the stream closes without
            // an exception, so any write error leaves the caller with an empty string.
            image.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.close();
            name = id + JPEG_FORMAT;
        } catch (FileNotFoundException e) {
            Log.d("save", "File not found: " + e.getMessage());
        } catch (IOException e) {
            Log.d("save", "Error accessing file: " + e.getMessage());
        }
        return name;
    }

    /**
     * Remove all photo
     */
    private void removePreviusPhoto() {

        // Photo cleanup runs only when both storage permissions are granted; without them the old
        // photos stay, but clearFolder still runs.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED ) {

            Log.d("SyncTagFile", " 1st checkpoint ");

            // Creates the base folder if it is missing; the photo subfolder is only emptied here,
            // never created.
            File folder = new File(context.getFilesDir() + CONTACT_BASE_PATH);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            String path = folder + File.separator + PHOTO_FOLDER;
            File dir = new File(path);
            if (dir.isDirectory()) {
                String[] children = dir.list();
                // Deletes each entry directly inside photo/.
                for (int i = 0; i < children.length; i++) {
                    Log.d("CONTATTI", "cancello " + children[i]);

                    new File(dir, children[i]).delete();
                }
            }
        }
    }

    /**
     * Remove all
     */
    private void clearFolder() {
        // Deletes each entry directly in the base folder; a subdirectory is removed only if it is
        // already empty.
        File folder = new File(context.getFilesDir() + CONTACT_BASE_PATH);
        if (folder.exists()) {
            for (File file : folder.listFiles()) {

                try {
                    // getCanonicalPath is used only for the log line; if it throws, the exception
                    // is printed and the delete still happens.
                    Log.d("CONTATTI", "cancello " + file.getCanonicalPath());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                file.delete();
            }
        }
    }

    /**
     * Get file
     * @param file_name
     * @return
     */
    private File getOutputMediaFile(String file_name) {

        // This resolves to filesDir + "/talnovex/contacts/photo/". It returns null when the folder
        // cannot be created, and storeImage turns that into "".
        File mediaStorageDir = new File(context.getFilesDir() + CONTACT_BASE_PATH + PHOTO_FOLDER);

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        // Uses the same naming rule as storeImage's return value: the id plus JPEG_FORMAT.
        String mImageName = file_name + JPEG_FORMAT;
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator + mImageName);

        Log.d("img_contacts", "mImageName: " + mImageName);
        return mediaFile;
    }


    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        // Reached only when the task was not cancelled, because a cancelled AsyncTask skips
        // onPostExecute; that is why the cancel button clears this flag itself.
        new SharedPreferencesManagerImpl(context.getApplicationContext()).getEncryptedSharedPreferences().edit().putBoolean(LOAD_CONTACT_IS_RUNNING, false).commit();
        Log.d("BUG_CONT","load contact result : " + result);
        // setResult runs on the UI thread and dismisses the progress dialog, so it is called only
        // for silent loads that have an activity.
        if (silent && activity!=null) {
            activity.setResult(result);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        Log.d("PROGRESS", "PROG " +values[0]);
        // Result code 0 with the key "progress" is what DownloadReceiver reads. The receiver is
        // used without a null check, so silent callers must pass one.
        if (silent && activity!=null) {
            Bundle bundle = new Bundle();
            bundle.putInt("progress",values[0]);
            receiver.send(0, bundle);
        }
    }

    @Override
    protected void onCancelled() {

        // After cancel(true) this runs instead of onPostExecute, so the activity gets no setResult
        // call.
        Log.d("WEBCLIENT", "asynk task cancelled");
        super.onCancelled();
    }
}
