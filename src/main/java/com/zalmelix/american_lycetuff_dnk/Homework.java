/*
 * Holds one homework as a Serializable value, which the tests pass to StudentHomeworkDetail as an
 * Intent extra. Every field defaults to "". An empty picture or file slot means that slot is
 * absent, and the details are HTML.
 */
package com.zalmelix.american_lycetuff_dnk;

import java.io.Serializable;

/**
 * One homework: subject, HTML details, date, and up to three picture and three file URLs ("" when
 * absent).
 */
public class Homework implements Serializable {

    protected String sSubject = "";
    protected String sDetails = "";
    protected String sDate = "";
    protected String sPicture1 = "";
    protected String sPicture2 = "";
    protected String sPicture3 = "";
    protected String sFile1 = "";
    protected String sFile2 = "";
    protected String sFile3 = "";

    public Homework() {
    }

    public Homework(String sSubject, String sDetails, String sDate, String sPicture1, String sPicture2, String sPicture3, String sFile1, String sFile2, String sFile3) {
		this.sSubject = sSubject;
		this.sDetails = sDetails;
		this.sDate = sDate;
		this.sPicture1 = sPicture1;
		this.sPicture2 = sPicture2;
		this.sPicture3 = sPicture3;
		this.sFile1 = sFile1;
		this.sFile2 = sFile2;
		this.sFile3 = sFile3;
	}
}
