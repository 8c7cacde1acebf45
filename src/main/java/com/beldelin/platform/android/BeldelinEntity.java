/*
 * Holds the fields of a login reply: a result code and message, plus user, session and channel
 * data when the reply succeeds. The string constructor fills them from JSON through
 * BeldelinUtil.parseJson and the setters. The no-argument constructor keeps the defaults: empty
 * strings, false, and a retCode of -1. Callers read the result only through the getters.
 */
package com.beldelin.platform.android;

import org.json.JSONObject;

public class BeldelinEntity {
	/**
	 * -1 means no reply was fully parsed. Any parsed retcode replaces it, failure codes included.
	 */
	private int retCode = -1;
	private String retMsg = "";
	private String userid = "";
	private String ipv4 = "";
	private String indulge = "";
	private String uname = "";
	private boolean isNewUser = false;
	private String KLSSO = "";
	private String KLPERSON = "";
	/**渠道展示第三方数据**/
	private String thirdPartyData = "";
	public BeldelinEntity()
	{
	}
	
	/**
	 * Parses a JSON reply. Any failure is caught, such as malformed JSON or a missing key. retCode
	 * is set only once the whole reply has parsed, so it then stays -1.
	 */
	public BeldelinEntity(String str)
	{
		try{
			JSONObject jo = BeldelinUtil.parseJson(str);
            int retcode = jo.getInt("retcode");
            String retmsg = jo.getString("retmsg");
            setRetMsg(retmsg);
            // Only codes 0 and 30 read a data object. Any other code leaves the user fields at
            // their defaults, but retMsg and retCode still take the server's values. Example:
            // retcode 12 with retmsg "x" gives retCode 12, retMsg "x" and userid "".
            if(retcode==0||retcode==30)
            {
            	// Each getString throws if its key is absent. A reply missing KL_PERSON, for
            	// example, jumps to the catch with retCode still -1, while the fields assigned
            	// before it keep their new values.
            	JSONObject data = jo.getJSONObject("data");
            	userid = data.getString("uid");
            	ipv4 = data.getString("ipv4");
            	indulge = data.getString("indulge");
            	uname = data.getString("uname");
            	KLSSO = data.getString("KL_SSO");
            	KLPERSON = data.getString("KL_PERSON");
            	// isnew and data are optional. A missing isnew gives false, and Boolean.valueOf
            	// yields true only for the text "true", in any case.
            	isNewUser = Boolean.valueOf(data.optString("isnew", "false"));
            	thirdPartyData = data.optString("data", "");
            	
            	setUserId(userid);
            	setIpv4(ipv4);
            	setIndulge(indulge);
            	setUname(uname);
            	setKLSSO(KLSSO);
            	setKLPERSON(KLPERSON);
            	setIsNewUser(isNewUser);
            	setThirdPartyData(thirdPartyData);
            }
            setRetCode(retcode);
			
		}catch(Exception ex)
		 {
			 // This overwrites any retmsg already stored, so callers see this text whenever
			 // parsing fails.
			 retMsg = "Network error. Please try again.";
			 BeldelinUtil.logd("com.beldelin.platform.android.BeldelinEntity", ":Parse Json error:"+ex.getMessage());
		 }
	}
	
	public String getIndulge() {
		return indulge;
	}

	public String getIpv4() {
		return ipv4;
	}
	
	
	public boolean getIsNewUser()
	{
		return isNewUser;
	}
	public String getKLPERSON() {
		return KLPERSON;
	}
	public String getKLSSO() {
		return KLSSO;
	}
	
	public int getRetCode() {
		return retCode;
	}
	public String getRetMsg() {
		return retMsg;
	}
	public String getThirdPartyData() {
		return thirdPartyData;
	}
	public String getUname() {
		return uname;
	}
	public String getUserId() {
		return userid;
	}
	public void setIndulge(String indulge) {
		this.indulge = indulge;
	}
	public void setIpv4(String ipv4) {
		this.ipv4 = ipv4;
	}
	public void setIsNewUser(boolean isNewUser) {
		this.isNewUser = isNewUser;
	}
	public void setKLPERSON(String kLPERSON) {
		KLPERSON = kLPERSON;
	}
	public void setKLSSO(String kLSSO) {
		KLSSO = kLSSO;
	}
	public void setRetCode(int retCode) {
		this.retCode = retCode;
	}
	public void setRetMsg(String retMsg) {
		this.retMsg = retMsg;
	}

	public void setThirdPartyData(String thirdPartyData) {
		this.thirdPartyData = thirdPartyData;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public void setUserId(String userid) {
		this.userid = userid;
	}

}
