// Stand-in for the Kaopu SDK's pay parameters, which are not part of this project.
package com.kaopu.supersdk.model.params;

public class PayParams {
	private double amount;
	private String gamename, gameserver, rolename, orderid, currencyname, customText;
	private int proportion;
	private boolean customPrice;

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public void setGamename(String gamename) {
		this.gamename = gamename;
	}

	public void setGameserver(String gameserver) {
		this.gameserver = gameserver;
	}

	public void setRolename(String rolename) {
		this.rolename = rolename;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public void setCurrencyname(String currencyname) {
		this.currencyname = currencyname;
	}

	public void setProportion(int proportion) {
		this.proportion = proportion;
	}

	public void setCustomPrice(boolean customPrice) {
		this.customPrice = customPrice;
	}

	public void setCustomText(String customText) {
		this.customText = customText;
	}

	@Override
	public String toString() {
		return "order " + orderid + ": " + amount + " for " + customText;
	}
}
