// Stand-in for the payment app's POS-info content provider, which the SDK's API.registerPOSInfo
// queries at content://pl.dallevik.providers.POSInfoProvider/pos_info. It answers the asked
// columns from the values it was given; with none given it has no row.
package paymentapp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

public class POSInfoProvider extends ContentProvider {

    public static final String AUTHORITY = "pl.dallevik.providers.POSInfoProvider";

    private Bundle posInfo = new Bundle();

    /** Values by column name: tid, CurrencyName, CurrencyCode, MerchantData. */
    public void setPOSInfo(Bundle posInfo) {
        this.posInfo = posInfo;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!"pos_info".equals(uri.getLastPathSegment())) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        if (!posInfo.isEmpty()) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = posInfo.getString(projection[i]);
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
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
