/*
 * Escapes user-entered values for storage in the comma-joined form used for multi-values.
 */
package com.jalvinex.sf.server.types;

/**
 * Conversion of field values as users enter them into the form the database keeps.
 */
public class FieldValue {
    /**
     * The database keeps a multi-value as values joined by commas (see
     * ExportHelper.getStringForValueMap), so a comma inside one value is written "\,".
     *
     * @param userValue one value as the user entered it
     * @return the value with each comma escaped; null for null
     */
    public static String getDatabaseValueFromUserValue(String userValue) {
        if (userValue == null) {
            return null;
        }
        // For example, "a,b" becomes "a\,b" and "x,y,z" becomes "x\,y\,z"; a value without commas
        // comes back unchanged.
        return userValue.replace(",", "\\,");
    }
}
