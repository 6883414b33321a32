/*
 * Holds one person's profile: identity, address, contact, emergency and medical text fields, a gps
 * string, int status and usertype, and a selection flag. The full constructor fills everything
 * except gps and the selection flag, which only their setters assign. Every getter and setter
 * passes values through unchanged, with no validation or trimming, so an empty or null string is
 * stored exactly as given.
 */
package com.elvefen.diverlogplus.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime computes one from the class's fields and
 * methods. Changing them breaks reading objects serialized earlier, which throws
 * InvalidClassException.
 */
public class UserInfo implements Serializable{
	/**
	 * userid and name start as "" under the no-arg constructor, while every other string starts
	 * null. The full constructor overwrites both with its arguments, null included.
	 */
	private String userid = "";
	private String name = "";
	private String imagepath;
	private String address_1;
	private String address_2;
	private String city;
	private String province;
	private String postalCode;
	private String country;
	private String personalPhone;
	private String email;
	private String website;
	private String skype;
	private String contactName;
	private String contactPhone;
	private String physician;
	private String medicalPhone;
	private String insurance;
	private String policy;
	private String bloodType;
	private String allergies;
	/**
	 * gps is not a constructor parameter; setGps is its only assignment.
	 */
	private String gps;
	/**
	 * status and usertype accept any int and default to 0.
	 */
	private int status;
	private int usertype;
	
	/**
	 * Neither constructor sets this, so it starts false. It is not transient, so serialization
	 * keeps it.
	 */
	private boolean isSelected;

	public UserInfo() {
		
		
	}
	/**
	 * Parameter order differs from field order: imagepath comes before name, and usertype comes
	 * before status at the end. Because neighbouring parameters share a type, swapping them still
	 * compiles and silently stores values in the wrong fields. For example, passing the name
	 * second puts it in imagepath.
	 */
	public UserInfo(String userid, String imagepath, String name,
			String address_1, String address_2, String city, String province,
			String postalCode, String country, String personalPhone,
			String email, String website, String skype, String contactName,
			String contactPhone, String physician, String medicalPhone,
			String insurance, String policy, String bloodType,String allergies, int usertype, int status) {
		super();
		this.userid = userid;
		this.imagepath = imagepath;
		this.name = name;
		this.address_1 = address_1;
		this.address_2 = address_2;
		this.city = city;
		this.province = province;
		this.postalCode = postalCode;
		this.country = country;
		this.personalPhone = personalPhone;
		this.email = email;
		this.website = website;
		this.skype = skype;
		this.contactName = contactName;
		this.contactPhone = contactPhone;
		this.physician = physician;
		this.medicalPhone = medicalPhone;
		this.insurance = insurance;
		this.policy = policy;
		this.bloodType = bloodType;
		this.allergies = allergies;
		this.usertype = usertype;
		this.status = status;
	}
	
	public String getAddress_1() {
		return address_1;
	}

	public String getAddress_2() {
		return address_2;
	}

	public String getAllergies() {
		return allergies;
	}

	public String getBloodType() {
		return bloodType;
	}

	public String getCity() {
		return city;
	}

	public String getContactName() {
		return contactName;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public String getCountry() {
		return country;
	}

	public String getEmail() {
		return email;
	}

	public String getGps() {
		return gps;
	}

	public String getImagepath() {
		return imagepath;
	}

	public String getInsurance() {
		return insurance;
	}

	public String getMedicalPhone() {
		return medicalPhone;
	}

	public String getName() {
		return name;
	}

	public String getPersonalPhone() {
		return personalPhone;
	}

	public String getPhysician() {
		return physician;
	}

	public String getPolicy() {
		return policy;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public String getProvince() {
		return province;
	}

	public String getSkype() {
		return skype;
	}

	public int getStatus() {
		return status;
	}

	public String getUserid() {
		return userid;
	}
	
	public int getUsertype() {
		return usertype;
	}
	
	public String getWebsite() {
		return website;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setAddress_1(String address_1) {
		this.address_1 = address_1;
	}
	public void setAddress_2(String address_2) {
		this.address_2 = address_2;
	}
	public void setAllergies(String allergies) {
		this.allergies = allergies;
	}
	
	public void setBloodType(String bloodType) {
		this.bloodType = bloodType;
	}
	
	public void setCity(String city) {
		this.city = city;
	}
	
	public void setContactName(String contactName) {
		this.contactName = contactName;
	}
	
	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}
	
	public void setCountry(String country) {
		this.country = country;
	}
	
	public void setEmail(String email) {
		this.email = email;
	}
	
	public void setGps(String gps) {
		this.gps = gps;
	}
	
	public void setImagepath(String imagepath) {
		this.imagepath = imagepath;
	}
	
	public void setInsurance(String insurance) {
		this.insurance = insurance;
	}
	
	public void setMedicalPhone(String medicalPhone) {
		this.medicalPhone = medicalPhone;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setPersonalPhone(String personalPhone) {
		this.personalPhone = personalPhone;
	}
	
	public void setPhysician(String physician) {
		this.physician = physician;
	}
	
	public void setPolicy(String policy) {
		this.policy = policy;
	}
	
	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}
	
	public void setProvince(String province) {
		this.province = province;
	}
	
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	
	public void setSkype(String skype) {
		this.skype = skype;
	}
	
	public void setStatus(int status) {
		this.status = status;
	}
	
	/**
	 * Replaces the "" default, so after null is passed getUserid returns null.
	 */
	public void setUserid(String userid) {
		this.userid = userid;
	}
	
	public void setUsertype(int usertype) {
		this.usertype = usertype;
	}
    
	public void setWebsite(String website) {
		this.website = website;
	}

	
}
