// Player library (missing part, rewritten).
package com.calbeto.pdk.renderer.processes.managers.decoder;

public interface IUrlDecoder {
    String decodeComponent(String value);

    String decodeQueryString(String value);
}
