/*
 * Checks IdCardUtil's acceptance rules for 18- and 15-character IDs and its age count at the
 * birthday edge, building IDs whose check character is right so each case fails only on the rule
 * it targets.
 */
package com.fensatec.libbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;

public class IdCardUtilTest {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    /** an 18-character ID with the right check character */
    private static String id(String first17) {
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (first17.charAt(i) - '0') * WEIGHTS[i];
        }
        // Same table as CHECK_CODES, so the appended character is always the valid one.
        return first17 + "10X98765432".charAt(sum % 11);
    }

    private static String born(Calendar day) {
        // Region 110105, the calendar's yyyyMMdd, then sequence 001; each %< reuses the one
        // argument.
        return id(String.format("110105%tY%<tm%<td001", day));
    }

    @Test
    public void eighteenCharacterIdsNeedTheirCheckCharacterAndARealPastBirthDate() {
        assertTrue(IdCardUtil.isValidCard("11010519491231002X"));
        assertTrue(IdCardUtil.isValidCard("11010519491231002x"));
        assertFalse(IdCardUtil.isValidCard("110105194912310021"));
        // Correct check characters, but day 30 of February and month 13, so only the date check
        // rejects these.
        assertFalse(IdCardUtil.isValidCard(id("11010519490230001")));
        assertFalse(IdCardUtil.isValidCard(id("11010519491301001")));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        assertFalse(IdCardUtil.isValidCard(born(tomorrow)));
        // Sixteen characters is neither accepted length.
        assertFalse(IdCardUtil.isValidCard("1101051949123100"));
    }

    @Test
    public void fifteenDigitIdsCarryA1900sBirthDate() {
        assertTrue(IdCardUtil.isValidCard("110105491231002"));
        assertFalse(IdCardUtil.isValidCard("110105490231002"));
        // A 15-character ID may not end in X.
        assertFalse(IdCardUtil.isValidCard("11010549123100X"));
        // This ID's birthday is 31 December, and only on that day has it already come this year.
        int birthdayToday = isDec31() ? 0 : 1;
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 1949 - birthdayToday, IdCardUtil.getAgeByCard("110105491231002"));
    }

    @Test
    public void ageTurnsOnTheBirthdayNotItsEve() {
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.YEAR, -18);
        assertEquals(18, IdCardUtil.getAgeByCard(born(birthday)));
        Calendar eve = Calendar.getInstance();
        eve.add(Calendar.YEAR, -18);
        eve.add(Calendar.DAY_OF_MONTH, 1);
        // One day short of 18 years still counts as 17.
        assertEquals(17, IdCardUtil.getAgeByCard(born(eve)));
    }

    private static boolean isDec31() {
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.MONTH) == Calendar.DECEMBER && now.get(Calendar.DAY_OF_MONTH) == 31;
    }
}
