/*
 * Reads, validates and stores the license key kept in sflicense.txt under the data etc path.
 * getLicenseKey returns the file's first line, and getValueMapFromLicense decrypts it through
 * validateFormatAndRetrieveLicenseKeyValues into a map of ALM and SCM user counts, registered
 * name, machine identifier and expiration date. setLicense validates a new key, checks its machine
 * identifier against the local one from NetworkUtil, and rewrites the file. getDefaultValueMap
 * supplies fallback values with no expiration date.
 */
package com.jalvinex.sf.common.util;

import com.jalvinex.sf.common.InvalidLicenseKeyException;
import com.jalvinex.sf.common.InvalidLicenseKeyFormatException;
import com.jalvinex.sf.common.NoLicenseKeyException;
import com.jalvinex.sf.common.configuration.SfPaths;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Utility class for retrieving license key values.
 */
public class LicenseUtil {

    private static final String LICENSE_FILE_NAME = "sflicense.txt";

    private static final String DEFAULT_USER_LIMIT = Integer.toString(10);

    private static final String DEFAULT_REGISTERED_NAME = "Not Registered";

    /**
     * A missing or blank key raises NoLicenseKeyException, while a key that is present but
     * malformed raises InvalidLicenseKeyFormatException, so callers can tell the two apart.
     */
    public static Map getValueMapFromLicense() throws InvalidLicenseKeyFormatException, NoLicenseKeyException {
        String licenseKey = getLicenseKey();
        if (StringUtil.isEmpty(licenseKey)) {
            throw new NoLicenseKeyException();
        }
        return validateFormatAndRetrieveLicenseKeyValues(licenseKey);
    }

    public static String getLicenseKey() {
        FileInputStream fis = null;
        InputStreamReader ir = null;
        BufferedReader br = null;
        // Starts empty, so a missing file (FileNotFoundException is an IOException) or an
        // unreadable one yields an empty key instead of an exception; only the first line of the
        // file is read.
        String licenseKey = "";
        try {
            File licenseFile = new File(SfPaths.dataEtcPath(LICENSE_FILE_NAME));
            fis = new FileInputStream(licenseFile);
            ir = new InputStreamReader(fis);
            br = new BufferedReader(ir);
            licenseKey = br.readLine();
        } catch (IOException e) {
            // licenseKey is still empty
            return licenseKey;
        } finally {
            FileUtil.close(br);
            FileUtil.close(ir);
            FileUtil.close(fis);
        }
        return licenseKey;
    }

    /**
     * Fallback values are ten ALM users, no SCM users and the current machine identifier; unlike
     * the parsed map there is no ExpirationDate key.
     */
    public static Map getDefaultValueMap() {
        Map values = new HashMap();
        // set the default values
        values.put("RegisteredNumAlmUsers", DEFAULT_USER_LIMIT);
        values.put("RegisteredNumScmUsers", "0");
        values.put("RegisteredTo", DEFAULT_REGISTERED_NAME);
        values.put("RegisteredMachineIdentifier", determineMachineIdentifier());
        return values;
    }

    public static String determineMachineIdentifier() {
        return NetworkUtil.ipAddress();
    }

