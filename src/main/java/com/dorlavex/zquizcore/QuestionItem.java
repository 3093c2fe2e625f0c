package com.dorlavex.zquizcore;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

/**
 * Quiz item for one country, passed between activities as a Parcelable. The field order in
 * writeToParcel and in the Parcel constructor must stay identical, since a Parcel is read back
 * strictly in the order it was written.
 */
public class QuestionItem implements Parcelable {

	
	// primary key of the table
	private long itemId;
	// name of the capital of the country
	private String capital;
	// byte array for the flag image of the country
	private byte[] flagImageByteArray;
	// byte array for the map image of the country
	private byte[] countryImageByteArray;
	// continent code e.g. "EU"
	private String continent;
	// semantics 0 means not answered.
	// 1 means answered and therefore the country flag is shown
	private int answered;
	// semantics represent the stars as an integer e.g. 3 means 3 stars
	private int stars;
	
	// 0 means not paid. Otherwise means paid.
	private int mapHintPaid;
	private int continentHintPaid;
	private int flagHintPaid;
	
	// the names of other cities of the country. Not for the capital
	private int otherCitiesHintPaid;
	private String otherCities;
	
	// Border list
	private int neighboursHintPaid;
	private String neighbourCountries;
	
	// 3 wrong answers
	private String[] wrong3AnswerCountries;
	// name of the country that is the right answer
	private String rightAnswerCountry;
	// number of attempts for this country.
	private int numberOfAttempts;
	// The timestamp as long value when the QuestionItem is tried last time.
	// needed for the penalty time check, locking and unlocking things.
	private long lastAttemptedTimestamp;


	/* (non-Javadoc)
	 * @see android.os.Parcelable#describeContents()
	 */
	@Override
	public int describeContents() {
		// 0 because no field is a file descriptor.
		return 0;
	}

	/* (non-Javadoc)
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Every write here must have a matching read at the same position in QuestionItem(Parcel).
		// Adding, removing or reordering a field on one side only shifts every later value.
		dest.writeLong(itemId);
		dest.writeString(capital);
		
		// a missing image is written as length -1
		if (flagImageByteArray != null) {
			// The length goes first so the reader can size the array before readByteArray. Writing
			// -1 instead keeps null distinct from a zero-length array, which round-trips as an
			// empty array.
			dest.writeInt(flagImageByteArray.length);
			dest.writeByteArray(flagImageByteArray);
		} else {
			dest.writeInt(-1);
		}

		if (countryImageByteArray != null) {
			dest.writeInt(countryImageByteArray.length);
			dest.writeByteArray(countryImageByteArray);
		} else {
			dest.writeInt(-1);
		}

		dest.writeString(continent);
		dest.writeInt(answered);
		dest.writeInt(stars);
		dest.writeInt(mapHintPaid);
		dest.writeInt(continentHintPaid);
		dest.writeInt(flagHintPaid);
		dest.writeInt(otherCitiesHintPaid);
		dest.writeInt(neighboursHintPaid);
	    dest.writeString(otherCities);
	    dest.writeString(neighbourCountries);
	    dest.writeStringArray(wrong3AnswerCountries);
	    dest.writeString(rightAnswerCountry);
		dest.writeInt(numberOfAttempts);
		dest.writeLong(lastAttemptedTimestamp);		
	}
	
	/**
	 * Constructor handling the reading of the Parcelable
	 * @param in
	 */
	public QuestionItem(Parcel in) {
		// Mirrors the write order of writeToParcel exactly.
		itemId = in.readLong();
		capital = in.readString();
		
		int flagImageByteArrayLength = in.readInt();
		// A negative length means null was written, so the array stays null. 0 gives an empty
		// array.
		if (flagImageByteArrayLength >= 0) {
			flagImageByteArray = new byte[flagImageByteArrayLength];
			in.readByteArray(flagImageByteArray);
		}

		int countryImageByteArrayLength = in.readInt();
		if (countryImageByteArrayLength >= 0) {
			countryImageByteArray = new byte[countryImageByteArrayLength];
			in.readByteArray(countryImageByteArray);
		}

		continent = in.readString();
		answered = in.readInt();
		stars = in.readInt();
		mapHintPaid = in.readInt();
		continentHintPaid = in.readInt();
		flagHintPaid = in.readInt();
		otherCitiesHintPaid = in.readInt();
		neighboursHintPaid = in.readInt();		    
		otherCities = in.readString();
		neighbourCountries = in.readString();
		// The written array must be non-null and hold exactly three entries. readStringArray
		// requires the written length to equal the length of the array it fills.
		wrong3AnswerCountries = new String[3];
		in.readStringArray(wrong3AnswerCountries);
		rightAnswerCountry = in.readString();
		numberOfAttempts = in.readInt();
		lastAttemptedTimestamp = in.readLong();		

	}
	
	/**
	 * This field is needed for Android to be able to
	 * create new objects, individually or as arrays.
	 */
	public static final Parcelable.Creator<QuestionItem> CREATOR = new Parcelable.Creator<QuestionItem>() {
		@Override
		public QuestionItem createFromParcel(Parcel in) {
			return new QuestionItem(in);
		}

		@Override
		public QuestionItem[] newArray(int size) {
			return new QuestionItem[size];
		}
	};



