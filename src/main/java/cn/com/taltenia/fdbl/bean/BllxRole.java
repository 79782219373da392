/*
 * Holds one role's number and name, with getters and setters and a toString that prints both
 * values.
 */
package cn.com.taltenia.fdbl.bean;

public class BllxRole  {
    public String getRoleBh() {
        return roleBh;
    }

    @Override
    public String toString() {
        return "BllxRole{" +
                "roleBh='" + roleBh + '\'' +
                ", roleMc='" + roleMc + '\'' +
                '}';
    }

    public void setRoleBh(String roleBh) {
        this.roleBh = roleBh;
    }

    public String getRoleMc() {
        return roleMc;
    }

    public void setRoleMc(String roleMc) {
        this.roleMc = roleMc;
    }

    /**
     * Declared after the methods that use them; both are package-private and start as null.
     */
    String roleBh;
    String roleMc;
}
