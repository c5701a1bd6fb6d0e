/*
 * Read-only holder: no shown method sets its private fields, so they keep Java defaults (false and
 * null) unless filled reflectively, for example by a JSON mapper.
 */
package tv.accedo.nbcu.model;

public class ExtraTargetResponse {


    public ExtraTargetResponse() {
    }


    private boolean error;
    private boolean etReady;
    private ResponsesEntity responses;

    public boolean isError() {
        return error;
    }

    public boolean isEtReady() {
        return etReady;
    }

    public ResponsesEntity getResponsesEntity() {
        return responses;
    }


    public static class ResponsesEntity {
        private boolean hasErrors;

        public boolean isHasErrors() {
            return hasErrors;
        }

    }
}
