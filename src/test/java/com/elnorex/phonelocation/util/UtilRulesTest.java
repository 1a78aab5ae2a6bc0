package com.elnorex.phonelocation.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elnorex.phonelocation.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

public class UtilRulesTest extends AppTest {

    @Test
    public void phoneIsElevenDigitsFromOneAndPasswordsTakeOnlyLettersAndDigits() {
        assertTrue(AppValidationMgr.isPhone("13812345678"));
        assertFalse(AppValidationMgr.isPhone("1381234567"));
        assertFalse(AppValidationMgr.isPhone("138123456789"));
        assertFalse(AppValidationMgr.isPhone("23812345678"));
        assertFalse(AppValidationMgr.isPhone("1381234567a"));

        assertFalse(AppValidationMgr.hasSpecialCharacter("abcXYZ0129"));
        assertTrue(AppValidationMgr.hasSpecialCharacter("abc 123"));
        assertTrue(AppValidationMgr.hasSpecialCharacter("abc_123"));
        assertTrue(AppValidationMgr.hasSpecialCharacter("密码123"));
    }

    @Test
    public void copyDbCopiesTheAssetAndLeavesAnExistingDatabaseAlone() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File db = context.getDatabasePath("address.db");
        AssetsDBHelp.copyDB(context, "address.db");
        assertTrue(new String(Files.readAllBytes(db.toPath()), "ISO-8859-1").startsWith("SQLite format 3"));

        Files.write(db.toPath(), "kept".getBytes("UTF-8"));
        AssetsDBHelp.copyDB(context, "address.db");
        assertEquals("kept", new String(Files.readAllBytes(db.toPath()), "UTF-8"));
    }
}
