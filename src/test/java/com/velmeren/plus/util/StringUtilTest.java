/*
 * Fixes isEmpt as true only for null and the empty string, so a single space counts as text.
 */
package com.velmeren.plus.util;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StringUtilTest {

    @Test
    public void isEmptOnlyForNullAndEmpty() {
        assertTrue(StringUtil.isEmpt(null));
        assertTrue(StringUtil.isEmpt(""));
        assertFalse(StringUtil.isEmpt(" "));
        assertFalse(StringUtil.isEmpt("a"));
    }
}
