/*
 * Holds a user's nickname, gender and age. needsEvaluation has no setter here, so code in this
 * class never changes it from false; the Gson copy in UserCopyHelper carries it over.
 */
package hd.infinityteam.girlsnumberforwhats.chatapp.util;

public class ProfileInfo {
    private String nick, gender;
    private long age;
    private boolean needsEvaluation;

    public String getNick() { return nick; }
    public void setNick(String nick) { this.nick = nick; }
    public String getGender() { return gender; }
    public void setGender(String gender) { this.gender = gender; }
    public long getAge() { return age; }
    public void setAge(long age) { this.age = age; }
    public boolean needsEvaluation() { return needsEvaluation; }
}
