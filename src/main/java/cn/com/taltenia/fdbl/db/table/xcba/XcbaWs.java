/*
 * Maps a row of T_XCBA_WENSHU_INFO for the xUtils ORM, lets the same object pass between Android
 * components as a Parcelable, and lets it be listed in a pickerview, where NAME is the shown text.
 * The parcel carries ten fields in a fixed order: writeToParcel writes them and the Parcel
 * constructor reads them back in that same order, so the two must change together. WENSHU_ID is
 * kept in the database but left out of the parcel, equals and hashCode. A copy rebuilt from a
 * parcel therefore has a null WENSHU_ID and still equals the object it came from.
 */
package cn.com.taltenia.fdbl.db.table.xcba;

import android.os.Parcel;
import android.os.Parcelable;

import com.bigkoo.pickerview.model.IPickerViewData;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 文书信息表
 */
@Table(name = "T_XCBA_WENSHU_INFO")
public class XcbaWs implements Parcelable, IPickerViewData {

	/**
	 * Not parceled and not compared: two objects that differ only here are equal and share a hash
	 * code.
	 */
	@Column(column = "WENSHU_ID")
	private String WENSHU_ID;

	/**
	 * Primary key. Being a String, it is not generated on insert, so callers must set it before
	 * saving.
	 */
	@Id(column = "ID")
	private String ID;// 唯一ID

	@Column(column = "NAME")
	private String NAME;// 名称

	@Column(column = "REMARK")
	private String REMARK;// 备注

	@Column(column = "STATUS")
	private String STATUS;// 状态

	@Column(column = "SORT")
	private String SORT;// 排序

	@Column(column = "TAB_INFO")
	private String TAB_INFO;

	@Column(column = "ICON")
	private String ICON;

	@Column(column = "FILE_CODE")
	private String FILE_CODE;// 文件编号

	@Column(column = "SEAL_FLAG")
	private String SEAL_FLAG;// 是否需要签章

	@Column(column = "HEAD_INFO")
	private String HEAD_INFO;// 文书头部分模板

	public String getHEAD_INFO() {
		return HEAD_INFO;
	}

	public void setHEAD_INFO(String HEAD_INFO) {
		this.HEAD_INFO = HEAD_INFO;
	}

	public String getSEAL_FLAG() {
		return SEAL_FLAG;
	}

	public void setSEAL_FLAG(String SEAL_FLAG) {
		this.SEAL_FLAG = SEAL_FLAG;
	}

	public String getFILE_CODE() {
		return FILE_CODE;
	}

	public void setFILE_CODE(String FILE_CODE) {
		this.FILE_CODE = FILE_CODE;
	}

	/**
	 * Needed explicitly because declaring the Parcel constructor removes Java's implicit
	 * no-argument one, which the ORM uses to build rows.
	 */
	public XcbaWs() {

	}

	// WENSHU_ID is not part of the parcel
	protected XcbaWs(Parcel in) {
		// Reads must follow exactly the write order in writeToParcel. All ten values are strings,
		// so a swapped pair would not fail; the two values would just land in each other's fields.
		ID = in.readString();
		NAME = in.readString();
		REMARK = in.readString();
		STATUS = in.readString();
		SORT = in.readString();
		TAB_INFO = in.readString();
		ICON = in.readString();
		FILE_CODE = in.readString();
		SEAL_FLAG = in.readString();
		HEAD_INFO = in.readString();
	}

	@Override
	public int describeContents() {
		// 0 means the parcel holds no file descriptors.
		return 0;
	}

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getNAME() {
		return NAME;
	}

	public void setNAME(String NAME) {
		this.NAME = NAME;
	}

	public String getREMARK() {
		return REMARK;
	}

	public void setREMARK(String REMARK) {
		this.REMARK = REMARK;
	}

	public String getSTATUS() {
		return STATUS;
	}

	public void setSTATUS(String STATUS) {
		this.STATUS = STATUS;
	}

	public String getSORT() {
		return SORT;
	}

	public void setSORT(String SORT) {
		this.SORT = SORT;
	}

	public String getTAB_INFO() {
		return TAB_INFO;
	}

