/*
 * Holds a province, city and district name as nullable strings. It flattens them into a Parcel so
 * that CitySelect1Activity can pass the selection through Intent extras.
 */
package com.norvavik.yougo.cityselect;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 省、市、区三级地址，在选择页面和调用页面之间通过Intent传递
 */
public class City implements Parcelable {

	private String province;
	private String city;
	private String district;

	public City() {
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in CREATOR; changing one without the other
		// would swap the fields on the receiving side.
		dest.writeString(province);
		dest.writeString(city);
		dest.writeString(district);
	}

	public static final Creator<City> CREATOR = new Creator<City>() {
		@Override
		public City createFromParcel(Parcel source) {
			// Fields are assigned directly because the no-argument constructor leaves them all
			// null.
			City c = new City();
			c.province = source.readString();
			c.city = source.readString();
			c.district = source.readString();
			return c;
		}

		@Override
		public City[] newArray(int size) {
			return new City[size];
		}
	};
}
