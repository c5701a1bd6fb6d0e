/*
 * Holds a signature and its timestamp from a JSON response, both kept as strings with no parsing
 * or checking.
 */
package tv.accedo.nbcu.domain.theplatform;

import java.io.Serializable;

public class GigyaSignatureResponse implements Serializable {

    private static final long serialVersionUID = -387308210226704073L;

    private String sig;
    private String timestamp;

    public String getTimestamp() {
        return timestamp;
    }

    public String getSig() {
        return sig;
    }
}
