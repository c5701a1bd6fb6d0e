package tv.accedo.nbcu.model;

/**
 * Payload of the send-email call. It has the shape of UpsertDataPayload without the subscription
 * status and date, which Gson leaves out because they are null:
 * {"email":e,"values":{"values":{"EMAIL":e,"FIRSTNAME":f,"LASTNAME":l}}}.
 */
public class SendEmailDataPayload extends UpsertDataPayload {

    public SendEmailDataPayload(String email, String firstname, String surname) {
        super(email, firstname, surname, null, null);
    }
}
