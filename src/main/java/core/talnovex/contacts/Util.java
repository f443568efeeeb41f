/*
 * Shared names for the contacts export: CONTACT_BASE_PATH and PHOTO_FOLDER are appended to the app
 * files directory, and JPEG_FORMAT is the suffix of photo names built from contact ids.
 */
package core.talnovex.contacts;

public class Util {
    public static final String ZIP_FILE_NAME = "ContactList.zip";
    public static final String JSON_FILE_NAME = "ContactList.json";
    public static final String CONTACT_BASE_PATH ="/talnovex/contacts/";
    public static final String PHOTO_FOLDER = "photo/";
    public static final String JPEG_FORMAT =".jpeg";
}
