/*
 * One forwarding rule inside a customer's forwards list, matching a single cFwd element of the XML
 * sample above. The fields follow the sample's element order: a record id, an event group number
 * and name, three allow flags for e-mail, SMS and PEVS, and a destination string for each of those
 * channels. All members are plain getter/setter pairs.
 */
package com.eltanix.entities;

/*
<forwards>
<cFwd>
<iForwardID>89</iForwardID>
<iEventGroup>2</iEventGroup>
<group name>PANAL</group name>
<allowEmail>false</allowEmail>
<allowSMS>false</allowSMS>
<allowPEVS>false</allowPEVS>
<forEmailAddr></forEmailAddr>
<forCellPhone></forCellPhone>
<forPEVS></forPEVS>
</cFwd>
<cFwd>…</cFwd>
</forwards>
*/

public class TCustomerForwards
{
    /**
     * Fills the iForwardID position of the sample, which shows 89.
     */
    private int recIDField; 
    /**
     * Int group number, the iEventGroup position; the sample shows 2 alongside a group name.
     */
    private int eventGroupField; 
    /**
     * Kept alongside eventGroupField; nothing ties the name to the number.
     */
    private String groupNameField; 
    /**
     * Each allow flag is independent of its destination string, so a flag can be true while the
     * address is empty or null.
     */
    private boolean allowEmailField;
    private boolean allowSMSField; 
    private boolean allowPEVSField; 
    /**
     * Fills forEmailAddr; stored without format checks.
     */
    private String forwardEmailAddressField;
    private String forwardCellPhoneField;
    /**
     * Fills forPEVS; a plain string like the other destinations.
     */
    private String forwardPEVSField;
    
	public int getRecIDField()
	{
		return recIDField;
	}
	public void setRecIDField(int recIDField)
	{
		this.recIDField = recIDField;
	}
	public int getEventGroupField()
	{
		return eventGroupField;
	}
	public void setEventGroupField(int eventGroupField)
	{
		this.eventGroupField = eventGroupField;
	}
	public String getGroupNameField()
	{
		return groupNameField;
	}
	public void setGroupNameField(String groupNameField)
	{
		this.groupNameField = groupNameField;
	}
	public boolean isAllowEmailField()
	{
		return allowEmailField;
	}
	public void setAllowEmailField(boolean allowEmailField)
	{
		this.allowEmailField = allowEmailField;
	}
	public boolean isAllowSMSField()
	{
		return allowSMSField;
	}
	public void setAllowSMSField(boolean allowSMSField)
	{
		this.allowSMSField = allowSMSField;
	}
	public boolean isAllowPEVSField()
	{
		return allowPEVSField;
	}
	public void setAllowPEVSField(boolean allowPEVSField)
	{
		this.allowPEVSField = allowPEVSField;
	}
	public String getForwardEmailAddressField()
	{
		return forwardEmailAddressField;
	}
	public void setForwardEmailAddressField(String forwardEmailAddressField)
	{
		this.forwardEmailAddressField = forwardEmailAddressField;
	}
	public String getForwardCellPhoneField()
	{
		return forwardCellPhoneField;
	}
	public void setForwardCellPhoneField(String forwardCellPhoneField)
	{
		this.forwardCellPhoneField = forwardCellPhoneField;
	}
	public String getForwardPEVSField()
	{
		return forwardPEVSField;
	}
	public void setForwardPEVSField(String forwardPEVSField)
	{
		this.forwardPEVSField = forwardPEVSField;
	}
	
	
}
