/*
 * Holds one student's details, built by App.login from the login reply and handed to fragments as
 * a Serializable argument. Every field defaults to "". The father and mother entries are JSON
 * object text, which StudentParentsEdit and the profile tabs parse again.
 */
package com.zalmelix.american_lycetuff_dnk;

import java.io.Serializable;

/**
 * One student of the signed-in parent. The father's and mother's details are kept as JSON text.
 */
public class Child implements Serializable {

    protected String sName = "";
    protected String sRegistrationNo = "";
    protected String sClass = "";
    protected String sSection = "";
    protected String sPicture = "";
    protected String sGender = "";
    protected String sStatus = "";
    protected String sFatherInfo = "";
    protected String sMotherInfo = "";

    public Child() {
    }

    public Child(String sName, String sRegistrationNo, String sClass, String sSection, String sPicture, String sGender, String sStatus, String sFatherInfo, String sMotherInfo) {
		this.sName = sName;
		this.sRegistrationNo = sRegistrationNo;
		this.sClass = sClass;
		this.sSection = sSection;
		this.sPicture = sPicture;
		this.sGender = sGender;
		this.sStatus = sStatus;
		this.sFatherInfo = sFatherInfo;
		this.sMotherInfo = sMotherInfo;
	}
}
