/*
 * Carries one person's identity details (name, nation, ID number, birthday, sex, address, age and
 * passport number) plus a head image, and lets them pass between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the fields in exactly the same
 * order and with the same types. CREATOR connects that constructor to the framework. Fields are
 * package-private, so classes in the same package can also set them directly instead of through
 * the setters.
 */
package cn.com.taltenia.fdbl.bean;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class IDBean implements Parcelable{

    String name;
    String nation;
    String idNum;
    String birthday;
    String sex;
    String address;
    int age;
    String passportNum;

    public String getPassportNum() {
        return passportNum;
    }

    public void setPassportNum(String passportNum) {
        this.passportNum = passportNum;
    }

    /**
     * The image is held as a Bitmap and goes into the parcel along with the text fields.
     */
    Bitmap headImg;

    public Bitmap getHeadImg() {
        return headImg;
    }

    public IDBean(){}

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getIdNum() {
        return idNum;
    }

    public void setIdNum(String idNum) {
        this.idNum = idNum;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    /**
     * Sets every field except passportNum, which stays null until setPassportNum is called.
     */
    public IDBean(String name, String nation, String idNum, String birthday, String sex, String address, int age, Bitmap headImg) {
        this.name = name;
        this.nation = nation;
        this.idNum = idNum;
        this.birthday = birthday;
        this.sex = sex;
        this.address = address;
        this.age = age;
        this.headImg = headImg;
    }

    public void setHeadImg(Bitmap headImg) {
        this.headImg = headImg;
    }

    /**
     * Reads values back in the order writeToParcel wrote them: six strings, then passportNum, then
     * age, then the image. A new field has to go at the same position in both methods, or every
     * later value is read from the wrong place.
     */
    protected IDBean(Parcel in) {
        name = in.readString();
        nation = in.readString();
        idNum = in.readString();
        birthday = in.readString();
        sex = in.readString();
        address = in.readString();
        passportNum = in.readString();
        age = in.readInt();
        // Bitmap's class loader is passed so the image can be rebuilt; a null headImg written on
        // the other side comes back as null.
        headImg = in.readParcelable(Bitmap.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(nation);
        dest.writeString(idNum);
        dest.writeString(birthday);
        dest.writeString(sex);
        dest.writeString(address);
        dest.writeString(passportNum);
        dest.writeInt(age);
        dest.writeParcelable(headImg, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field by name when unparcelling, and newArray lets it allocate
     * typed arrays of beans.
     */
    public static final Creator<IDBean> CREATOR = new Creator<IDBean>() {
        @Override
        public IDBean createFromParcel(Parcel in) {
            return new IDBean(in);
        }

        @Override
        public IDBean[] newArray(int size) {
            return new IDBean[size];
        }
    };


}
