/*
 * Turns numeric strings into whole-number text, and unescapes HTML/XML entities with Android's
 * Html parser, behind the IFormatter interface.
 */
package com.calbeto.pdk.renderer.parsers.m3u8.domain.formatter;

import android.text.Html;

import java.text.DecimalFormat;

/**
 * Android implementation of IFormatter
 */
public class DecimalFormatterAndroid implements IFormatter {

    @Override
    public String removeDecimalFormat(String inStr) {
        double outVal = Double.parseDouble(inStr);
        // The "###" pattern drops the fraction with half-even rounding, so "12.5" becomes "12" and
        // "13.5" becomes "14"; non-numeric input throws in parseDouble.
        DecimalFormat df = new DecimalFormat("###");
        return df.format(outVal);
    }

    @Override
    public String decodeXml(String s) {
        // Null and empty strings come back unchanged, without passing through Html.
        if(s != null && !s.isEmpty()) {
            return Html.fromHtml(s).toString();
        } else {
            return s;
        }
    }
}
