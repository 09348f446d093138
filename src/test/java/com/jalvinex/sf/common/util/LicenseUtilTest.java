/*
 * Exercises LicenseUtil against etc/sflicense.txt under a temporary sf.data.dir, with no valid key
 * anywhere. Covers reading a missing, empty or malformed key, writing and removing the key, the
 * defaults when unlicensed, and the machine identifier check. Each test points the property at its
 * own temporary folder, and the previous value is restored afterwards.
 */
package com.jalvinex.sf.common.util;

import com.jalvinex.sf.common.InvalidLicenseKeyFormatException;
import com.jalvinex.sf.common.NoLicenseKeyException;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

/**
 * The licence job, behind the check: no valid key exists here.
 */
public class LicenseUtilTest {

    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    private String mOldDataDir;
    private File mLicense;

    @Before
    public void useTempDataDir() throws Exception {
        mOldDataDir = System.getProperty("sf.data.dir");
        System.setProperty("sf.data.dir", mTemp.getRoot().getPath());
        // Only the etc folder is created; the license file itself is written by each test that
        // needs one.
        mLicense = new File(mTemp.newFolder("etc"), "sflicense.txt");
    }

    @After
    public void restoreDataDir() {
        if (mOldDataDir == null) {
            System.clearProperty("sf.data.dir");
        } else {
            System.setProperty("sf.data.dir", mOldDataDir);
        }
    }

    @Test
    public void noKeyOrEmptyFileAndDefaults() throws Exception {
        // A missing file reads as an empty string, but an empty file reads as null. Both make
        // getValueMapFromLicense throw NoLicenseKeyException.
        assertEquals("", LicenseUtil.getLicenseKey());
        assertNoKey();
        Files.write(mLicense.toPath(), new byte[0]);
        assertNull(LicenseUtil.getLicenseKey());
        assertNoKey();

        Map values = LicenseUtil.getDefaultValueMap();
        assertEquals("10", values.get("RegisteredNumAlmUsers"));
        assertEquals("0", values.get("RegisteredNumScmUsers"));
        assertEquals("Not Registered", values.get("RegisteredTo"));
        assertEquals(LicenseUtil.determineMachineIdentifier(), values.get("RegisteredMachineIdentifier"));
        assertFalse(values.containsKey("ExpirationDate"));
    }

    private static void assertNoKey() throws Exception {
        try {
            LicenseUtil.getValueMapFromLicense();
            fail();
        } catch (NoLicenseKeyException e) {
            // refused
        }
    }

    @Test
    public void malformedKeyIsRefused() throws Exception {
        // A key shaped as a name, a colon and Base64 text is still refused when read and when set.
        // A refused setLicense leaves the stored key in place.
        String key = "site:" + Base64.getEncoder().encodeToString(new byte[256]);
        Files.write(mLicense.toPath(), key.getBytes("UTF-8"));
        try {
            LicenseUtil.getValueMapFromLicense();
            fail();
        } catch (InvalidLicenseKeyFormatException expected) {
        }
        try {
            LicenseUtil.setLicense(key);
            fail();
        } catch (InvalidLicenseKeyFormatException e) {
            assertEquals(key, LicenseUtil.getLicenseKey());
        }
    }

    @Test
    public void emptyLicenseRemovesFile() throws Exception {
        Files.write(mLicense.toPath(), "old".getBytes("UTF-8"));
        LicenseUtil.setLicense("");
        assertFalse(mLicense.exists());
        // An empty key deletes the file, and null then leaves nothing to read, so the key reads
        // back as empty.
        LicenseUtil.setLicense(null);
        assertEquals("", LicenseUtil.getLicenseKey());
    }

    @Test
    public void machineIdentifierCheck() {
        String actual = LicenseUtil.determineMachineIdentifier();
        String loopback = InetAddress.getLoopbackAddress().getHostAddress();
        // The detected identifier is valid only when it is not null and not the loopback address.
        // The loopback address and an altered identifier are never valid.
        assertEquals(actual != null && !loopback.equals(actual), LicenseUtil.isValidMachineIdentifier(actual));
        assertFalse(LicenseUtil.isValidMachineIdentifier(loopback));
        assertFalse(LicenseUtil.isValidMachineIdentifier(actual + "1"));
    }
}
