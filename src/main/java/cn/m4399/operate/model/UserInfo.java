/*
 * Holds the user's ID-card state as an int starting at ID_CARD_NONE. The setter stores whatever
 * number the server sends.
 */
package cn.m4399.operate.model;

public class UserInfo {
    public static final int ID_CARD_NONE = 0;
    public static final int ID_CARD_MINOR = 1;
    public static final int ID_CARD_ADULT = 2;

    private int idCardState = ID_CARD_NONE;

    public int getIdCardState() {
        return idCardState;
    }

    public void setIdCardState(int idCardState) {
        this.idCardState = idCardState;
    }
}
