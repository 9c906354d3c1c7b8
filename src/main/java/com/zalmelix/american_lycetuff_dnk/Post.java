/*
 * Holds one post's fields and is Serializable, so it can be passed or stored as a whole. The two
 * JSONArray fields are transient: writeObject writes them as strings after the default fields, and
 * readObject parses them back in the same order. compareTo orders posts by descending iPost.
 */
package com.zalmelix.american_lycetuff_dnk;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;

public class Post implements Serializable, Comparable<Post> {

    protected int iPost = 0;
    protected String sTitle = "";
    protected String sCategory = "";
    protected String sDateTime = "";
    protected String sSummary = "";
    protected String sDetails = "";
    protected String sPicture1 = "";
    protected String sPicture2 = "";
    protected String sPicture3 = "";
    protected String sVideoUrl = "";
    protected int iComments = 0;
    /**
     * Not serialised by default; it travels as its string form through writeObject and readObject.
     */
    protected transient JSONArray jaComments = null;
    protected transient JSONArray jaPictures = null;
    protected String sPostUrl = "";

    public Post() {
    }

    private void readObject(ObjectInputStream is) throws IOException, ClassNotFoundException, JSONException {
    	is.defaultReadObject();
		jaComments = new JSONArray((String) is.readObject());
		jaPictures = new JSONArray((String) is.readObject());
    }

    private void writeObject(ObjectOutputStream os) throws IOException {
    	os.defaultWriteObject();
		// Both arrays must be set before serialising, since toString is called on each; readObject
		// reads them back in this order, comments then pictures.
		os.writeObject(jaComments.toString());
		os.writeObject(jaPictures.toString());
    }

    public Post(int iPost, String sTitle, String sCategory, String sDateTime, String sSummary, String sDetails, String sPicture1, String sPicture2, String sPicture3, String sVideoUrl, int iComments, JSONArray jaComments, JSONArray jaPictures, String sPostUrl) {
    	this.iPost = iPost;
		this.sTitle = sTitle;
		this.sCategory = sCategory;
		this.sDateTime = sDateTime;
		this.sSummary = sSummary;
		this.sDetails = sDetails;
		this.sPicture1 = sPicture1;
		this.sPicture2 = sPicture2;
		this.sPicture3 = sPicture3;
		this.sVideoUrl = sVideoUrl;
		this.iComments = iComments;
		this.jaComments = jaComments;
        this.jaPictures = jaPictures;
		this.sPostUrl = sPostUrl;
	}

	@Override
	public int compareTo(Post anotherPost) {
    	// Higher ids sort first: comparing 5 with 3 gives -1, so a sorted list puts post 5 ahead.
    	int iResult = 0;

		if (iPost > anotherPost.iPost) {
			iResult = -1;
		} else if (iPost == anotherPost.iPost) {
			iResult = 0;
		} else {
			iResult = 1;
		}

		return iResult;
	}

	public String getTitle() {
		return sTitle;
	}

	public void setComments(JSONArray jaComments) {
		this.jaComments = jaComments;
	}

	/**
	 * Sets the count and the array together so iComments matches the list; setComments changes
	 * only the array.
	 */
	public void updateComments(int iComments, JSONArray jaComments) {
		this.iComments = iComments;
		this.jaComments = jaComments;
	}
}
