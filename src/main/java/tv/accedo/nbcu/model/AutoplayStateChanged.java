/*
 * Payload holding whether autoplay is enabled; the flag stays mutable through its setter and is
 * readable package-wide.
 */
package tv.accedo.nbcu.model;

public class AutoplayStateChanged {

    boolean isAutoPlayEnabled;

    public AutoplayStateChanged(boolean isAutoPlayEnabled) {
        this.isAutoPlayEnabled = isAutoPlayEnabled;
    }

    public boolean isAutoPlayEnabled() {
        return isAutoPlayEnabled;
    }
    public void setIsAutoPlayEnabled(boolean isAutoPlayEnabled){
        this.isAutoPlayEnabled = isAutoPlayEnabled;
    }

}
