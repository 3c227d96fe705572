/*
 * A plain data holder for customer account details. Its fields follow the elements of the XML
 * sample in the block comment below, in the same order: login id, names, contact data, a UTC
 * offset, arrays of forwards, event groups and cameras, panel type and description encoding,
 * flags, and locator URLs and message. Each field is read and written only through its
 * getter/setter pair, with no validation or conversion. The three arrays are stored and returned
 * by reference, so a caller that edits an array after setting it changes this object too.
 */
package com.eltanix.entities;

/*
<TCustomerDetails>

<cPLoginID></cPLoginID>

<firstName></firstName>

<middleName> </middleName>

<lastName></lastName>

<email></email>

<cellPhone> </cellPhone>

<UTCOffset>-5</UTCOffset>

<forwards>  </forwards>

<eventGroupsInfo> </eventGroupsInfo>

<camerasList>   </camerasList>

<CPType>5</CPType>

<CPDescEncoding>SAT1</CPDescEncoding>

<bMLDescConvNeeded>false</bMLDescConvNeeded>

<userFlags>0</userFlags>

<locatorURL ></locatorURL>

<locatorAdvURL ></locatorAdvURL>

<locatorUnavMsg ></locatorUnavMsg>

<extraFlags>0</extraFlags>
</TCustomerDetails>
*/

public class TCustomerDetails
{
	/**
	 * Matches the cPLoginID element of the sample and is stored as given.
	 */
	private String cPLoginIDField;
    private String firstNameField;
    private String middleNameField;
    private String lastNameField;
    private String emailField;
    private String cellPhoneField;
    /**
     * A double, so fractional offsets fit as well as whole hours such as the sample's -5.
     */
    private double uTCOffsetField; 
    /**
     * Each entry corresponds to one cFwd element inside forwards, as modelled by
     * TCustomerForwards.
     */
    private TCustomerForwards [] forwardsField;
    private TEventGroupInfo [] eventGroupsInfoField;
    /**
     * Matches camerasList in the sample even though the field name drops "List".
     */
    private TCPCamera [] camerasField;
    /**
     * An int matching the CPType element; the sample value is 5, and no range is enforced.
     */
    private int cPTypeField;
    /**
     * Free text matching the CPDescEncoding element; it is not checked against any known set.
     */
    private String cPDescEncodingField; 
    /**
     * Matches bMLDescConvNeeded; a missing value stays at Java's default of false.
     */
    private boolean bMLDescConvNeededField;
    /**
     * Raw int flags matching userFlags, with 0 in the sample; no bit meanings are defined in this
     * class.
     */
    private int userFlagsField;
    /**
     * Locator fields are plain strings with no URL parsing or validation.
     */
    private String locatorURLField;
    private String locatorAdvURLField;
    private String locatorUnavMsgField;
    /**
     * Raw int matching extraFlags, kept separate from userFlagsField.
     */
    private int extraFlagsField;
    
	public String getcPLoginIDField()
	{
		return cPLoginIDField;
	}
	public void setcPLoginIDField(String cPLoginIDField)
	{
		this.cPLoginIDField = cPLoginIDField;
	}
	public String getFirstNameField()
	{
		return firstNameField;
	}
	public void setFirstNameField(String firstNameField)
	{
		this.firstNameField = firstNameField;
	}
	public String getMiddleNameField()
	{
		return middleNameField;
	}
	public void setMiddleNameField(String middleNameField)
	{
		this.middleNameField = middleNameField;
	}
	public String getLastNameField()
	{
		return lastNameField;
	}
	public void setLastNameField(String lastNameField)
	{
		this.lastNameField = lastNameField;
	}
	public String getEmailField()
	{
		return emailField;
	}
	public void setEmailField(String emailField)
	{
		this.emailField = emailField;
	}
	public String getCellPhoneField()
	{
		return cellPhoneField;
	}
	public void setCellPhoneField(String cellPhoneField)
	{
		this.cellPhoneField = cellPhoneField;
	}
	/**
	 * The lower-case u comes from the field name uTCOffsetField; JavaBeans-style tools derive
	 * property names from getter names like this one.
	 */
	public double getuTCOffsetField()
	{
		return uTCOffsetField;
	}
	public void setuTCOffsetField(double uTCOffsetField)
	{
		this.uTCOffsetField = uTCOffsetField;
	}
	public TCustomerForwards[] getForwardsField()
	{
		return forwardsField;
	}
	/**
	 * Keeps the caller's array itself; replacing an element afterwards changes what
	 * getForwardsField returns.
	 */
	public void setForwardsField(TCustomerForwards[] forwardsField)
	{
		this.forwardsField = forwardsField;
	}
	public TEventGroupInfo[] getEventGroupsInfoField()
	{
		return eventGroupsInfoField;
	}
	public void setEventGroupsInfoField(TEventGroupInfo[] eventGroupsInfoField)
	{
		this.eventGroupsInfoField = eventGroupsInfoField;
	}
	public TCPCamera[] getCamerasField()
	{
		return camerasField;
	}
	public void setCamerasField(TCPCamera[] camerasField)
	{
		this.camerasField = camerasField;
	}
	public int getcPTypeField()
	{
		return cPTypeField;
	}
	public void setcPTypeField(int cPTypeField)
	{
		this.cPTypeField = cPTypeField;
	}
	public String getcPDescEncodingField()
	{
		return cPDescEncodingField;
	}
	public void setcPDescEncodingField(String cPDescEncodingField)
	{
		this.cPDescEncodingField = cPDescEncodingField;
	}
	/**
	 * Boolean getter named with "is", unlike the int and String getters that use "get".
	 */
	public boolean isbMLDescConvNeededField()
	{
		return bMLDescConvNeededField;
	}
	public void setbMLDescConvNeededField(boolean bMLDescConvNeededField)
	{
		this.bMLDescConvNeededField = bMLDescConvNeededField;
	}
	public int getUserFlagsField()
	{
		return userFlagsField;
	}
	public void setUserFlagsField(int userFlagsField)
	{
		this.userFlagsField = userFlagsField;
	}
	public String getLocatorURLField()
	{
		return locatorURLField;
	}
	public void setLocatorURLField(String locatorURLField)
	{
		this.locatorURLField = locatorURLField;
	}
	public String getLocatorAdvURLField()
	{
		return locatorAdvURLField;
	}
	public void setLocatorAdvURLField(String locatorAdvURLField)
	{
		this.locatorAdvURLField = locatorAdvURLField;
	}
	public String getLocatorUnavMsgField()
	{
		return locatorUnavMsgField;
	}
	public void setLocatorUnavMsgField(String locatorUnavMsgField)
	{
		this.locatorUnavMsgField = locatorUnavMsgField;
	}
	public int getExtraFlagsField()
	{
		return extraFlagsField;
	}
	public void setExtraFlagsField(int extraFlagsField)
	{
		this.extraFlagsField = extraFlagsField;
	}
	
	
	
}