    private static Map validateFormatAndRetrieveLicenseKeyValues(String licenseKey)
            throws InvalidLicenseKeyFormatException {
        if (StringUtil.isEmpty(licenseKey)) {
            throw new InvalidLicenseKeyFormatException();
        }
        // license key is everything after the last ':'
        int encryptedStartIndex = licenseKey.lastIndexOf(":") + 1;
        String encrypted = licenseKey.substring(encryptedStartIndex).trim();

        String decrypted = null;
        try {
            decrypted = DecryptLicenseUtil.decryptLicenseKey(encrypted);
        } catch (Exception e) {
            throw new InvalidLicenseKeyFormatException();
        }
        // check format values
        String[] decryptedParts = decrypted.split(":");
        // either old format (4 parts) or new format (5 parts)
        boolean useOldFormat = decryptedParts.length == 4;
        // Four parts is the old layout count:exp:name:id; five parts is ALM=n:SCM=m:exp:name:id.
        // String.split drops trailing empty strings, so a key ending in ':' yields fewer parts.
        boolean useNewFormat = decryptedParts.length == 5;
        if (!useOldFormat && !useNewFormat) {
            throw new InvalidLicenseKeyFormatException();
        }
        // check that have all the data
        for (String decryptedPart : decryptedParts) {
            if (StringUtil.isEmpty(decryptedPart)) {
                throw new InvalidLicenseKeyFormatException();
            }
        }
        int partsIndex = 0;
        String numAlmUsersStr = null;
        // The prefix is skipped by length and not checked: from "ALM=25" the four characters
        // "ALM=" are dropped, leaving "25"; a non-numeric rest fails Integer.valueOf.
        int almPrefixLen = "ALM".length() + "=".length();
        numAlmUsersStr = useNewFormat ? decryptedParts[partsIndex++].substring(almPrefixLen)
                : decryptedParts[partsIndex++];
        Integer numUsers = null;
        try {
            numUsers = Integer.valueOf(numAlmUsersStr);
        } catch (NumberFormatException e) {
            throw new InvalidLicenseKeyFormatException();
        }
        String numScmUsersStr = null;
        int scmPrefixLen = "SCM".length() + "=".length();
        // old format license does not have SCM users
        numScmUsersStr = useNewFormat ? decryptedParts[partsIndex++].substring(scmPrefixLen) : "0";
        Integer numScmUsers = null;
        try {
            numScmUsers = Integer.valueOf(numScmUsersStr);
        } catch (NumberFormatException e) {
            throw new InvalidLicenseKeyFormatException();
        }
        // partsIndex is 1 here in the old layout and 2 in the new one, so the last three parts are
        // read in the same order either way.
        String expirationDateStr = decryptedParts[partsIndex++];
        String registeredName = decryptedParts[partsIndex++];
        String machineIdentifier = decryptedParts[partsIndex];
        Map values = new HashMap();
        values.put("RegisteredNumAlmUsers", numUsers.toString());
        values.put("RegisteredNumScmUsers", numScmUsers.toString());
        values.put("RegisteredTo", registeredName);
        values.put("RegisteredMachineIdentifier", machineIdentifier);
        values.put("ExpirationDate", expirationDateStr);
        return values;
    }

    public static void setLicense(String licenseKey) throws IOException, InvalidLicenseKeyFormatException,
            InvalidLicenseKeyException {
        // An empty key is allowed and clears the license: the old file is deleted and nothing new
        // is written.
        if (StringUtil.isEmpty(licenseKey)) {
            licenseKey = "";
        } else {
            // check if valid license
            Map keyValues = validateFormatAndRetrieveLicenseKeyValues(licenseKey);
            // Check if Machine Identifiers are the same
            if (!isValidMachineIdentifier((String) keyValues.get("RegisteredMachineIdentifier"))) {
                throw new InvalidLicenseKeyException();
            }
        }
        // delete the old license if exists
        File licenseFile = new File(SfPaths.dataEtcPath(LICENSE_FILE_NAME));
        if (licenseFile.exists()) {
            licenseFile.delete();
        }
        // empty new license so nothing will be written to the file
        if (StringUtil.isEmpty(licenseKey)) {
            return;
        }
        // write out the new license
        FileWriter writer = null;
        BufferedWriter out = null;
        try {
            writer = new FileWriter(licenseFile);
            out = new BufferedWriter(writer);
            // Written without a line break; getLicenseKey reads back only the first line.
            out.write(licenseKey);
        } finally {
            FileUtil.close(out);
            FileUtil.close(writer);
        }
    }

    /**
     * False whenever the local identifier is null or the loopback address, whatever the key holds;
     * otherwise the two must be exactly equal.
     */
    public static boolean isValidMachineIdentifier(String machineIdentifier) {
        String actualMachineIdentifier = determineMachineIdentifier();
        return actualMachineIdentifier == null || "127.0.0.1".equals(actualMachineIdentifier) ? false
                : actualMachineIdentifier.equals(machineIdentifier);
    }
}
