/*
 * Immutable record of one listed profile: name, number, city, age and status as strings plus an
 * int image, all set once in the constructor and read through getters.
 */
package hd.infinityteam.girlsnumberforwhats.model;

public class Profile {
    private final String name, number, city, age, status;
    private final int image;

    /**
     * The argument order puts image between city and age.
     */
    public Profile(String name, String number, String city, int image, String age, String status) {
        this.name = name;
        this.number = number;
        this.city = city;
        this.image = image;
        this.age = age;
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getCity() {
        return city;
    }

    public int getImage() {
        return image;
    }

    public String getAge() {
        return age;
    }

    public String getStatus() {
        return status;
    }
}
