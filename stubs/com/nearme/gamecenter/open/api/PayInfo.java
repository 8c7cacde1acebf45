// Stand-in for the nearme game center SDK's kebi payment, which is not part of this project.
package com.nearme.gamecenter.open.api;

public class PayInfo {
	private final String order;
	private final String attach;
	private final int amount;
	private String productName;
	private String productDesc;
	private String callbackUrl;

	public PayInfo(String order, String attach, int amount) {
		this.order = order;
		this.attach = attach;
		this.amount = amount;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public void setCallbackUrl(String callbackUrl) {
		this.callbackUrl = callbackUrl;
	}

	@Override
	public String toString() {
		return "order " + order + " (" + attach + "): " + amount + " for " + productName + ", " + productDesc
				+ ", notify " + callbackUrl;
	}
}
