/*
 * A user's search filters (gender and age bounds) and an optional time until which searching is
 * blocked.
 */
package hd.infinityteam.girlsnumberforwhats.chatapp.util;

import java.util.Date;

public class SearchInfo {
    private String gender;
    private long minAge, maxAge;
    private Date blockedUntil;

    public String getGender() { return gender; }
    public void setGender(String gender) { this.gender = gender; }
    public long getMinAge() { return minAge; }
    public void setMinAge(long minAge) { this.minAge = minAge; }
    public long getMaxAge() { return maxAge; }
    public void setMaxAge(long maxAge) { this.maxAge = maxAge; }
    public Date getBlockedUntil() { return blockedUntil; }
    /**
     * Blocked only while blockedUntil is set and later than now; null or a past date means not
     * blocked.
     */
    public boolean isBlocked() { return blockedUntil != null && blockedUntil.after(new Date()); }
}
