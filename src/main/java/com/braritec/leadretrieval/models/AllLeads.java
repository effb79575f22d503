/*
 * Represents one captured lead as a flat record of seventeen string fields. A record can be filled
 * from the current row of a database cursor, from a Parcel, or through its setters. writeToParcel
 * and the Parcel constructor move the same seventeen values in the same fixed order, which lets a
 * record be passed between Android components and rebuilt on the other side. Every value,
 * including the sync flag and the dates, stays a String, so no parsing or checking happens here.
 */
package com.braritec.leadretrieval.models;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class AllLeads implements Parcelable {
    /**
     * The fields are public and mix capitalized and lower-case names, so code can set them
     * directly without going through the setters.
     */
    public String VisitorNumber;
    public String FirstName;
    public String LastName;
    public String Company;
    public String Email;
    public String Mobile;
    public String Lead;
    public String Notes;
    public String deviceId;
    public String userId;
    public String editDate;
    public String isSync;
    public String eventId;
    public String visitorId;
    public String JobTitle;
    public String Country;
    public String UserName;

    /**
     * Leaves every field null; callers fill the record through the setters or the public fields.
     */
    public AllLeads() {
    }

    /**
     * Reads the row the cursor is on at the moment, so the caller must move it onto a valid row
     * first; this constructor neither moves nor closes the cursor. Each value is found by its
     * column name, and those names must match the table exactly. Some of them differ from the
     * field names, for example DeviceId and UserID for deviceId and userId.
     */
    public AllLeads(Cursor cursor) {
        setVisitorNumber(cursor.getString(cursor.getColumnIndex("VisitorNumber")));
        setFirstName(cursor.getString(cursor.getColumnIndex("FirstName")));
        setLastName(cursor.getString(cursor.getColumnIndex("LastName")));
        setCompany(cursor.getString(cursor.getColumnIndex("Company")));
        setEmail(cursor.getString(cursor.getColumnIndex("Email")));
        setMobile(cursor.getString(cursor.getColumnIndex("Mobile")));
        setLead(cursor.getString(cursor.getColumnIndex("Lead")));
        setNotes(cursor.getString(cursor.getColumnIndex("Notes")));
        setDeviceId(cursor.getString(cursor.getColumnIndex("DeviceId")));
        setUserId(cursor.getString(cursor.getColumnIndex("UserID")));
        setEditDate(cursor.getString(cursor.getColumnIndex("EditDate")));
        // IsSync is kept as the raw text of the column, not turned into a boolean.
        setIsSync(cursor.getString(cursor.getColumnIndex("IsSync")));
        setEventId(cursor.getString(cursor.getColumnIndex("EventId")));
        setVisitorId(cursor.getString(cursor.getColumnIndex("VisitorId")));
        setJobTitle(cursor.getString(cursor.getColumnIndex("JobTitle")));
        setCountry(cursor.getString(cursor.getColumnIndex("Country")));
        setUserName(cursor.getString(cursor.getColumnIndex("UserName")));
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getVisitorNumber() {
        return VisitorNumber;
    }

    public void setVisitorNumber(String visitorNumber) {
        VisitorNumber = visitorNumber;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public String getCompany() {
        return Company;
    }

    public void setCompany(String company) {
        Company = company;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getLead() {
        return Lead;
    }

    public void setLead(String lead) {
        Lead = lead;
    }

    public String getNotes() {
        return Notes;
    }

    public void setNotes(String notes) {
        Notes = notes;
    }

    public String getEditDate() {
        return editDate;
    }

    public void setEditDate(String editDate) {
        this.editDate = editDate;
    }

    public String getIsSync() {
        return isSync;
    }

    public void setIsSync(String isSync) {
        this.isSync = isSync;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getVisitorId() {
        return visitorId;
    }

    public void setVisitorId(String visitorId) {
        this.visitorId = visitorId;
    }

    public String getJobTitle() {
        return JobTitle;
    }

    public void setJobTitle(String jobTitle) {
        JobTitle = jobTitle;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }


    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    /**
     * Returns 0 because the record holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all seventeen fields in declaration order. The Parcel constructor reads them back by
     * position, not by name, so adding, removing or reordering a line here without the same change
     * there shifts every later value into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeString accepts null, so a field that was never set comes back as null after
        // the round trip.
        dest.writeString(this.VisitorNumber);
        dest.writeString(this.FirstName);
        dest.writeString(this.LastName);
        dest.writeString(this.Company);
        dest.writeString(this.Email);
        dest.writeString(this.Mobile);
        dest.writeString(this.Lead);
        dest.writeString(this.Notes);
        dest.writeString(this.deviceId);
        dest.writeString(this.userId);
        dest.writeString(this.editDate);
        dest.writeString(this.isSync);
        dest.writeString(this.eventId);
        dest.writeString(this.visitorId);
        dest.writeString(this.JobTitle);
        dest.writeString(this.Country);
        dest.writeString(this.UserName);
    }

    /**
     * Reads the values in exactly the order writeToParcel wrote them; for example, the ninth
     * string read becomes deviceId because deviceId was the ninth one written.
     */
    protected AllLeads(Parcel in) {
        this.VisitorNumber = in.readString();
        this.FirstName = in.readString();
        this.LastName = in.readString();
        this.Company = in.readString();
        this.Email = in.readString();
        this.Mobile = in.readString();
        this.Lead = in.readString();
        this.Notes = in.readString();
        this.deviceId = in.readString();
        this.userId = in.readString();
        this.editDate = in.readString();
        this.isSync = in.readString();
        this.eventId = in.readString();
        this.visitorId = in.readString();
        this.JobTitle = in.readString();
        this.Country = in.readString();
        this.UserName = in.readString();
    }

    /**
     * Android looks up this static CREATOR by name to rebuild records from a Parcel, one at a time
     * or as an array.
     */
    public static final Creator<AllLeads> CREATOR = new Creator<AllLeads>() {
        @Override
        public AllLeads createFromParcel(Parcel source) {
            return new AllLeads(source);
        }

        @Override
        public AllLeads[] newArray(int size) {
            return new AllLeads[size];
        }
    };
}
