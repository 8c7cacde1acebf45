// Stand-in for the muzhiwan SDK's order, which is not part of this project.
package com.muzhiwan.sdk.pay.domain;

public class Order {
	private String productname;
	private int money;
	private String extern;

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public void setExtern(String extern) {
		this.extern = extern;
	}

	@Override
	public String toString() {
		return "order " + extern + ": " + money + " for " + productname;
	}
}
