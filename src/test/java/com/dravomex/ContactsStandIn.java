/*
 * Serves a fixed contacts table to the app under test. Every query returns one row per entry of
 * PEOPLE, whatever its selection, arguments or order, and fills only the columns of the requested
 * projection that it recognises; insert, update, delete and getType do nothing.
 */
package com.dravomex;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

/** The device's contacts provider, holding a name for a number or two. */
public class ContactsStandIn extends ContentProvider {
	/**
	 * Each entry holds a contact id, a phone number and a display name, in that order.
	 */
	static final String[][] PEOPLE = { { "7", "01012345678", "Jane Driver" }, { "9", "01099998888", "Min Park" } };

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		// Phone data URIs carry the contact id in CONTACT_ID and contact URIs carry it in _ID; any
		// other requested column comes back null.
		boolean phones = uri.getPath().startsWith("/data/phones");
		MatrixCursor cursor = new MatrixCursor(projection);
		for (String[] p : PEOPLE) {
			Object[] row = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				String c = projection[i];
				row[i] = c.equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? p[1]
						: c.equals(ContactsContract.Contacts.DISPLAY_NAME) ? p[2]
						: (phones ? c.equals(ContactsContract.CommonDataKinds.Phone.CONTACT_ID) : c.equals(ContactsContract.Contacts._ID)) ? p[0] : null;
			}
			cursor.addRow(row);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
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
