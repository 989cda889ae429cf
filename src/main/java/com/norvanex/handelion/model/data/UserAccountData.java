/*
 * Plain mutable bean for one user row of the report. Every field starts as null, and setters store
 * values without checks.
 */
package com.norvanex.handelion.model.data;

/**
 * One user row of the user accounts report.
 */
public class UserAccountData {

    private String userName;
    private String firstName;
    private String lastName;
    private String email;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

}
