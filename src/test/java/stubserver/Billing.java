package stubserver;

/**
 * Test code alone sets a user of the stand-in server paid or in trial: the server itself always
 * answers unpaid.
 */
public class Billing {

    /**
     * Sets a user's subscription (status "1"/"11" active, "4" in process, "5" unpaid,
     * "9" trial, "10" suspended), pack and expiry date ("yyyy-MM-dd"). The number may carry "+".
     */
    public static void setSubscription(StubServer server, String msisdn, String status, String packType, String packId, String packName, String expiryDate) {
        synchronized (server.accounts) {
            Accounts.Account a = server.accounts.account(msisdn);
            a.subscriptionStatus = status;
            a.packType = packType == null ? "" : packType;
            a.packId = packId == null ? "" : packId;
            a.packName = packName == null ? "" : packName;
            a.packPurchaseType = packId == null || packId.isEmpty() ? "" : "1";
            a.expiryDate = expiryDate == null ? "" : expiryDate;
        }
    }

    /** Sets a user's trial mode status ("E" eligible, "A" active, "N" none) and seconds. */
    public static void setTrial(StubServer server, String msisdn, String trialModeStatus, int trialStreamingDuration) {
        synchronized (server.accounts) {
            Accounts.Account a = server.accounts.account(msisdn);
            a.trialModeStatus = trialModeStatus;
            a.trialStreamingDuration = trialStreamingDuration;
        }
    }
}
