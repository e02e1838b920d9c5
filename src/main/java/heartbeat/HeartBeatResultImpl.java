/*
 * Holds a user agent with its list of used dates; HeartBeatEncodeTask reads both getters when
 * building the header. Equality and hashing use only these two fields.
 */
package heartbeat;

import java.util.List;

import util.StringBuilders;

public final class HeartBeatResultImpl extends HeartBeatResult {

    public final String userAgent;
    public final List<String> usedDates;

    public HeartBeatResultImpl(final String userAgent, final List<String> usedDates) {
        // Nulls are rejected with NullPointerException, userAgent first, so equals and hashCode
        // can dereference both fields unchecked.
        if (userAgent == null) {
            throw new NullPointerException("Null userAgent");
        } else {
            this.userAgent = userAgent;
            if (usedDates == null) {
                throw new NullPointerException("Null usedDates");
            } else {
                this.usedDates = usedDates;
            }
        }
    }

    @Override
    public List<String> getUsedDates() {
        return this.usedDates;
    }

    @Override
    public String getUserAgent() {
        return this.userAgent;
    }

    @Override
    public boolean equals(final Object o) {
        boolean equal;
        if (o == this) {
            equal = true;
        } else {
            // Any HeartBeatResult compares through its getters, so other subclasses with the same
            // agent and dates are equal.
            if (!(o instanceof HeartBeatResult)) {
                equal = false;
            } else {
                final HeartBeatResult other = (HeartBeatResult)o;
                if (!this.userAgent.equals(other.getUserAgent()) || !this.usedDates.equals(other.getUsedDates())) {
                    equal = false;
                } else {
                    equal = true;
                }
            }
        }
        return equal;
    }

    @Override
    public int hashCode() {
        // Mixes both fields with the multiplier 1000003; int multiplication wraps on overflow, and
        // equal objects hash equally because equals uses the same fields.
        return ((this.userAgent.hashCode() ^ 1000003) * 1000003 ^ this.usedDates.hashCode());
    }

    @Override
    public String toString() {
        final StringBuilder text = StringBuilders.of("HeartBeatResult{userAgent=");
        text.append(this.userAgent);
        text.append(", usedDates=");
        text.append(this.usedDates);
        text.append("}");
        return text.toString();
    }

}