	/**
	 * Creates an item that only carries its id
	 * @param itemId
	 */
	public QuestionItem(long itemId) {
		// All other fields keep Java defaults: null references and 0 ints, so answered is 0 (not
		// answered) and no hint is paid.
		this.itemId = itemId;
	}

	/**
	 * Parameter order puts neighboursHintPaid before otherCitiesHintPaid, unlike the field order.
	 * Positional callers must follow the parameter order. Null or empty image strings leave the
	 * arrays null.
	 */
	public QuestionItem(long itemId, String capital, String flagImageString,
			String countryImageString, String continent, int answered, int stars,
			int mapHintPaid, int continentHintPaid, int flagHintPaid,
			int neighboursHintPaid, int otherCitiesHintPaid, 
			String otherCities, String neighbourCountries, String[] wrong3AnswerCountriesNames,
			String rightAnswerCountryName,
			int numberOfAttempts, long lastAttemptedTimestamp
			) {
		this.itemId = itemId;
		this.capital = capital;
		this.flagImageByteArray = getByteArrayFromBase64EncodedString(flagImageString);
		this.countryImageByteArray = getByteArrayFromBase64EncodedString(countryImageString);
		this.continent = continent;
		this.answered = answered;
		this.stars = stars;
		this.mapHintPaid = mapHintPaid;
		this.continentHintPaid = continentHintPaid;
		this.flagHintPaid = flagHintPaid;
		this.otherCitiesHintPaid = otherCitiesHintPaid;
		this.neighboursHintPaid = neighboursHintPaid;
		this.otherCities = otherCities;
		this.neighbourCountries = neighbourCountries;
		// The caller's array is stored, not copied, so later changes to it show up here.
		this.wrong3AnswerCountries = wrong3AnswerCountriesNames;
		this.rightAnswerCountry = rightAnswerCountryName;
		this.numberOfAttempts = numberOfAttempts;
		this.lastAttemptedTimestamp = lastAttemptedTimestamp;
	}

	/**
	 * @return the itemId
	 */
	public long getItemId() {
		return itemId;
	}

	/**
	 * @param itemId the itemId to set
	 */
	public void setItemId(long itemId) {
		this.itemId = itemId;
	}

	/**
	 * @return the capital
	 */
	public String getCapital() {
		return capital;
	}

	/**
	 * @param capital the capital to set
	 */
	public void setCapital(String capital) {
		this.capital = capital;
	}

	/**
	 * @return the flagImageByteArray
	 */
	public byte[] getFlagImageByteArray() {
		return flagImageByteArray;
	}

	/**
	 * @param flagImageString Base64-encoded flag image to set
	 */
	public void setFlagImageByteArray(String flagImageString) {
		// Takes a Base64 string, not bytes. Null or empty clears the image to null.
		flagImageByteArray = getByteArrayFromBase64EncodedString(flagImageString);
	}

	/**
	 * @return the countryImageByteArray
	 */
	public byte[] getCountryImageByteArray() {
		return countryImageByteArray;
	}

	/**
	 * @param countryImageString Base64-encoded country image to set
	 */
	public void setCountryImageByteArray(String countryImageString) {
		this.countryImageByteArray = getByteArrayFromBase64EncodedString(countryImageString);
	}

	/**
	 * @return the continent
	 */
	public String getContinent() {
		return continent;
	}
	
	/**
	 * 
	 * @return the full continent name
	 */
	public String getContinentFullName(){
		// continent must be non-null, because trim() is called on it. Surrounding spaces are
		// ignored but case is not. For example, " EU " gives "Europe", while "eu" gives "Unknown
		// Continent".
		switch (getContinent().trim()) {
		case "AF":
			return "Africa";
		case "AN":
			return "Antarctica";
		case "AS":
			return "Asia";
		case "EU":
			return "Europe";
		case "NA":
			return "North America";
		case "OC":
			return "Australia and Oceania";
		case "SA":
			return "South America";

		default:
			break;
		}
		return "Unknown Continent";
	}

	/**
	 * @param continent the continent to set
	 */
	public void setContinent(String continent) {
		this.continent = continent;
	}

	/**
	 * @return the answered
	 */
	public int getAnswered() {
		return answered;
	}

	/**
	 * @param answered the answered to set
	 */
	public void setAnswered(int answered) {
		this.answered = answered;
	}

	/**
	 * @return the stars
	 */
	public int getStars() {
		return stars;
	}

	/**
	 * @param stars the stars to set
	 */
	public void setStars(int stars) {
		this.stars = stars;
	}

	/**
	 * @return the mapHintPaid
	 */
	public int getMapHintPaid() {
		return mapHintPaid;
	}

	/**
	 * @param mapHintPaid the mapHintPaid to set
	 */
	public void setMapHintPaid(int mapHintPaid) {
		this.mapHintPaid = mapHintPaid;
	}

	/**
	 * @return the continentHintPaid
	 */
	public int getContinentHintPaid() {
		return continentHintPaid;
	}

