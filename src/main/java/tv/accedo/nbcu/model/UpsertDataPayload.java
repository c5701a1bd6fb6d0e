/*
 * Builds a JSON body for an upsert. The constructor stores the email at the top level and again in
 * a nested values object, together with first name, last name, subscription status and a ts
 * string. getText serializes the whole object with Gson. Gson's default naming keeps Java field
 * names as JSON keys, so the upper-case field names appear as the keys.
 */
package tv.accedo.nbcu.model;

import com.google.gson.Gson;

public class UpsertDataPayload {
    private String email;
    private ValuesEntity values;

    public UpsertDataPayload(String userSetEmail, String firstname, String surname, String subscriptionState, String ts) {
        setEmail(userSetEmail);
        ValuesEntity.Values params = new ValuesEntity.Values();
        params.setEMAIL(userSetEmail);
        params.setFIRSTNAME(firstname);
        params.setLASTNAME(surname);
        params.setSEESO_SUB_STATUS(subscriptionState);
        params.setSEESO_SUB_DATE(ts);
        ValuesEntity entity = new ValuesEntity();
        entity.setValues(params);
        setValues(entity);
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setValues(ValuesEntity values) {
        this.values = values;
    }

    /**
     * With Gson's default settings the output has the shape
     * {"email":…,"values":{"values":{"EMAIL":…,"FIRSTNAME":…,…}}}, and null fields are left out.
     */
    public String getText() {
        Gson gson = new Gson();
        String jsonStr = gson.toJson(this);
        return jsonStr;

    }


    public static class ValuesEntity {

        public void setValues(Values values) {
            this.values = values;
        }

        public Values getValues() {
            return values;
        }

        private Values values;


        /**
         * These field names are the JSON keys, so renaming any of them changes the serialized
         * output.
         */
        public static class Values {
            private String EMAIL;
            private String FIRSTNAME;
            private String LASTNAME;
            private String SEESO_SUB_STATUS;
            private String SEESO_SUB_DATE;

            public void setEMAIL(String EMAIL) {
                this.EMAIL = EMAIL;
            }

            public void setFIRSTNAME(String FIRSTNAME) {
                this.FIRSTNAME = FIRSTNAME;
            }

            public void setLASTNAME(String LASTNAME) {
                this.LASTNAME = LASTNAME;
            }

            public void setSEESO_SUB_STATUS(String SEESO_SUB_STATUS) {
                this.SEESO_SUB_STATUS = SEESO_SUB_STATUS;
            }

            public void setSEESO_SUB_DATE(String SEESO_SUB_DATE) {
                this.SEESO_SUB_DATE = SEESO_SUB_DATE;
            }
        }
    }
}
