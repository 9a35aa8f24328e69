/*
 * Opens the SQLite database file named by DatabaseConfig at version 256, and the first time that
 * file is made it creates one bmi table holding a datetime and two weight columns.
 */
package app.dialogs;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class BmiDatabaseHelper extends SQLiteOpenHelper {

    // SQLite database
    private static final int DATABASE_VERSION = 256; // Version number

    // Class Contructor: requires context
    public BmiDatabaseHelper(Context context) {
        super(context, DatabaseConfig.DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Override onCreate
    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLite calls onCreate only when the database file does not yet exist, so a change to
        // this schema reaches existing installs only through onUpgrade.
        String sqlString = "CREATE TABLE bmi (_id INTEGER PRIMARY KEY," +
                "bmi_datetime INTEGER," +
                "bmi_pounds INTEGER," +
                "bmi_kilograms INTEGER )";
        db.execSQL(sqlString);
    }

    // Override onUpgrade
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
