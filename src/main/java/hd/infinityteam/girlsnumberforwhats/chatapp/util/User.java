/*
 * Pairs a ProfileInfo and a SearchInfo. Both stay null until set, and UserCopyHelper copies the
 * whole pair.
 */
package hd.infinityteam.girlsnumberforwhats.chatapp.util;

public class User {
    private ProfileInfo profileInfo;
    private SearchInfo searchInfo;

    public ProfileInfo getProfileInfo() { return profileInfo; }
    public void setProfileInfo(ProfileInfo profileInfo) { this.profileInfo = profileInfo; }
    public SearchInfo getSearchInfo() { return searchInfo; }
    public void setSearchInfo(SearchInfo searchInfo) { this.searchInfo = searchInfo; }
}
