/*
 * Holds a HeartBeatResult value with a user agent and a list of used dates, both required
 * non-null. equals accepts any HeartBeatResult and compares both fields. usedDates is compared
 * with List.equals, so element order matters.
 */
package app.heartbeat;

import java.util.List;

final class HeartBeatResultData extends HeartBeatResult {
    private final String userAgent;
    private final List<String> usedDates;

    HeartBeatResultData(String userAgent, List<String> usedDates) {
        if (userAgent == null) {
            throw new NullPointerException("Null userAgent");
        }
        this.userAgent = userAgent;
        if (usedDates == null) {
            throw new NullPointerException("Null usedDates");
        }
        this.usedDates = usedDates;
    }

    @Override // app.heartbeat.HeartBeatResult
    public List<String> getUsedDates() {
        return this.usedDates;
    }

    @Override // app.heartbeat.HeartBeatResult
    public String getUserAgent() {
        return this.userAgent;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof HeartBeatResult) {
            HeartBeatResult heartBeatResult = (HeartBeatResult) obj;
            if (this.userAgent.equals(heartBeatResult.getUserAgent()) && this.usedDates.equals(heartBeatResult.getUsedDates())) {
                return true;
            }
            return false;
        }
        return false;
    }

    public int hashCode() {
        // Mixes the user agent hash and the list hash with 1000003, so results with equal fields
        // hash alike.
        return ((this.userAgent.hashCode() ^ 1000003) * 1000003) ^ this.usedDates.hashCode();
    }

    public String toString() {
        return "HeartBeatResult{userAgent=" + this.userAgent + ", usedDates=" + this.usedDates + "}";
    }
}
