/*
 * Models one paged JSON response listing contracts. Gson fills the private fields by reflection,
 * since no class here has setters or constructors. A ContractResponse holds the paging counters
 * and a list of Contract entries. Each Contract holds its metadata and its plcontract$ settings,
 * plus nested billing-schedule and subscription-id lists. Missing numbers and flags stay 0 or
 * false, and missing strings and lists stay null, so callers must tell a missing value from a real
 * zero or false themselves.
 */
package tv.accedo.nbcu.domain.theplatform;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ContractResponse implements Serializable {

    /**
     * Serialization version stamp: changing it makes instances serialized under the old value fail
     * to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -6089209135535667101L;

    /**
     * The paging counters are kept exactly as the response gives them, and nothing here checks
     * entryCount against the size of entries.
     */
    private int startIndex;
    private int itemsPerPage;
    private int entryCount;
    /**
     * Null when the response has no entries member, while an empty JSON array gives an empty list.
     */
    private List<Contract> entries;

    public int getStartIndex() {
        return startIndex;
    }

    public int getItemsPerPage() {
        return itemsPerPage;
    }

    public int getEntryCount() {
        return entryCount;
    }

    public List<Contract> getEntries() {
        // Returns the stored list itself, so a change made by one caller is seen by every other
        // holder of this response.
        return entries;
    }

    /**
     * One contract entry. Unannotated fields use their own name as the JSON key, which works
     * because $ is legal in Java identifiers: under Gson's default naming, plcontract$currency
     * reads the key "plcontract$currency".
     */
    public static class Contract  implements Serializable {

        /**
         * Each nested Serializable class carries its own stamp, checked apart from the outer
         * class's stamp.
         */
        private static final long serialVersionUID = 4431290750280384271L;

        private String id;

        private String guid;

        private String title;

        private String description;

        /**
         * Kept as the raw long the response sends, with no unit or time zone applied, and it reads
         * as 0 when absent.
         */
        private long added;

        private String ownerId;

        private String addedByUserId;

        private String updatedByUserId;

        private int version;

        private boolean locked;

        /**
         * The annotation is needed because the field name isActive differs from the JSON key;
         * without it the flag would stay false whatever the response says.
         */
        @SerializedName("plcontract$active")
        private boolean isActive;

        private String plcontract$currency;

        private String plcontract$originalProductId;

        private String plcontract$originalSubscriptionId;

        private String plcontract$subscriptionUnits;

        private int plcontract$billingFrequency;

        private int plcontract$subscriptionLength;

        private int plcontract$requiredContractDuration;

        private String plcontract$activePaymentInstrumentId;

        /**
         * Start and end dates are raw long values with no conversion, so an absent date reads as 0
         * and sorts before any real one.
         */
        private long plcontract$contractStartDate;

        private boolean plcontract$autoRenew;

        private boolean plcontract$autoRollover;

        private boolean plcontract$extendable;

        private boolean plcontract$taxIncluded;

        private long plcontract$contractEndDate;

        /**
         * Null when absent; elements are read as BillingSchedule objects.
         */
        private List<BillingSchedule> plcontract$billingSchedule;

        private boolean plcontract$refundOnCancel;

        private int plcontract$billingCommencement;

        private String plcontract$rolloverSubscriptionId;

        private List<ChangeableSubscriptionIds> plcontract$changeableSubscriptionIds;

        private List<RequiredSubscriptionIds> plcontract$requiredSubscriptionIds;

        private long updated;

        public String getId() {
            return id;
        }

        public String getGuid() {
            return guid;
        }

        public long getUpdated() {
            return updated;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public long getAdded() {
            return added;
        }

        public String getOwnerId() {
            return ownerId;
        }

        public String getAddedByUserId() {
            return addedByUserId;
        }

        public String getUpdatedByUserId() {
            return updatedByUserId;
        }

        public int getVersion() {
            return version;
        }

        public boolean isLocked() {
            return locked;
        }

        public boolean isActive() {
            return isActive;
        }

        public String getPlcontract$currency() {
            return plcontract$currency;
        }

        public String getPlcontract$originalProductId() {
            return plcontract$originalProductId;
        }

        public String getPlcontract$originalSubscriptionId() {
            return plcontract$originalSubscriptionId;
        }

        public String getPlcontract$subscriptionUnits() {
            return plcontract$subscriptionUnits;
        }

        public int getPlcontract$billingFrequency() {
            return plcontract$billingFrequency;
        }

        public int getPlcontract$subscriptionLength() {
            return plcontract$subscriptionLength;
        }

        public int getPlcontract$requiredContractDuration() {
            return plcontract$requiredContractDuration;
        }

        public long getPlcontract$contractStartDate() {
            return plcontract$contractStartDate;
        }

        public boolean isPlcontract$autoRenew() {
            return plcontract$autoRenew;
        }

        public boolean isPlcontract$autoRollover() {
            return plcontract$autoRollover;
        }

        public boolean isPlcontract$extendable() {
            return plcontract$extendable;
        }

        public boolean isPlcontract$taxIncluded() {
            return plcontract$taxIncluded;
        }

        public long getPlcontract$contractEndDate() {
            return plcontract$contractEndDate;
        }

        public List<BillingSchedule> getPlcontract$billingSchedule() {
            return plcontract$billingSchedule;
        }

        public boolean isPlcontract$refundOnCancel() {
            return plcontract$refundOnCancel;
        }

        public int getPlcontract$billingCommencement() {
            return plcontract$billingCommencement;
        }

        public String getPlcontract$rolloverSubscriptionId() {
            return plcontract$rolloverSubscriptionId;
        }

        public List<ChangeableSubscriptionIds> getPlcontract$changeableSubscriptionIds() {
            return plcontract$changeableSubscriptionIds;
        }

        public List<RequiredSubscriptionIds> getPlcontract$requiredSubscriptionIds() {
            return plcontract$requiredSubscriptionIds;
        }

        public String getPlcontract$activePaymentInstrumentId() {
            return plcontract$activePaymentInstrumentId;
        }


        /**
         * One billing period: start and end values, an amount, and the policy ids it applies to.
         */
        private static class BillingSchedule implements Serializable {

            private static final long serialVersionUID = -997035754455050528L;

            private long plcontract$startDate;

            private long plcontract$endDate;

            /**
             * The amount is a double, so sums can pick up binary rounding: 0.1 + 0.2 gives
             * 0.30000000000000004.
             */
            private double plcontract$amount;

            private List<String> plcontract$subjectPolicyIds;

            public long getPlcontract$startDate() {
                return plcontract$startDate;
            }

            public long getPlcontract$endDate() {
                return plcontract$endDate;
            }

            public double getPlcontract$amount() {
                return plcontract$amount;
            }

            public List<String> getPlcontract$subjectPolicyIds() {
                return plcontract$subjectPolicyIds;
            }
        }


        /**
         * Has no fields, so Gson skips every member of each JSON element and only the count of
         * elements in the list carries over.
         */
        private static class ChangeableSubscriptionIds implements Serializable {

            private static final long serialVersionUID = 6946357043526690475L;
        }

        /**
         * Fieldless like ChangeableSubscriptionIds, so each element keeps nothing from its JSON
         * object.
         */
        private static class RequiredSubscriptionIds implements Serializable {


            private static final long serialVersionUID = 4572027116956737206L;
        }
    }


}
