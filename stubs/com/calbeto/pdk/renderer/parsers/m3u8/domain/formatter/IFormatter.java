// Player library (missing part, rewritten).
package com.calbeto.pdk.renderer.parsers.m3u8.domain.formatter;

public interface IFormatter {
    String removeDecimalFormat(String number);

    String decodeXml(String s);
}