	/**
	 * @param continentHintPaid the continentHintPaid to set
	 */
	public void setContinentHintPaid(int continentHintPaid) {
		this.continentHintPaid = continentHintPaid;
	}

	/**
	 * @return the flagHintPaid
	 */
	public int getFlagHintPaid() {
		return flagHintPaid;
	}

	/**
	 * @param flagHintPaid the flagHintPaid to set
	 */
	public void setFlagHintPaid(int flagHintPaid) {
		this.flagHintPaid = flagHintPaid;
	}
	

	/**
	 * @return the otherCitiesHintPaid
	 */
	public int getOtherCitiesHintPaid() {
		return otherCitiesHintPaid;
	}

	/**
	 * @param otherCitiesHintPaid the otherCitiesHintPaid to set
	 */
	public void setOtherCitiesHintPaid(int otherCitiesHintPaid) {
		this.otherCitiesHintPaid = otherCitiesHintPaid;
	}

	/**
	 * @return the otherCities
	 */
	public String getOtherCities() {
		return otherCities;
	}

	/**
	 * @param otherCities the otherCities to set
	 */
	public void setOtherCities(String otherCities) {
		this.otherCities = otherCities;
	}

	
	

	/**
	 * @return the neighboursHintPaid
	 */
	public int getNeighboursHintPaid() {
		return neighboursHintPaid;
	}

	/**
	 * @param neighboursHintPaid the neighboursHintPaid to set
	 */
	public void setNeighboursHintPaid(int neighboursHintPaid) {
		this.neighboursHintPaid = neighboursHintPaid;
	}
	
	

	/**
	 * @return the neighbourCountries
	 */
	public String getNeighbourCountries() {
		return neighbourCountries;
	}

	/**
	 * @param borderCountries the neighbourCountries to set
	 */
	public void setNeighbourCountries(String borderCountries) {
		this.neighbourCountries = borderCountries;
	}
	
	
	/**
	 * Helper Method that decodes a Base64-encoded String
	 * and returns a byte[] array, or null for a null or empty String.
	 * @param base64EncodedString
	 * @return
	 */
	private byte[] getByteArrayFromBase64EncodedString(String base64EncodedString){
		byte[] byteArray = null;
		// Empty input gives null rather than an empty array, matching the Parcel's -1 convention.
		// Base64.decode throws IllegalArgumentException on malformed input.
		if (base64EncodedString != null && base64EncodedString.length() > 0) {
			byteArray = Base64.decode(base64EncodedString, Base64.DEFAULT);
		}
		return byteArray;
	}
	

	/**
	 * @return the wrongAnswerCountries
	 */
	public String[] getWrongAnswerCountries() {
		return wrong3AnswerCountries;
	}

	/**
	 * @param wrongAnswerCountries the wrongAnswerCountries to set
	 */
	public void setWrongAnswerCountries(String[] wrongAnswerCountries) {
		this.wrong3AnswerCountries = wrongAnswerCountries;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Expects wrong3AnswerCountries to be non-null, since the loop below iterates it. The byte
		// arrays print as array references, not their contents.
		StringBuffer sb = new StringBuffer("capital >" + capital);
		sb.append("\ncontinent =>" + continent);
		sb.append("\nanswered =>" + answered);
		sb.append("\nstars =>" + stars);
		sb.append("\nmapHintPaid =>" + mapHintPaid);
		sb.append("\ncontinentHintPaid =>" + continentHintPaid);
		sb.append("\nflagHintPaid =>" + flagHintPaid);
		sb.append("\notherCitiesHintPaid =>" + otherCitiesHintPaid);
		sb.append("\nneighboursHintPaid =>" + neighboursHintPaid);
		sb.append("\nflagImageByteArray =>" + flagImageByteArray);
		sb.append("\ncountryImageByteArray =>" + countryImageByteArray);
		sb.append("\nwrongAnswerCountries =>");
		for (String s : this.wrong3AnswerCountries) {
			sb.append(s + " ");
		}
		return sb.toString();
	}

	/**
	 * @return the rightAnswerCountry
	 */
	public String getRightAnswerCountry() {
		return rightAnswerCountry;
	}

	/**
	 * @param rightAnswerCountry the rightAnswerCountry to set
	 */
	public void setRightAnswerCountry(String rightAnswerCountry) {
		this.rightAnswerCountry = rightAnswerCountry;
	}	
	
	/**
	 * @return the numberOfAttempts
	 */
	public int getNumberOfAttempts() {
		return numberOfAttempts;
	}

	
	/**
	 * @param numberOfAttempts the numberOfAttempts to set
	 */
	public void setNumberOfAttempts(int numberOfAttempts) {
		this.numberOfAttempts = numberOfAttempts;
	}

	/**
	 * @return the lastAttemptedTimestamp
	 */
	public long getLastAttemptedTimestamp() {
		return lastAttemptedTimestamp;
	}

	/**
	 * @param lastAttemptedTimestamp the lastAttemptedTimestamp to set
	 */
	public void setLastAttemptedTimestamp(long lastAttemptedTimestamp) {
		this.lastAttemptedTimestamp = lastAttemptedTimestamp;
	}

	



}
