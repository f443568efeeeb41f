// Host side: the phone's contacts provider (ContactsContract), which Robolectric doesn't have. An
// in-memory table of data rows, one per name or number, that answers what the app asks of it:
// the phone numbers (Phone.CONTENT_URI, with the contact's name and photo), the data rows of a
// contact (Data.CONTENT_URI with "column = ?" selections), and the new contacts ContactAdder inserts
// (a raw contact, then its name and number rows). Device.prepare installs it; add() puts a contact
// in as the phone's owner would.
package com.client.talnovex.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsStandIn extends ContentProvider {

    private static final String[] COLUMNS = {"_id", "contact_id", "raw_contact_id", "mimetype", "display_name",
            "data1", "data2", "data3", "data4", "data5", "data6", "data7", "data8", "data9", "photo_thumb_uri", "photo_uri"};
    private static final String PHONE = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
    private static final String NAME = ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE;

    private final List<Map<String, Object>> rows = new ArrayList<>();
    private final Map<Long, String> displayNames = new HashMap<>();
    private long nextRaw = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    /** A contact the phone already has: its name, numbers and the URI of its photo (or null). */
    public synchronized long add(String given, String family, String photo, String... numbers) {
        long id = nextRaw++;
        ContentValues name = new ContentValues();
        name.put("mimetype", NAME);
        name.put("data2", given);
        name.put("data3", family);
        name.put("data1", (given + " " + family).trim());
        addRow(id, name, photo);
        for (String number : numbers) {
            ContentValues phone = new ContentValues();
            phone.put("mimetype", PHONE);
            phone.put("data1", number);
            addRow(id, phone, photo);
        }
        return id;
    }

    private void addRow(long contact, ContentValues values, String photo) {
        Map<String, Object> row = new HashMap<>();
        for (String key : values.keySet())
            row.put(key, values.get(key));
        row.put("_id", (long) rows.size() + 1);
        row.put("contact_id", contact);
        row.put("raw_contact_id", contact);
        row.put("photo_thumb_uri", photo);
        row.put("photo_uri", photo);
        if (NAME.equals(row.get("mimetype")))
            displayNames.put(contact, String.valueOf(row.get("data1")));
        rows.add(row);
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        boolean phones = uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            Map<String, Object> shown = new HashMap<>(row);
            shown.put("display_name", displayNames.get((Long) row.get("contact_id")));
            if ((!phones || PHONE.equals(row.get("mimetype"))) && matches(shown, selection, args))
                found.add(shown);
        }
        found.sort(Comparator.comparing(r -> String.valueOf(r.get("display_name")).toLowerCase()));
        String[] columns = projection != null ? projection : COLUMNS;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Map<String, Object> row : found) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++)
                values[i] = row.get(columns[i]);
            cursor.addRow(values);
        }
        return cursor;
    }

    /** Selections of the form "a = ? AND b = ?". */
    private static boolean matches(Map<String, Object> row, String selection, String[] args) {
        if (selection == null || selection.isEmpty())
            return true;
        String[] terms = selection.split("(?i)\\s+AND\\s+");
        for (int i = 0; i < terms.length; i++) {
            String column = terms[i].split("=")[0].trim();
            if (!String.valueOf(row.get(column)).equals(args[i]))
                return false;
        }
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        if (uri.equals(ContactsContract.RawContacts.CONTENT_URI))
            return ContentUris.withAppendedId(uri, nextRaw++);
        long raw = values.getAsLong("raw_contact_id");
        addRow(raw, values, null);
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