	public void setTAB_INFO(String TAB_INFO) {
		this.TAB_INFO = TAB_INFO;
	}

	public String getICON() {
		return ICON;
	}

	public void setICON(String ICON) {
		this.ICON = ICON;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof XcbaWs)) {
			return false;
		}

		XcbaWs other = (XcbaWs) o;

		// Each field is compared null-safely: two nulls count as equal, while null against a value
		// counts as different.
		if (ID != null ? !ID.equals(other.ID) : other.ID != null) {
			return false;
		}
		if (NAME != null ? !NAME.equals(other.NAME) : other.NAME != null) {
			return false;
		}
		if (REMARK != null ? !REMARK.equals(other.REMARK) : other.REMARK != null) {
			return false;
		}
		if (STATUS != null ? !STATUS.equals(other.STATUS) : other.STATUS != null) {
			return false;
		}
		if (SORT != null ? !SORT.equals(other.SORT) : other.SORT != null) {
			return false;
		}
		if (TAB_INFO != null ? !TAB_INFO.equals(other.TAB_INFO) : other.TAB_INFO != null) {
			return false;
		}
		if (ICON != null ? !ICON.equals(other.ICON) : other.ICON != null) {
			return false;
		}
		if (FILE_CODE != null ? !FILE_CODE.equals(other.FILE_CODE) : other.FILE_CODE != null) {
			return false;
		}
		if (SEAL_FLAG != null ? !SEAL_FLAG.equals(other.SEAL_FLAG) : other.SEAL_FLAG != null) {
			return false;
		}
		// The last field's comparison is the result, so all ten fields must match for true.
		return HEAD_INFO != null ? HEAD_INFO.equals(other.HEAD_INFO) : other.HEAD_INFO == null;
	}

	public String getWENSHU_ID() {
		return WENSHU_ID;
	}

	public void setWENSHU_ID(String WENSHU_ID) {
		this.WENSHU_ID = WENSHU_ID;
	}

	@Override
	public int hashCode() {
		// Combines the same ten fields as equals, so equal objects get equal hashes. Worked
		// example: ID "a" with every other field null gives 97 (the hash of "a"), then each of the
		// nine later steps multiplies by 31 and adds 0, giving 97·31^9 wrapped to int.
		int result = ID != null ? ID.hashCode() : 0;
		result = 31 * result + (NAME != null ? NAME.hashCode() : 0);
		result = 31 * result + (REMARK != null ? REMARK.hashCode() : 0);
		result = 31 * result + (STATUS != null ? STATUS.hashCode() : 0);
		result = 31 * result + (SORT != null ? SORT.hashCode() : 0);
		result = 31 * result + (TAB_INFO != null ? TAB_INFO.hashCode() : 0);
		result = 31 * result + (ICON != null ? ICON.hashCode() : 0);
		result = 31 * result + (FILE_CODE != null ? FILE_CODE.hashCode() : 0);
		result = 31 * result + (SEAL_FLAG != null ? SEAL_FLAG.hashCode() : 0);
		result = 31 * result + (HEAD_INFO != null ? HEAD_INFO.hashCode() : 0);
		return result;
	}

	/**
	 * Android finds this public static field by the name CREATOR to rebuild objects from a parcel.
	 */
	public static final Parcelable.Creator<XcbaWs> CREATOR = new Parcelable.Creator<XcbaWs>() {
		@Override
		public XcbaWs createFromParcel(Parcel in) {
			return new XcbaWs(in);
		}

		@Override
		public XcbaWs[] newArray(int size) {
			// The returned array holds only nulls; the platform fills it.
			return new XcbaWs[size];
		}
	};

	@Override
	public String getPickerViewText() {
		// Returns NAME as is, so a row without a name shows null text in the picker.
		return NAME;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order defines the parcel layout that the Parcel constructor reads back.
		dest.writeString(ID);
		dest.writeString(NAME);
		dest.writeString(REMARK);
		dest.writeString(STATUS);
		dest.writeString(SORT);
		dest.writeString(TAB_INFO);
		dest.writeString(ICON);
		dest.writeString(FILE_CODE);
		dest.writeString(SEAL_FLAG);
		dest.writeString(HEAD_INFO);
	}
}
