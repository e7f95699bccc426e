/*
 * Stand-in for the Facebook SDK (needs a Facebook app id, which this build has none of): the signed-in Facebook profile; with no Facebook login there is none.
 */
package com.facebook;

public final class Profile {
    private final String id;
    private final String firstName;
    private final String lastName;

    private Profile(String id, String firstName, String lastName) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public static Profile getCurrentProfile() {
        return null;
    }

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getName() {
        return firstName + " " + lastName;
    }
}
