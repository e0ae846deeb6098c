/*
 * Holds one contact's details as six strings, set at once by the constructor and exposed through
 * matching getters and setters; the multi-line texts are stored as given, with no parsing.
 */
package com.selderio.app.Models;

/**
 * One phone contact. contactPhoto is either the path of the cached PNG or the default image's
 * resource id as a string; the phone, email and other texts hold one labelled line per entry.
 */
public class ContactModel {
    String contactId;
    String contactName;
    /**
     * The number, email and other texts may span several lines, one labelled entry per line, so
     * splitting on line breaks gives the single entries; the constructor also accepts an empty
     * string or null for a contact with no entries of a kind.
     */
    String contactNumber;
    String contactEmail;
    /**
     * A reader of this field gets either a file path or a resource id written as digits, so it has
     * to tell the two apart before it can show the photo.
     */
    String contactPhoto;
    String contactOtherDetails;

    public ContactModel(String contactId, String contactName, String contactNumber, String contactEmail,
                        String contactPhoto, String contactOtherDetails) {
        this.contactId = contactId;
        this.contactName = contactName;
        this.contactNumber = contactNumber;
        this.contactEmail = contactEmail;
        this.contactPhoto = contactPhoto;
        this.contactOtherDetails = contactOtherDetails;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public String getContactPhoto() {
        return contactPhoto;
    }

    public void setContactPhoto(String contactPhoto) {
        this.contactPhoto = contactPhoto;
    }

    public String getContactOtherDetails() {
        return contactOtherDetails;
    }

    public void setContactOtherDetails(String contactOtherDetails) {
        this.contactOtherDetails = contactOtherDetails;
    }
}
