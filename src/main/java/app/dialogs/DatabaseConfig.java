/*
 * Builds the database file name from the string's tail after 13 characters, plus ".db".
 */
package app.dialogs;

public final class DatabaseConfig {
    public static final String DATABASE_NAME = "com.acmeapps.workoutalerts"
            .substring(13) + ".db";
}
