package com.dravonex.evv.Dao;

/**
 * One message: its text, who created it and when, all kept as plain strings.
 */
public class MessageDetails {

    String message;
    String create_by;
    String created_at;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCreate_by() {
        return create_by;
    }

    public void setCreate_by(String create_by) {
        this.create_by = create_by;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
