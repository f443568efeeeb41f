package core.talnovex.contacts;

import java.util.ArrayList;

/**
 * One device contact as it is sent to the web client: ids, names, numbers and the file name of its
 * photo in the contacts folder.
 */
public class ContactUser {
    private String id;
    private String full_name;
    private String first_name;
    private String last_name;
    private String middle_name;
    private String img_name;
    public ArrayList<String> phone_numbers;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public void setMiddle_name(String middle_name) {
        this.middle_name = middle_name;
    }

    public void setImg_name(String img_name) {
        this.img_name = img_name;
    }

    public void setPhone_numbers(ArrayList<String> phone_numbers) {
        this.phone_numbers = phone_numbers;
    }

    @Override
    public String toString() {
        return id + " " + full_name + " " + phone_numbers + " " + img_name;
    }
}
