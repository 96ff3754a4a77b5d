/*
 * Holds the user's avatar URL, name, mail, phone and password, set once in the constructor and
 * read through getters. It is Serializable so ChooseActivity can pass it to MainActivity as an
 * intent extra. HelperUtils stores the same five values as JSON.
 */
package com.norrolin.Manager.bean;

import java.io.Serializable;

/**
 * The signed-in user. The password is kept so that a later start can sign in again silently.
 */
public class User implements Serializable {

    private String headimageUrl;
    private String username;
    private String mail;
    private String phone;
    private String password;

    public User(String headimageUrl, String username, String mail, String phone, String password) {
        this.headimageUrl = headimageUrl;
        this.username = username;
        this.mail = mail;
        this.phone = phone;
        this.password = password;
    }

    public String getHeadimageUrl() {
        return headimageUrl;
    }

    public String getUsername() {
        return username;
    }

    public String getMail() {
        return mail;
    }

    public String getPhone() {
        return phone;
    }

    public String getPassword() {
        return password;
    }
}
