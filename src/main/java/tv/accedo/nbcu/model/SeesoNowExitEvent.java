/*
 * Empty payload with no fields; its type is its only content.
 */
package tv.accedo.nbcu.model;

public class SeesoNowExitEvent {

    public SeesoNowExitEvent() {
    }
}
